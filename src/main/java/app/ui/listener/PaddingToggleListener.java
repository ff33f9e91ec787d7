/*
 * Expand-state listener that, on expand, shows a companion view and clears the layout's bottom
 * padding. On collapse it only hides the view and leaves the padding as it was.
 */
package app.ui.listener;

import android.view.View;
import android.widget.LinearLayout;

import com.melvodex.postlib.view.TKCollapsingableLinearLayout;

public final class PaddingToggleListener implements TKCollapsingableLinearLayout.ExpandListener {
    public final View view;
    public final TKCollapsingableLinearLayout layout;

    public PaddingToggleListener(View view, TKCollapsingableLinearLayout layout) {
        super();
        this.view = view;
        this.layout = layout;
    }

    @Override
    public void onExpandStateChanged(boolean isExpanded) {
        if (isExpanded) {
            view.setVisibility(View.VISIBLE);
            LinearLayout collapseLayout = this.layout;
            // Only the bottom edge goes to 0, undoing a bottom padding such as the one
            // CollapseWithPaddingListener sets.
            collapseLayout.setPadding(collapseLayout.getPaddingLeft(), layout.getPaddingTop(), layout.getPaddingRight(), 0);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
