package app.notice.award;

/**
 * Shows the presenter's progress dialog when run, so it can be posted to a handler.
 */
public final class ShowDialogRunnable implements Runnable{
    public final ResultsController presenter;
    public ShowDialogRunnable(ResultsController presenter) {
        this.presenter = presenter;
    }
    @Override
    public final void run() {
        presenter.progressDialog.show();
    }
}
