package app.ads.view.inter;

import android.view.View;

/**
 * The holder of an ad shown between the rows of a list: the ad view, its banner, and whether the ad
 * stays put (sticky) while the row scrolls past, as AdScrollListener moves them.
 */
public interface InterAdContainer {
    /**
     * Sticky and fixed are asked separately, so the ad and its banner can differ.
     */
    boolean isStickyLayout();

    boolean isBannerFixed();

    View getAdView();

    View getBannerView();
}
