package app.forum.home2;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A pull on the subscribed topics reloads them from the first page.
 */
public class NotificationRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final SubscribeTopicFragment fragment;

    public NotificationRefreshListener(SubscribeTopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // Unlike the load-more path, this neither checks nor sets isLoading.
        fragment.refreshTopics(false);
    }
}
