package app.animation;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the banner's slide-out: the card and its shadow are hidden once the banner has moved away.
 */
public class HideCardAnimationListener implements Animation.AnimationListener {
    public final View shadowView;
    public final View cardView;
    public final View banner;

    public HideCardAnimationListener(View shadowView, View cardView, View banner) {
        this.shadowView = shadowView;
        this.cardView = cardView;
        this.banner = banner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * The card and shadow are hidden only at the end, so they stay on screen until the banner has
     * slid out.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        cardView.setVisibility(View.GONE);
        shadowView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
