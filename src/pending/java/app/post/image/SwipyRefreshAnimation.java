/*
 * Animation that forwards each interpolated time f to SwipyRefreshLayout.applyAnimationStep for
 * the layout given at construction, so the per-frame effect is defined there.
 */
package app.post.image;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.melvodex.postlib.view.SwipyRefreshLayout;

public class SwipyRefreshAnimation extends Animation {
    public final SwipyRefreshLayout layout;

    public SwipyRefreshAnimation(SwipyRefreshLayout swipyRefreshLayout) {
        this.layout = swipyRefreshLayout;
    }

    public void applyTransformation(float f, Transformation transformation) {
        SwipyRefreshLayout.applyAnimationStep(this.layout, f);
    }
}
