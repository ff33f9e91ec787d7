package app.animation;

import android.view.View;
import android.view.animation.Animation;

/**
 * Starts the banner's slide-in: the card and its shadow are shown as the banner moves back.
 */
public class ShowCardAnimationListener implements Animation.AnimationListener {
    public final View banner;
    public final View shadowView;
    public final View cardView;

    public ShowCardAnimationListener(View banner, View shadowView, View cardView) {
        this.banner = banner;
        this.shadowView = shadowView;
        this.cardView = cardView;
    }

    /**
     * The card and shadow are shown at the start, so they are visible while the banner slides back
     * in.
     */
    @Override
    public void onAnimationStart(Animation animation) {
        cardView.setVisibility(View.VISIBLE);
        shadowView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
