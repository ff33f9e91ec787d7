/* Stand-in for Google Mobile Ads (play-services-ads, refused by the registry): called members only; serves no ad. */
package com.google.android.gms.ads;

/** Callbacks of a banner or native ad load. */
public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdOpened() {}
}
