/*
 * Expand-state listener that shows its view on expand and hides it on collapse, switching only
 * between GONE and VISIBLE.
 */
package app.ui.listener;

import android.view.View;

import com.melvodex.postlib.view.TKCollapsingableLinearLayout;

public final class VisibilityToggleListener implements TKCollapsingableLinearLayout.ExpandListener {
    public final View view;

    public VisibilityToggleListener(View view) {
        super();
        this.view = view;
    }

    @Override
    public final void onExpandStateChanged(boolean isExpanded) {
        View view = this.view;
        // A view that is INVISIBLE is left as it is in both states.
        if (isExpanded && view.getVisibility() == View.GONE) view.setVisibility(View.VISIBLE);
        if (!isExpanded && view.getVisibility() == View.VISIBLE) view.setVisibility(View.GONE);
    }
}
