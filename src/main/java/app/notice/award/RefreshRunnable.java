/*
 * Runnable that asks the thread fragment to update its scroll indicator each time it runs.
 */
package app.notice.award;

public final class RefreshRunnable implements Runnable {
    public final ThreadFragment presenter;
    public RefreshRunnable(ThreadFragment presenter) {
        this.presenter = presenter;
    }
    @Override
    public final void run() {
        presenter.updateScrollIndicator();
    }
}
