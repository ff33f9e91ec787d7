/* Stand-in for Google Mobile Ads (play-services-ads, refused by the registry): called members only; serves no ad. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/** A Google Ad Manager banner that never fills. */
public class PublisherAdView extends AdView {
    private AdListener listener;

    public PublisherAdView(Context context) { super(context); }

    /**
     * Keeps the first size only; the library keeps all.
     */
    public void setAdSizes(AdSize... sizes) { if (sizes.length > 0) setAdSize(sizes[0]); }

    @Override public void setAdListener(AdListener l) { listener = l; }

    public void loadAd(PublisherAdRequest request) {
        final AdListener l = listener;
        if (l == null) return;
        post(new Runnable() {
            @Override public void run() { l.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL); }
        });
    }
}
