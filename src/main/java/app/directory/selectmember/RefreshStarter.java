package app.directory.selectmember;

/**
 * Runnable that turns on the fragment's pull-to-refresh spinner when posted to the UI thread.
 */
public final class RefreshStarter implements Runnable {
    public final MessageInboxFragment fragment;

    public RefreshStarter(MessageInboxFragment messageInboxFragment) {
        this.fragment = messageInboxFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.fragment.swipeRefreshLayout.setRefreshing(true);
    }
}
