package app.notice.award;

/**
 * Updates the presenter's scroll indicator when run.
 */
public final class RefreshRunnable implements Runnable {
    public final ResultsController presenter;
    public RefreshRunnable(ResultsController presenter) {
        this.presenter = presenter;
    }
    @Override
    public final void run() {
        presenter.updateScrollIndicator();
    }
}
