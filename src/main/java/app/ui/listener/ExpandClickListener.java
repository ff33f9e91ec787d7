/*
 * Click handler that toggles the given collapsible layout; it acts the same as
 * CollapseClickListener, though it keeps the layout in a differently named field.
 */
package app.ui.listener;

import android.view.View;

import com.melvodex.postlib.view.TKCollapsingableLinearLayout;

public final class ExpandClickListener implements View.OnClickListener {
    public final TKCollapsingableLinearLayout tkCollapsingableLinearLayout;

    public ExpandClickListener(TKCollapsingableLinearLayout layout) {
        super();
        this.tkCollapsingableLinearLayout = layout;
    }

    @Override
    public final void onClick(View view) {
        tkCollapsingableLinearLayout.toggle();
    }
}
