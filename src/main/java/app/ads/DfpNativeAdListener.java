/*
 * Logs DFP native ad events at level 1 for one AdController. A failure moves the owner to its next
 * ad, and an opened ad logs a click. Unlike the banner listeners, it neither calls super nor tells
 * the owner's listener.
 */
package app.ads;

import app.text.StringHelper;

import com.google.android.gms.ads.AdListener;

public class DfpNativeAdListener extends AdListener {
    public final AdController owner;

    public DfpNativeAdListener(AdController owner) {
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        StringBuilder sb = new StringBuilder();
        sb.append("DFP Native - onAdFailedToLoad ").append(i);
        sb.append(" - ");
        StringHelper.appendAdAndLog(owner.currentAd, sb, 1, "Ads");
        owner.loadNextAd();
    }

    @Override
    public void onAdLoaded() {
        // Only logged; this callback stores nothing on the owner.
        StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString("DFP Native - onAdLoaded - "), 1, "Ads");
    }

    @Override
    public void onAdOpened() {
        StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString("DFP Native - onAdOpened - "), 1, "Ads");
        // No owner.listener notification is made for this click.
        AdController.logClick(owner, owner.currentAd);
    }
}
