/* Stand-in for Google Mobile Ads (play-services-ads, refused by the registry): called members only; serves no ad. */
package com.google.android.gms.ads.formats;

import android.net.Uri;
import java.util.List;

/** A native content ad's assets; the stand-in loads none, so no instance is ever made by it. */
public abstract class NativeContentAd {
    public abstract CharSequence getHeadline();
    public abstract CharSequence getBody();
    public abstract CharSequence getCallToAction();
    public abstract CharSequence getAdvertiser();
    public abstract Image getLogo();
    public abstract List<Image> getImages();
    public abstract void destroy();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public abstract static class Image {
        public abstract Uri getUri();
    }
}
