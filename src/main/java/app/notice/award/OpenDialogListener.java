/*
 * View click listener that makes the thread fragment show its follow banner; it keeps no state but
 * the fragment.
 */
package app.notice.award;

import android.view.View;

public final class OpenDialogListener implements View.OnClickListener{
    public final ThreadFragment presenter;
    public OpenDialogListener(ThreadFragment presenter) {
        this.presenter = presenter;
    }
    @Override
    public final void onClick(View view) {
        presenter.showFollowBanner();
    }
}
