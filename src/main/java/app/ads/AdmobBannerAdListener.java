/*
 * Relays AdMob banner events for one AdController, logging each under the "Ads" tag together with
 * the owner's current ad. A failure destroys this view and asks the owner for its next ad. A load
 * hands the view to the owner, and an opened ad counts as a click.
 */
package app.ads;

import app.text.StringHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

public class AdmobBannerAdListener extends AdListener {
    public final AdController owner;
    public final AdView adView;

    public AdmobBannerAdListener(AdController owner, AdView adView) {
        this.owner = owner;
        this.adView = adView;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        StringBuilder sb = StringHelper.newBuilderFromString(StringHelper.buildStringIntString("Admob Banner - onAdFailedToLoad - ", i, " - "));
        StringHelper.appendAdAndLog(owner.currentAd, sb, 2, "Ads");
        // The failed view is destroyed before falling back, so it is never handed to the owner.
        adView.destroy();
        owner.loadNextAd();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString("Admob Banner - onAdLoaded - "), 2, "Ads");
        // The view is set on the owner before the owner is notified, so it is available during
        // that notification.
        owner.adView = adView;
        AdController.onAdLoaded(owner);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString("Admob Banner - onAdOpened - "), 2, "Ads");
        // The click is logged first; the owner's listener is told only when one is set.
        AdController.logClick(owner, owner.currentAd);
        if (owner.listener != null) {
            owner.listener.onAdClicked(owner.currentAd);
        }
    }
}
