/* Stand-in for Google Mobile Ads (play-services-ads, refused by the registry): called members only; serves no ad. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The frame that a native content ad is bound into; it only keeps the asset views. */
public class NativeContentAdView extends FrameLayout {
    public NativeContentAd nativeAd;
    public View headlineView, bodyView, logoView, advertiserView, callToActionView, imageView;

    public NativeContentAdView(Context context) { super(context); }

    public NativeContentAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    /**
     * Only stores the ad; the library also registers its views.
     */
    public void setNativeAd(NativeContentAd ad) { nativeAd = ad; }
    public void setHeadlineView(View v) { headlineView = v; }
    public void setBodyView(View v) { bodyView = v; }
    public void setLogoView(View v) { logoView = v; }
    public void setAdvertiserView(View v) { advertiserView = v; }
    public void setCallToActionView(View v) { callToActionView = v; }
    public void setImageView(View v) { imageView = v; }
}
