/*
 * Animation that, as interpolated time f advances, recomputes a SpinnerDrawable.Ring's endTrim and
 * rotation with StringHelper.lerp from its stored starting values, fades its alpha as 1 minus f,
 * and invalidates the ring after each change.
 */
package app.post.image;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import app.text.StringHelper;

public class SpinnerArcAnimation extends Animation {
    public final SpinnerDrawable.Ring ring;

    public SpinnerArcAnimation(SpinnerDrawable drawable, SpinnerDrawable.Ring ring) {
        this.ring = ring;
    }

    public void applyTransformation(float f, Transformation transformation) {
        // The target rotation is the rounded-down startingRotation / 0.8 plus one; for example,
        // startingRotation 1.0 gives floor(1.25) + 1 = 2.
        float targetRotation = (float) (Math.floor(this.ring.startingRotation / 0.8f) + 1.0);
        SpinnerDrawable.Ring ring = this.ring;
        float startingEndTrim = ring.startingEndTrim;
        ring.endTrim = StringHelper.lerp(ring.startingStartTrim, startingEndTrim, f, startingEndTrim);
        ring.invalidate();
        SpinnerDrawable.Ring ring2 = this.ring;
        float startingRotation = ring2.startingRotation;
        ring2.rotation = StringHelper.lerp(targetRotation, startingRotation, f, startingRotation);
        ring2.invalidate();
        SpinnerDrawable.Ring ring3 = this.ring;
        float alpha = 1.0f - f;
        if (alpha != ring3.alpha) {
            ring3.alpha = alpha;
            ring3.invalidate();
        }
    }
}
