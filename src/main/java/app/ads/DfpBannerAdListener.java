/*
 * Relays DFP banner events for one AdController, logging each with the owner's current ad. A
 * failure destroys this PublisherAdView and moves the owner to its next ad. A load makes this view
 * the owner's adView before notifying the owner, and an opened ad is recorded as a click and
 * passed to the owner's listener if one is set.
 */
package app.ads;

import app.text.StringHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class DfpBannerAdListener extends AdListener {
    public final AdController owner;
    public final PublisherAdView bannerView;

    public DfpBannerAdListener(AdController adController, PublisherAdView adView) {
        owner = adController;
        this.bannerView = adView;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        StringBuilder sb = StringHelper.newBuilderFromString(StringHelper.buildStringIntString("DFP Banner - onAdFailedToLoad - ", errorCode, " - "));
        StringHelper.appendAdAndLog(owner.currentAd, sb, 2, "Ads");
        // Destroying the failed view first keeps it from ever being attached to the owner.
        bannerView.destroy();
        owner.loadNextAd();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString("DFP Banner - onAdLoaded - "), 2, "Ads");
        // The view is assigned before AdController.onAdLoaded so the owner can use it when
        // notified.
        owner.adView = bannerView;
        AdController.onAdLoaded(owner);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString("DFP Banner - onAdOpened - "), 2, "Ads");
        AdController.logClick(owner, owner.currentAd);
        if (owner.listener != null) {
            owner.listener.onAdClicked(owner.currentAd);
        }
    }
}
