package app.notice.award;

import android.view.View;

/**
 * Shows the follow banner on click.
 */
public final class OpenDialogListener implements View.OnClickListener{
    public final ResultsController presenter;
    public OpenDialogListener(ResultsController presenter) {
        this.presenter = presenter;
    }
    @Override
    public final void onClick(View view) {
        presenter.showFollowBanner();
    }
}
