/*
 * Restarts the spinner cycle when an animation ends. Unless the SpinnerDrawable is finishing, the
 * ring moves to its next color, calls storeOriginals and hides its arrow, and then the drawable's
 * animation starts again on arrowView.
 */
package app.post.image;

import android.view.animation.Animation;

public class SpinnerEndListener implements Animation.AnimationListener {
    public final SpinnerDrawable.Ring ring;
    public final SpinnerDrawable view;

    public SpinnerEndListener(SpinnerDrawable drawable, SpinnerDrawable.Ring ring) {
        this.view = drawable;
        this.ring = ring;
    }

    public void onAnimationEnd(Animation animation) {
        if (!this.view.finishing) {
            SpinnerDrawable.Ring ring = this.ring;
            // The color index wraps around; with 4 colors, index 3 becomes 0.
            ring.colorIndex = (ring.colorIndex + 1) % ring.colors.length;
            ring.storeOriginals();
            this.ring.setShowArrow(false);
            SpinnerDrawable drawable = this.view;
            drawable.arrowView.startAnimation(drawable.animation);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
