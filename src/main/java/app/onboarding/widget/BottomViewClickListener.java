/*
 * Click listener that forwards every click to goBack on the ObBottomView it was built with,
 * whatever view was clicked.
 */
package app.onboarding.widget;

import android.view.View;

import com.syledor.tapatalkpro.ui.ObBottomView;

public class BottomViewClickListener implements View.OnClickListener{
    public final ObBottomView view;

    public BottomViewClickListener(final ObBottomView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.goBack();
    }
}
