package app.directory.selectmember;

/**
 * Posted to the UI thread to turn on the refresh spinner; it behaves the same as RefreshStarter.
 */
public final class RefreshStarterTask implements Runnable {
    public final MessageInboxFragment fragment;

    public RefreshStarterTask(MessageInboxFragment messageInboxFragment) {
        this.fragment = messageInboxFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.fragment.swipeRefreshLayout.setRefreshing(true);
    }
}
