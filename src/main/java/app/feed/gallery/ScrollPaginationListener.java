/*
 * Scroll listener that drives paging of the forum feed. When scrolling stops it passes the
 * adapter's current post content to UserAgent. On a downward scroll it may log VIP card views,
 * then, if the user is logged in, nothing is loading or refreshing and the end is not reached, it
 * raises the page number, adds a loading row and subscribes PaginationSubscriber to the lite or
 * full topic request.
 */
package app.feed.gallery;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.follow.ForumHelper;
import app.post.data.PostContentCopy;
import app.post.data.TypedValue2;
import app.util.ErrorLogger;

import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.util.UserAgent;
import com.trello.rxlifecycle.android.ActivityEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ScrollPaginationListener extends RecyclerView.OnScrollListener {
    public final ForumFeedFragment fragment;

    public ScrollPaginationListener(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            PostContentCopy postContent = fragment.feedAdapter.postContentCopy;
            if (postContent != null) {
                UserAgent.handlePostContent(fragment.activity, postContent);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) {
            if (fragment.isLoadingCards) {
                return;
            }
            try {
                // The pending flag is set before the scan, so visible items are scanned for the
                // VIP card only while it is still false.
                if (!fragment.isScrollPending) {
                    fragment.isScrollPending = true;
                    int firstVisibleItem = fragment.layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = fragment.layoutManager.findLastVisibleItemPosition();
                    for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                        if ("item_vip_ads".equals(fragment.feedAdapter.getItem(i))) {
                            MelvodexTracker.getInstance().logEvent2("Forum Home: View VIP Card");
                        }
                    }
                }
            } catch (Exception e) {
                // A failure in the scan is logged and does not stop the paging checks below.
                ErrorLogger.logError(e);
            }

            fragment.isLoadingNextPage = ForumFeedFragment.isPlaceholderVisible(fragment);
            // While refreshing with the placeholder in view, the next batch is loaded instead of a
            // new page.
            if (fragment.isRefreshing && fragment.isLoadingNextPage) {
                fragment.loadNextBatch();
                return;
            }
            if (!fragment.forumStatus.isLogin() || fragment.hasReachedEnd) {
                return;
            }

            boolean isNotPermitted = !fragment.forumStatus.isLogin() &&
                    (!fragment.forumStatus.isGuestOkay() || !fragment.forumStatus.isLiteMode());
            if (fragment.isLoadingCards || fragment.isRefreshing || isNotPermitted || fragment.hasReachedEnd) {
                return;
            }
            ForumHelper.runInBackground("forum_home_pagination", fragment.forumStatus, true);
            // Set before subscribing so scrolls during the request return early until
            // PaginationSubscriber clears it.
            fragment.isLoadingCards = true;
            fragment.stopRefreshing();
            // The page number is raised before the request: with pageNumber 2, page 3 is asked
            // for, and a failure brings it back to 2 so the next scroll retries page 3.
            fragment.pageNumber++;
            fragment.feedAdapter.addMelvodexLoading();
            Observable observable = fragment.forumStatus.isLiteMode() ? fragment.getLiteTopics() : fragment.getFeedTopics();
            // Delivery stops when the activity is destroyed, and results reach the subscriber on
            // the main thread, where it changes the adapter.
            observable.compose(fragment.activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<Object>() {
                        @Override
                        public void call(Object result) {
                            // A failed page comes as an invalid value, so the retry asks for it again.
                            if (!((TypedValue2) result).valid) {
                                fragment.pageNumber--;
                            }
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // This runs before PaginationSubscriber.onError, so the page is rolled
                            // back before the loading flag clears.
                            fragment.pageNumber--;
                        }
                    })
                    .subscribe(new PaginationSubscriber(fragment));
        }
    }
}
