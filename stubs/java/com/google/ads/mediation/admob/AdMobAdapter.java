/* Stand-in for Google Mobile Ads (play-services-ads, refused by the registry): called members only; serves no ad. */
package com.google.ads.mediation.admob;

/** Names the AdMob network whose extras a request carries. */
public final class AdMobAdapter {
}
