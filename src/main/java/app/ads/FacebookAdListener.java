/*
 * Handles events for one Facebook NativeAd requested for an AdController. A load is accepted only
 * if the reported ad is the same instance this listener was built with; that ad then becomes the
 * owner's facebookAd and the owner is notified. Errors are logged with their code and message and
 * move the owner to its next ad. Clicks and impressions are recorded against the owner's current
 * ad.
 */
package app.ads;

import android.util.Log;

import app.text.StringHelper;
import app.util.ErrorLogger;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class FacebookAdListener implements NativeAdListener {
    public final AdController owner;
    public final NativeAd nativeAd;

    public FacebookAdListener(AdController owner, NativeAd nativeAd) {
        this.owner = owner;
        this.nativeAd = nativeAd;
    }

    @Override
    public void onAdClicked(Ad ad) {
        StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString("Facebook ad - onAdClicked - "), 2, "Ads");
        AdController.logClick(owner, owner.currentAd);
        if (owner.listener != null) {
            owner.listener.onAdClicked(owner.currentAd);
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString("Facebook ad - onAdLoaded - "), 2, "Ads");
        // This is an identity check: a callback for any other Ad object is logged and ignored, so
        // it cannot replace the owner's facebookAd.
        if (ad != nativeAd) {
            StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString("Facebook ad - onAdLoaded BUT THE AD IS WRONG - "), 2, "Ads");
            return;
        }
        owner.facebookAd = nativeAd;
        AdController.onAdLoaded(owner);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // currentAd must be non-null here, since its toString is called while building the
        // message.
        ErrorLogger.log(Log.VERBOSE, "Ads", StringHelper.newBuilderFromString("Facebook ad - onError - ").append(owner.currentAd.toString()).append(" - ").append(adError.getErrorCode()).append(" - ").append(adError.getErrorMessage()).toString());
        owner.loadNextAd();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        owner.logImpression(owner.currentAd);
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }
}
