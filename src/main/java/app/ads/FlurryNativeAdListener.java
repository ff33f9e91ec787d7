/*
 * Forwards Flurry native ad events for one AdController, logging every callback under the "Ads"
 * tag with the owner's current ad. Only three callbacks act. onFetched stores the ad on the owner
 * and then notifies it. onError moves the owner to its next ad. onClicked records a click and
 * tells the owner's listener when one is set. Expansion, collapse, fullscreen, app-exit and
 * impression events are only logged, so impressions never reach logImpression here, unlike in the
 * Facebook and MoPub listeners.
 */
package app.ads;

import app.text.StringHelper;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;

public class FlurryNativeAdListener implements FlurryAdNativeListener {

    public final AdController owner;

    public FlurryNativeAdListener(AdController adController) {
        owner = adController;
    }

    @Override
    public void onAppExit(FlurryAdNative flurryAdNative) {
        // Logged only; leaving the app does not change the owner's state.
        StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString("Flurry Native - onAppExit - "), 2, "Ads");
    }

    @Override
    public void onClicked(FlurryAdNative flurryAdNative) {
        StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString("Flurry Native - onClicked - "), 2, "Ads");
        // The click is logged before the listener is told, and a null listener is skipped.
        AdController.logClick(owner, owner.currentAd);
        if (owner.listener != null) {
            owner.listener.onAdClicked(owner.currentAd);
        }
    }

    @Override
    public void onCloseFullscreen(FlurryAdNative flurryAdNative) {
        StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString("Flurry Native - onCloseFullscreen - "), 2, "Ads");
    }

    @Override
    public void onCollapsed(FlurryAdNative flurryAdNative) {
        StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString("Flurry Native - onCollapsed - "), 2, "Ads");
    }

    @Override
    public void onError(FlurryAdNative flurryAdNative, FlurryAdErrorType flurryAdErrorType, int i) {
        // Only the integer code is logged; the FlurryAdErrorType is not.
        StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString(StringHelper.buildStringIntString("Flurry Native - onError - ErrorCode ", i, " - ")), 2, "Ads");
        // Every error, whatever its type or code, falls back to the owner's next ad.
        owner.loadNextAd();
    }

    @Override
    public void onExpanded(FlurryAdNative flurryAdNative) {
        StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString("Flurry Native - onExpanded - "), 2, "Ads");
    }

    @Override
    public void onFetched(FlurryAdNative flurryAdNative) {
        StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString("Flurry Native - onFetched - "), 2, "Ads");
        // The fetched ad is stored before onAdLoaded so the owner can use it when notified.
        owner.flurryAd = flurryAdNative;
        AdController.onAdLoaded(owner);
    }

    @Override
    public void onImpressionLogged(FlurryAdNative flurryAdNative) {
        // Only logged; no logImpression call is made for Flurry ads.
        StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString("Flurry Native - onImpressionLogged - "), 2, "Ads");
    }

    @Override
    public void onShowFullscreen(FlurryAdNative flurryAdNative) {
        StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString("Flurry Native - 1onShowFullscreen - "), 2, "Ads");
    }
}
