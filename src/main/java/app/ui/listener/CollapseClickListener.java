/*
 * Click handler that toggles the given collapsible layout between expanded and collapsed,
 * whichever view was clicked.
 */
package app.ui.listener;

import android.view.View;

import com.melvodex.postlib.view.TKCollapsingableLinearLayout;

public final class CollapseClickListener implements View.OnClickListener {
    public final TKCollapsingableLinearLayout layout;

    public CollapseClickListener(TKCollapsingableLinearLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        layout.toggle();
    }
}
