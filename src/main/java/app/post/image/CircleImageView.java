/*
 * Round image view: its background is an oval ShapeDrawable in a given color, it is raised with
 * elevation, and it passes its own animation start and end on to an optional AnimationListener.
 */
package app.post.image;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;


public class CircleImageView extends AppCompatImageView {
    public Animation.AnimationListener animationListener;
    public int shadowRadius;

    public CircleImageView(Context context, int color, float f) {
        super(context, null);
        // Sizes scale with screen density: at density 2.0, shadowRadius is 7 px and elevation is 8
        // px.
        float density = getContext().getResources().getDisplayMetrics().density;
        this.shadowRadius = (int) (density * 3.5f);
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        setElevation(density * 4.0f);
        shapeDrawable.getPaint().setColor(color);
        setBackgroundDrawable(shapeDrawable);
    }

    public void onAnimationEnd() {
        super.onAnimationEnd();
        // Read into a local so a null listener is skipped; the listener gets the view's current
        // Animation, which may be null.
        Animation.AnimationListener animationListener2 = this.animationListener;
        if (animationListener2 != null) {
            animationListener2.onAnimationEnd(getAnimation());
        }
    }

    public void onAnimationStart() {
        super.onAnimationStart();
        Animation.AnimationListener animationListener2 = this.animationListener;
        if (animationListener2 != null) {
            animationListener2.onAnimationStart(getAnimation());
        }
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes a color resource id, not a color value, and only recolors the oval paint; if the
     * background has been replaced by another drawable type, the call does nothing.
     */
    public void setBackgroundColor(int colorRes) {
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(ContextCompat.getColor(getContext(), colorRes));
        }
    }
}
