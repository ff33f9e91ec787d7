/*
 * Advances the spinner on each repeat: the ring stores its originals, steps to the next color and
 * collapses endTrim onto startTrim, while the drawable's rotationCount counts repeats modulo 5.
 */
package app.post.image;

import android.view.animation.Animation;

public class SpinnerRepeatListener implements Animation.AnimationListener {
    public final SpinnerDrawable.Ring ring;
    public final SpinnerDrawable view;

    public SpinnerRepeatListener(SpinnerDrawable drawable, SpinnerDrawable.Ring ring) {
        this.view = drawable;
        this.ring = ring;
    }

    public void onAnimationEnd(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
        this.ring.storeOriginals();
        SpinnerDrawable.Ring ring = this.ring;
        ring.colorIndex = (ring.colorIndex + 1) % ring.colors.length;
        ring.endTrim = ring.startTrim;
        ring.invalidate();
        SpinnerDrawable drawable = this.view;
        // rotationCount cycles from 0 to 4, since 4 + 1 wraps to 0, and it resets on start.
        drawable.rotationCount = (drawable.rotationCount + 1.0f) % 5.0f;
    }

    public void onAnimationStart(Animation animation) {
        this.view.rotationCount = 0.0f;
    }
}
