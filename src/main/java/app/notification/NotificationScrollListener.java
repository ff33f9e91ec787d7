/*
 * Requests the next notification page when the list nears its end, through EndlessScrollListener's
 * onLoadMore hook.
 */
package app.notification;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.forum.follow.EndlessScrollListener;

public class NotificationScrollListener extends EndlessScrollListener {

    public final NotificationFragment fragment;

    public NotificationScrollListener(@NonNull NotificationFragment fragment, @NonNull LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore(int page) {
        // The page number is ignored; the fragment's feedId cursor drives paging. loading is set
        // before the request so that repeated scroll callbacks do not duplicate it.
        if (!fragment.endReached && !fragment.loading) {
            fragment.adapter.addMelvodexLoading();
            fragment.loading = true;
            fragment.loadNotifications(fragment.feedId);
        }
    }
}
