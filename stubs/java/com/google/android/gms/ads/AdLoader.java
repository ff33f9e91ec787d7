/* Stand-in for Google Mobile Ads (play-services-ads, refused by the registry): called members only; serves no ad. */
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeContentAd;

/** Loads native ads; the stand-in has none, so each load reports no fill. */
public final class AdLoader {
    private final AdListener listener;

    AdLoader(Builder b) { listener = b.listener; }

    public void loadAd(PublisherAdRequest request) { AdView.failLater(listener); }

    public static final class Builder {
        AdListener listener;

        public Builder(Context context, String adUnitId) {}
        /**
         * The content-ad listener is dropped; no ad reaches it.
         */
        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener l) { return this; }
        public Builder withAdListener(AdListener l) { listener = l; return this; }
        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }
        public AdLoader build() { return new AdLoader(this); }
    }
}
