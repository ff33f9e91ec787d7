package app.notice.award;

import com.melvodex.postlib.view.SwipyRefreshLayout;

/**
 * Refresh listener holding the fragment; no refresh behaviour is defined in this class.
 */
public final class RefreshListener implements SwipyRefreshLayout.OnRefreshListener {
    public final ThreadFragment thread;

    public RefreshListener(ThreadFragment threadFragment) {
        this.thread = threadFragment;
    }
}
