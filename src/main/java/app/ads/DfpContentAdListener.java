/*
 * Receives a loaded DFP native content ad, stores it on the owner, clears the owner's loading flag
 * and sets adLoaded before asking the owner to notify.
 */
package app.ads;

import app.text.StringHelper;

import com.google.android.gms.ads.formats.NativeContentAd;

public class DfpContentAdListener implements NativeContentAd.OnContentAdLoadedListener {
    public final AdController owner;

    public DfpContentAdListener(AdController owner) {
        this.owner = owner;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeAd) {
        StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString("DFP Native - onContentAdLoaded - "), 1, "Ads");
        owner.dfpNativeAd = nativeAd;
        owner.loading = false;
        owner.adLoaded = true;
        // The flags are set first so notifyIfReady sees the finished state.
        owner.notifyIfReady();
    }
}
