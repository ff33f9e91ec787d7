/*
 * Click handler that gives a collapsible layout a bottom padding equal to the post top-margin
 * dimension and then toggles it; the left, top and right padding keep their current values.
 */
package app.ui.listener;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.melvodex.postlib.R;
import com.melvodex.postlib.view.TKCollapsingableLinearLayout;

public final class CollapseWithPaddingListener implements View.OnClickListener {
    public final TKCollapsingableLinearLayout layout;
    public final Activity activity;

    public CollapseWithPaddingListener(TKCollapsingableLinearLayout layout, Activity activity) {
        super();
        this.layout = layout;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LinearLayout collapseLayout = this.layout;
        // The dimension is read in pixels from the activity's resources on every click, so it
        // follows the current configuration.
        collapseLayout.setPadding(collapseLayout.getPaddingLeft(), this.layout.getPaddingTop(), this.layout.getPaddingRight(), activity.getResources().getDimensionPixelOffset(R.dimen.top_margin_in_post));
        this.layout.toggle();
    }
}
