/*
 * Receives the MoPub native network result for one AdController. A failure logs the error code and
 * moves the owner to its next ad. A load stores the ad on the owner and notifies it. It then
 * attaches an event listener that records clicks, tells the owner's listener, and sends
 * impressions to the owner's logImpression.
 */
package app.ads;

import android.util.Log;
import android.view.View;

import app.text.StringHelper;
import app.util.ErrorLogger;

import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;

public class MoPubAdListener implements MoPubNative.MoPubNativeNetworkListener {

    public final AdController owner;

    public MoPubAdListener(AdController adController) {
        owner = adController;
    }

    @Override
    public void onNativeFail(NativeErrorCode nativeErrorCode) {
        ErrorLogger.log(Log.VERBOSE, "Ads", "MoPub ad - onError - " + nativeErrorCode);
        owner.loadNextAd();
    }

    @Override
    public void onNativeLoad(NativeAd nativeAd) {
        ErrorLogger.log(Log.VERBOSE, "Ads", "MoPub ad - onAdLoaded");
        owner.mopubNativeAd = nativeAd;
        // The event listener is attached only after the owner has been notified of the load.
        AdController.onAdLoaded(owner);
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onClick(View view) {
                StringHelper.appendAdAndLog(owner.currentAd, StringHelper.newBuilderFromString("MoPub ad - onAdClicked - "), 2, "Ads");
                // The click is logged before the listener call, and a null listener is skipped.
                AdController.logClick(owner, owner.currentAd);
                if (owner.listener != null) {
                    owner.listener.onAdClicked(owner.currentAd);
                }
            }

            @Override
            public void onImpression(View view) {
                owner.logImpression(owner.currentAd);
            }
        });
    }
}
