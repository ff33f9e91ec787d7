/*
 * Shows one notification tab as a paged list. tabType picks between the personal ("you") feed and
 * the subscription feed. loadNotifications fetches a page on an I/O thread and hands it to
 * onNotificationsLoaded on the main thread. That handler updates the badge count, replaces or
 * extends the rows, advances the feedId cursor, and calls saveAndNotify. saveAndNotify caches the
 * list when it starts from the first page, then redraws. The loading, endReached, feedId and
 * shouldRefresh flags are shared with the scroll listener and the refresh callbacks.
 * onActivityCreated must run first, because it creates the loader, presenter and action handler
 * that the other methods use.
 */
package app.notification;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseFragment2;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.follow.ForumDataLoader;
import app.forum.tasks.FetchUrlAction;
import app.forum.tasks.NotificationRequest;
import app.kin.BalanceCallback;
import app.kin.KinManager;
import app.animation.CardItemDecoration;
import app.cache.dir.CacheManager;
import app.status.UserSession;
import app.text.StringHelper;
import app.util.ChatThreadPool;
import app.util.ErrorLogger;
import app.util.ExtraBundle;

import com.kin.ecosystem.Kin;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.Notification;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.RunnableFuture;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NotificationFragment extends BaseFragment2 implements
        SwipeRefreshLayout.OnRefreshListener, AccountEntryActivity.TouchRefreshListener,
        NotificationItemListener {

    public NotificationAdapter adapter;

    public RecyclerView recyclerView;
    public CustomizeLinearLayoutManager layoutManager;
    public NotificationClickHandler headerAdapter;

    /**
     * Paging cursor: the feed id of the last row shown. An empty value means the next result
     * replaces the list instead of extending it.
     */
    public String feedId = "";
    /**
     * True only after a successful load requested with an empty cursor. It gates the cache write
     * in saveAndNotify, so later pages never overwrite the cached first page.
     */
    public boolean isFirstPage;
    /**
     * When set, the next saveAndNotify skips one cache write; saveAndNotify always clears it.
     */
    public boolean pendingUpdate;
    /**
     * Per-user, per-tab key under which the first page is cached; assigned in loadCachedData.
     */
    public String cacheKey;
    public Notification notification;
    public MultiSwipeRefreshLayout refreshLayout;
    public AccountEntryActivity activity;
    /**
     * False while a reset load is in flight, so onRefresh ignores repeated swipes until a result
     * arrives.
     */
    public boolean shouldRefresh = true;
    /**
     * Guards against overlapping page requests from the scroll listener.
     */
    public boolean loading = false;
    /**
     * Set when a page comes back empty or fails; it stops further load-more requests until
     * resetAndRefresh clears it.
     */
    public boolean endReached = false;
    public String tabType = "";
    public ForumCache forumManager;
    public ForumDataLoader loader;
    /**
     * Remembers that refresh was disabled during a touch, so enableRefreshOnTouch can restart the
     * gesture.
     */
    public boolean touchPending = false;
    public NotificationRequest presenter;
    public NotificationItemHandler actionHandler;

    public NotificationFragment() {
        this.isFirstPage = false;
        this.forumManager = ForumCache.InstanceHolder.INSTANCE;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The activity may already be assigned; it is fetched only when missing.
        super.onActivityCreated(savedInstanceState);
        if (activity == null) {
            activity = (AccountEntryActivity) getActivity();
        }
        // Registers this fragment for the activity's touch-refresh callbacks.
        activity.touchListener = this;
        loader = new ForumDataLoader(activity);
        presenter = new NotificationRequest(activity);
        actionHandler = new NotificationItemHandler(0, activity);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // Horizontal padding is reapplied from resources after a configuration change;
            // vertical padding is set to zero.
            int margin = (int) getResources().getDimension(com.melvodex.iap.R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(margin, 0, margin, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notificationtab_layout, container, false);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = view.findViewById(R.id.notification_recyclerview);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEvent(ExtraBundle bundle) {
        // Matches a row by both feed id and forum id. An update puts the new data back at the same
        // index; a remove only drops the row. Unmatched bundles and other events fall through to
        // super.
        if (bundle == null) return;

        boolean update = "com.syledor.tapatalkpro.activity|update_notificationdata".equals(bundle.getName());
        boolean remove = "com.syledor.tapatalkpro.activity|remove_notificationdata".equals(bundle.getName());

        if (update || remove) {
            NotificationData updatedData = (NotificationData) bundle.get2("notification_data");
            if (updatedData == null) return;

            // Changing the list inside this for-each works only because the method returns right
            // after the first match.
            for (Object item : adapter.getItems()) {
                if (item instanceof NotificationData) {
                    NotificationData data = (NotificationData) item;
                    if (data.getFeedId().equals(updatedData.getFeedId()) && data.getForumId().equals(updatedData.getForumId())) {
                        // The index is taken before removal so the replacement lands in the same
                        // slot.
                        int index = adapter.getItems().indexOf(item);
                        adapter.getItems().remove(item);
                        if (update) {
                            adapter.getItems().add(index, updatedData);
                            adapter.notifyItemChanged(index);
                        } else if (remove) {
                            adapter.notifyItemRemoved(index);
                        }
                        return;
                    }
                }
            }
        }

        super.onEvent(bundle);
    }

    @Override
    public void onPause() { super.onPause(); }

    /**
     * Wires the list and swipe-to-refresh. headerAdapter receives the list adapter so that click
     * handling can reach it.
     */
    public void setupRecyclerView() {
        layoutManager = new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new CardItemDecoration(true, true), -1);
        recyclerView.setAdapter(adapter);

        headerAdapter = new NotificationClickHandler(activity);
        headerAdapter.adapter = adapter;

        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
            int startMargin = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_start_margin_notificationtab);
            int endMargin = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_end_margin_notificationtab);
            int topOffset = activity.getTopOffset();
            // The activity's top offset is added to both spinner offsets, so the spinner clears
            // whatever occupies that offset.
            refreshLayout.setProgressViewOffset(false, startMargin + topOffset, topOffset + endMargin);
            refreshLayout.setColorSchemeResources(AppUtils.getRefreshColors());
            refreshLayout.setCanChildScrollUp(new CanScrollUpChecker(this));
        }
    }

    /**
     * Starts a background read of the cached first page. The cache key combines a tab prefix with
     * the current user id. Only the subscription tab uses the subscription prefix; every other tab
     * value uses the personal one. Results come back through OwnerListenerAdapter.
     */
    public void loadCachedData() {
        int userId = UserSession.getCurrent().getUserId();
        if ("notification_subscription".equals(tabType)) {
            cacheKey = StringHelper.concatStringInt("cachekey_subscriptiondatalist_1013", userId);
        } else {
            cacheKey = StringHelper.concatStringInt("cachekey_youdatalist_1013", userId);
        }
        loader.loadListener = new OwnerListenerAdapter(this);
        ChatThreadPool pool = ChatThreadPool.getInstance();
        // The loader task is wrapped in a future with a null result and run on the shared pool.
        RunnableFuture future = ChatThreadPool.getInstance().executor.newTaskFor(new ForumDataLoader.ForumLoadTask(5, cacheKey, loader), null);
        pool.executor.execute(future);
    }

    /**
     * An empty list shows the full-screen loader instead of the swipe spinner, and a non-empty
     * list shows the spinner. When offline, only the spinner is stopped, so an empty list keeps
     * its full-screen loader.
     */
    public void refreshData() {
        if (adapter.getItemCount() == 0) {
            adapter.addFullScreenLoading();
            refreshLayout.setRefreshing(false);
        } else {
            adapter.removeFullScreenLoading();
            refreshLayout.setRefreshing(true);
        }

        if (AppUtils.isNetworkConnected(MelvodexApp.instance)) {
            resetAndRefresh();
        } else if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Clears the unread flag on every notification row and skips other row types. saveAndNotify
     * then caches the change, when the list starts from the first page, and redraws.
     */
    public void markAllRead() {
        if (adapter != null) {
            Iterator<Object> iterator = adapter.getItems().iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                if (item instanceof NotificationData) {
                    ((NotificationData) item).setUnread(false);
                }
            }
            saveAndNotify();
        }
    }

    @Override
    public void disableRefreshOnTouch() {
        refreshLayout.setEnabled(false);
        touchPending = true;
    }

    /**
     * If refresh was disabled mid-touch, a synthetic ACTION_DOWN at (0,0) lets the layout start a
     * fresh gesture. The pooled event is recycled after use.
     */
    @Override
    public void enableRefreshOnTouch() {
        refreshLayout.setEnabled(true);
        if (touchPending) {
            touchPending = false;
            long uptime = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0);
            refreshLayout.onTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Only a list that starts from the first page is cached. A non-empty list is saved in the
     * background unless pendingUpdate asks to skip once, and an empty list deletes the cache
     * entry. Exceptions are printed so that the redraw below still runs.
     */
    public void saveAndNotify() {
        if (isFirstPage) {
            try {
                if (adapter.getItems().size() > 0) {
                    if (!pendingUpdate) {
                        ArrayList<Object> list = adapter.getItems();
                        ChatThreadPool pool = ChatThreadPool.getInstance();
                        RunnableFuture future = ChatThreadPool.getInstance().executor.newTaskFor(new ForumDataLoader.SaveForumTask(5, cacheKey, list, loader), null);
                        pool.executor.execute(future);
                    } else {
                        pendingUpdate = false;
                    }
                } else {
                    pendingUpdate = false;
                    CacheManager.getInstance(activity).remove(cacheKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        pendingUpdate = false;

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets paging for a full reload. commit() writes the tab's need-refresh flag synchronously.
     * Only "notification_you" maps to the personal key; every other tab value clears the
     * subscription key. The empty cursor makes the next result replace the list.
     */
    public void resetAndRefresh() {
        String key = "notification_you".equals(tabType) ? "notificationtab_you_needrefresh" : "notificationtab_sub_needrefresh";
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(key, false).commit();
        shouldRefresh = false;
        feedId = "";
        endReached = false;
        loading = true;
        loadNotifications("");
    }

    /**
     * Shows the tab's empty-state card only when the activity exists and the list has no rows.
     */
    public void showEmptyView() {
        if (activity == null) {
            return;
        }
        NotificationAdapter current = this.adapter;
        if (current != null && current.getItems().size() > 0) {
            return;
        }
        if ("notification_subscription".equals(tabType)) {
            adapter.setCard("home_notification_sub_tab");
        } else {
            adapter.setCard("home_notification_you_tab");
        }
    }

    /**
     * Builds the page URL: the tab's list endpoint, plus feed_id when a cursor is given, plus
     * per_page of 20. Any tab other than "notification_you" requests the subscription list.
     */
    public void loadNotifications(@Nullable String afterFeedId) {
        String url;

        if ("notification_you".equals(tabType)) {
            String base = AppUtils.buildUrl(activity, "https://api.forum-host.example/api/notification/me/list");
            url = (afterFeedId == null || "".equals(afterFeedId)) ? base : StringHelper.concatThreeStrings(base, "&feed_id=", afterFeedId);
            url = StringHelper.concatStringStringInt(url, "&per_page=", 20);
        } else {
            String base = AppUtils.buildUrl(activity, "https://api.forum-host.example/api/notification/sub/list");
            url = (afterFeedId == null || "".equals(afterFeedId)) ? base : StringHelper.concatThreeStrings(base, "&feed_id=", afterFeedId);
            url = StringHelper.concatStringStringInt(url, "&per_page=", 20);
        }

        // The fetch runs on the I/O scheduler and delivers on the main thread. bindToLifecycle
        // ends the subscription with the fragment.
        Observable.create(new FetchUrlAction(presenter, url), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        // A failure is passed on as a null result, which takes the same path as an
                        // exhausted feed.
                        NotificationFragment.onNotificationsLoaded(NotificationFragment.this, null, afterFeedId);
                    }

                    @Override
                    public void onNext(Object result) {
                        Notification notification = (Notification) result;
                        NotificationFragment.onNotificationsLoaded(NotificationFragment.this, notification, afterFeedId);
                    }
                });
    }

    /**
     * Clears all loading indicators and flags first, whatever the outcome. The requested cursor
     * decides isFirstPage. Whether the list is cleared depends on the fragment's own feedId, which
     * resetAndRefresh empties.
     */
    public static void onNotificationsLoaded(NotificationFragment fragment, Notification result, String requestedFeedId) {
        fragment.adapter.removeFullScreenLoading();
        fragment.loading = false;
        fragment.shouldRefresh = true;
        fragment.refreshLayout.setRefreshing(false);
        fragment.adapter.removeMelvodexLoading();
        String lastFeedId = "";
        if (result != null) {
            // An empty requested feed id means the first page was loaded
            fragment.isFirstPage = "".equals(requestedFeedId);
            fragment.notification = result;
            int totalBadgeNumber = result.getTotalBadgeNumber();
            // The total badge count is saved to preferences, then an update action is posted so
            // the badge can be redrawn.
            PreferenceManager.getDefaultSharedPreferences(fragment.activity).edit()
                    .putInt("notification_badgenumber", totalBadgeNumber).apply();
            AppUtils.postAction("com.syledor.tapatalkpro.activity|notificationtab_update_badge");
            if ("".equals(fragment.feedId)) {
                fragment.adapter.getItems().clear();
                // When the reply contains a tip, the Kin balance is fetched; failures are only
                // logged.
                if (result.isContainsTip()) {
                    KinManager kinManager = KinManager.INSTANCE;
                    try {
                        Kin.getBalance(new BalanceCallback(kinManager));
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
            if (fragment.notification.getNotificationDatas().size() > 0) {
                fragment.recyclerView.setVisibility(View.VISIBLE);
                fragment.adapter.getItems().addAll(fragment.notification.getNotificationDatas());
                Notification current = fragment.notification;
                // The cursor advances to the last returned row. Rows with feed ids a, b, c give
                // feedId "c", so the next scroll requests the page after c.
                fragment.feedId = current != null && current.getNotificationDatas() != null && current.getNotificationDatas().size() > 0
                        ? current.getNotificationDatas().get(current.getNotificationDatas().size() - 1)
                        .getFeedId() : lastFeedId;
            } else {
                // An empty page shows the empty card only when nothing came before; either way
                // paging stops.
                if ("".equals(fragment.feedId)) {
                    fragment.showEmptyView();
                }
                fragment.endReached = true;
            }
        } else {
            // A failure never counts as the first page, so saveAndNotify keeps the existing cache.
            fragment.isFirstPage = false;
            if ("".equals(fragment.feedId)) {
                fragment.showEmptyView();
            }
            fragment.endReached = true;
        }
        fragment.saveAndNotify();
    }

    /**
     * Swipe refresh is ignored while a reset load is still running.
     */
    @Override public void onRefresh() { if (shouldRefresh) { resetAndRefresh(); refreshLayout.setRefreshing(true); } }
    /**
     * Each callback looks up the row by adapter position. Rows that are not NotificationData are
     * ignored by the helpers.
     */
    @Override public void onItemSwiped(int position) { openProfile(adapter.getItems().get(position)); }
    @Override public void onItemRemoved(int position) { openItemProfile(adapter.getItems().get(position)); }
    @Override public void onItemMoved(int position, int targetPosition) { openItem(adapter.getItems().get(position), position, targetPosition); }
    @Override public void onItemClicked(int position) { openItem(adapter.getItems().get(position)); }

    /**
     * Attaches the cached forum when one is known and delegates to actionHandler. It then redraws
     * the row at its original position.
     */
    private void openItem(@Nullable Object obj, int position, int targetPosition) {
        if (obj instanceof NotificationData) {
            NotificationData data = (NotificationData) obj;
            MelvodexForum forum = this.forumManager.getForumByIdString(data.getForumId());
            if (forum != null) {
                data.setMelvodexForum(forum);
            }
            this.actionHandler.openItem(data, targetPosition);
            this.adapter.notifyItemChanged(position);
        }
    }

    private void openProfile(@Nullable Object obj) {
        if (obj instanceof NotificationData) {
            NotificationData data = (NotificationData) obj;
            MelvodexForum forum = this.forumManager.getForumByIdString(data.getForumId());
            if (forum != null) {
                data.setMelvodexForum(forum);
            }
            this.actionHandler.openProfile(data);
        }
    }

    private void openItem(@Nullable Object obj) {
        if (obj instanceof NotificationData) {
            NotificationData data = (NotificationData) obj;
            MelvodexForum forum = this.forumManager.getForumByIdString(data.getForumId());
            if (forum != null) {
                data.setMelvodexForum(forum);
            }
            // The click is logged with the tab name; requireNonNull throws if no tracker instance
            // exists.
            this.headerAdapter.onNotificationClick(data);
            MelvodexTracker tracker = MelvodexTracker.getInstance();
            // YouNotificationFragment instances are logged as the "You" tab; every other instance
            // counts as "Subscriptions".
            String Tab = "Subscriptions";
            if (this instanceof YouNotificationFragment) {
                Tab = "You";
            }
            Objects.requireNonNull(tracker);
            MelvodexTracker.TrackerType type = MelvodexTracker.TrackerType.ALL;
            tracker.logEventWithParam("Notification View Click", "Tab", Tab);
        }
    }

    private void openItemProfile(@Nullable Object obj) {
        if (obj instanceof NotificationData) {
            NotificationData data = (NotificationData) obj;
            MelvodexForum forum = this.forumManager.getForumByIdString(data.getForumId());
            if (forum != null) {
                data.setMelvodexForum(forum);
            }
            // The dialog's flag is true only on the "notification_message" tab.
            this.headerAdapter.buildActionDialog(data, "notification_message".equals(this.tabType)).show();
        }
    }

    /** Set once the cached first page is shown, before the network answers. */
    public boolean hasCachedData;

    /** The cached rows stand: the full-screen loader goes. */
    public void onCacheLoaded() {
        adapter.removeFullScreenLoading();
    }
}
