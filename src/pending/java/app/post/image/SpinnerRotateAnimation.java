/*
 * Per-frame step of the spinning arc. Starting from the ring's stored values, it advances
 * startTrim and endTrim through the drawable's two interpolators, turns the ring by a quarter per
 * cycle and rotates the whole drawable.
 */
package app.post.image;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class SpinnerRotateAnimation extends Animation {
    public final SpinnerDrawable.Ring ring;
    public final SpinnerDrawable view;

    public SpinnerRotateAnimation(SpinnerDrawable drawable, SpinnerDrawable.Ring ring) {
        this.view = drawable;
        this.ring = ring;
    }

    public void applyTransformation(float f, Transformation transformation) {
        // Offset subtracted from the 0.8 start-trim span, derived from the ring's progress and
        // circumference.
        float radians = (float) Math.toRadians(this.ring.progress / (this.ring.circumference * 6.283185307179586d));
        SpinnerDrawable.Ring ring = this.ring;
        float startingStartTrim = ring.startingStartTrim;
        float startingEndTrim = ring.startingEndTrim;
        float startingRotation = ring.startingRotation;
        ring.startTrim = (SpinnerDrawable.startTrimInterpolator.getInterpolation(f) * (0.8f - radians)) + startingStartTrim;
        ring.invalidate();
        SpinnerDrawable.Ring ring2 = this.ring;
        ring2.endTrim = (SpinnerDrawable.endTrimInterpolator.getInterpolation(f) * 0.8f) + startingEndTrim;
        ring2.invalidate();
        SpinnerDrawable.Ring ring3 = this.ring;
        ring3.rotation = (0.25f * f) + startingRotation;
        ring3.invalidate();
        SpinnerDrawable drawable = this.view;
        // Each repeat adds 144 degrees, so one cycle's end meets the next cycle's start;
        // rotationCount 2 at f 0.5 gives 288 + 72 = 360, and five cycles make 720.
        drawable.groupRotation = ((drawable.rotationCount / 5.0f) * 720.0f) + (f * 144.0f);
        drawable.invalidateSelf();
    }
}
