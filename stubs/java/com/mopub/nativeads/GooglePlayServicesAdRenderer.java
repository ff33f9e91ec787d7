/* Stand-in for MoPub's AdMob mediation adapter (refused by the registry): called members only. */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Renders AdMob ads mediated by MoPub; the adapter is absent, so it supports no ad that MoPub hands it. */
public class GooglePlayServicesAdRenderer implements MoPubAdRenderer<BaseNativeAd> {
    private final GooglePlayServicesViewBinder binder;

    public GooglePlayServicesAdRenderer(GooglePlayServicesViewBinder binder) { this.binder = binder; }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(binder.layoutId, parent, false);
    }

    /**
     * Binds nothing here; MoPub's renderer fills the ad's views.
     */
    @Override
    public void renderAdView(View view, BaseNativeAd ad) {}

    @Override
    public boolean supports(BaseNativeAd ad) { return false; }
}
