package app.notice.award;

/**
 * Hides the follow-forum card and the top shadow; 8 is View.GONE.
 */
public final class HideViewsRunnable implements Runnable {
    public final ThreadFragment thread;

    public HideViewsRunnable(ThreadFragment threadFragment) {
        this.thread = threadFragment;
    }

    @Override
    public final void run() {
        this.thread.followForumCardView.setVisibility(8);
        this.thread.topShadow.setVisibility(8);
    }
}
