/*
 * A Runnable holding the fragment, so the hiding can be queued and run later. GONE also removes
 * both views from layout, and both must be non-null when it runs.
 */
package app.notice.award;

import android.view.View;

/**
 * Hides the follow-forum card and the top shadow.
 */
public final class HideViewsRunnable implements Runnable {
    public final ThreadFragment thread;

    public HideViewsRunnable(ThreadFragment threadFragment) {
        this.thread = threadFragment;
    }

    @Override
    public final void run() {
        this.thread.followForumCardView.setVisibility(View.GONE);
        this.thread.topShadow.setVisibility(View.GONE);
    }
}
