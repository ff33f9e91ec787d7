/* Stand-in for Google Mobile Ads (play-services-ads, refused by the registry): called members only; serves no ad. */
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    public final boolean returnUrlsForImageAssets;

    NativeAdOptions(boolean urls) { returnUrlsForImageAssets = urls; }

    public static final class Builder {
        boolean urls;

        public Builder setReturnUrlsForImageAssets(boolean urls) { this.urls = urls; return this; }
        public NativeAdOptions build() { return new NativeAdOptions(urls); }
    }
}
