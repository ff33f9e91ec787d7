/*
 * Runnable that shows the thread fragment's progress dialog each time it runs.
 */
package app.notice.award;

public final class ShowDialogRunnable implements Runnable{
    public final ThreadFragment presenter;
    public ShowDialogRunnable(ThreadFragment presenter) {
        this.presenter = presenter;
    }
    @Override
    public final void run() {
        presenter.progressDialog.show();
    }
}
