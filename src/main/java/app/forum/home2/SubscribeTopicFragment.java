/*
 * Shows the signed-in user's subscribed topics as a paged, pull-to-refresh list, with a cached
 * copy shown first. onActivityCreated builds the cache key, adapter, loaders and listeners, shows
 * any cached topics, then calls tryLoadData. That leads to loadData and refreshTopics, which reset
 * paging and call loadTopics. loadTopics fetches ten topics per page off the main thread and
 * appends them to the topics field and the adapter, then starts preview and sync requests for the
 * new ids. The isLoading, page and isEndReached fields are shared with the scroll and refresh
 * listeners and keep one request running at a time.
 */
package app.forum.home2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.blog.request.SubscribedTopicsOnSubscribe;
import app.blog.request.TopicListApi;
import app.blog.request.TopicPageMapper;
import app.cache.dir.CacheManager;
import app.forum.cache.AppUtils;
import app.forum.follow.ForumHelper;
import app.forum.home.SubscribeFeedAdapter;
import app.topiclist.ui.TopicPreviewLoader;
import app.forumuser.SyncManager;
import app.toolbar.VisibilityLoadFragment;
import app.util.ExtraBundle;
import app.util.SettingsUtil;
import app.util.StringUtils;
import moderate.topic.ModerationHelper;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubscribeTopicFragment extends VisibilityLoadFragment implements TopicPreviewLoader.PreviewCallback, SubscribeFeedAdapter.CardActionListener {
    /**
     * Menu group removed in onPrepareOptionsMenu, so items in group 0 from other menu sources are
     * hidden on this tab.
     */
    public static final int BASE_FLAG = 0;
    public CustomizeLinearLayoutManager layoutManager;
    public MultiSwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public ForumStatus forumStatus;
    public SubscribeFeedAdapter adapter;
    /**
     * Key of the cached first page. It is built from the forum URL, a fixed tag and the user id,
     * or the user name when the id is empty.
     */
    public String cacheKey;

    public TopicListApi topicLoader;
    public TopicPreviewLoader topicSubscriber;
    public SyncManager syncManager;
    /**
     * Next page to request, starting at 1. A non-empty result increments it, and refreshTopics
     * sets it back to 1.
     */
    public int page = 1;
    public boolean isEndReached = false;
    /**
     * Total reported by the server. The list counts as ended once the loaded topics reach it; with
     * 25 in total, the third page of ten ends it.
     */
    public int totalCount = 0;
    /**
     * Set by refreshTopics and cleared by every result or error; while set, further refreshes
     * return at once.
     */
    public boolean isLoading = false;
    public boolean isFirstLoad = true;
    public ArrayList<Topic> topics = new ArrayList<>();
    public boolean hasPendingUpdate = false;
    public SlidingMenuActivity slidingMenuActivity;

    @Override
    public void loadData() {
        boolean isFullRefreshing = false;
        if (adapter != null) {
            // If the full-screen loading row is already shown, the swipe spinner stays off so only
            // one indicator appears. On the first load after onActivityCreated the row is present,
            // so this is false.
            isFullRefreshing = !adapter.getItems().contains("full_screen_loading");
        }
        refreshTopics(isFullRefreshing);
    }

    @Override
    public int getTabIndex() {
        return 1019;
    }

    @Override
    public void reset() {
        if (recyclerView != null)
            recyclerView.scrollToPosition(0);
    }

    public void loadTopics() {
        ForumHelper.trackForumEvent("forum_topic_list_subscribed_pagination", forumStatus, false);
        // A pull-to-refresh already shows its own spinner, so the loading row at the bottom is
        // added only for other loads, such as next pages.
        if (!swipeRefreshLayout.isRefreshing()) {
            adapter.addMelvodexLoading();
        }

        // Asks for the current page with ten topics per page. The request runs on the io
        // scheduler, results arrive on the main thread, and the chain is bound to the activity
        // lifecycle so it stops with the activity.
        Observable.create(new SubscribedTopicsOnSubscribe(topicLoader, page, 10), Emitter.BackpressureMode.BUFFER)
                .flatMap(new TopicPageMapper(topicLoader))
                .compose(slidingMenuActivity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TopicListApi.TopicListResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On error the swipe spinner and any loading rows are cleared, and an empty list
                // shows the network error card.
                isLoading = false;
                if (null != swipeRefreshLayout) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (null != adapter) {
                    if (topics == null || topics.size() == 0) {
                        adapter.setCardDetails("page_topic_tab", 0, slidingMenuActivity.getString(R.string.network_error), null);
                    } else {
                        adapter.removeFullScreenLoading();
                        adapter.removeMelvodexLoading();
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onNext(TopicListApi.TopicListResult result) {
                isLoading = false;
                // An empty but successful page is handled by the else branch. That branch marks the
                // end of the list, drops old topics on a refresh, shows an info card only when
                // nothing is loaded, and otherwise just removes the spinners.
                if (result.success && result.topics.size() > 0) {
                    if (null != swipeRefreshLayout) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    adapter.removeMelvodexLoading();
                    ArrayList<Topic> tmpList = new ArrayList<>();
                    if (isLoading) topics.clear();
                    isLoading = false;
                    ArrayList<String> topicIds = new ArrayList<>();
                    totalCount = result.total;
                    updateUnreadCount();
                    // A first-page result replaces everything shown, which makes a refresh drop
                    // the old topics instead of adding to them.
                    if (page == 1) {
                        adapter.getItems().clear();
                        topics.clear();
                    }
                    if (totalCount == 0)
                        isEndReached = true;
                    if (!AppUtils.isEmpty(result.topics)) {
                        for (Topic topic : result.topics) {
                            topicIds.add(topic.getId());
                            // Every topic here comes from the subscribed list, so it is marked as
                            // subscribed and subscribable before display.
                            topic.setSubscribe(true);
                            topic.setCanSubscribe(true);
                            topics.add(topic);
                            tmpList.add(topic);
                        }
                        page++;
                    }
                    // Previews and sync run only when photo previews are enabled and the page held
                    // topics; the previews come back through onPreviewLoaded.
                    if (topicIds.size() > 0 && SettingsUtil.isShowPhotoPreview(slidingMenuActivity)) {
                        topicSubscriber.loadTopicPreviews(forumStatus.melvodexForum.getId().toString(), topicIds);
                        syncManager.syncTopics(forumStatus.melvodexForum.getId(), forumStatus.melvodexForum.getUserId(), topicIds, 1, "plugin_sync");
                    }
                    if (topics.size() == 0 || topics.size() >= totalCount)
                        isEndReached = true;
                    // page was already incremented above, so the first page is saved when page
                    // is now 2.
                    if (page == 2) {
                        CacheManager.getInstance(slidingMenuActivity).put(cacheKey, topics, -1);
                    }
                    showTopics(tmpList);
                    isFirstLoad = false;
                } else {
                    if (null != swipeRefreshLayout) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (result.success) {
                        isEndReached = true;
                        if (page == 1) {
                            topics.clear();
                            adapter.getItems().clear();
                        }
                    }
                    if (topics == null || topics.size() == 0) {
                        // With nothing loaded, the server's code, message and description fill the
                        // card in place of the list; the card also covers the not-success case.
                        adapter.setCardDetails("page_topic_tab", result.code, result.message, result.description);
                    } else {
                        adapter.removeFullScreenLoading();
                        adapter.removeMelvodexLoading();
                    }
                }
            }
        });
    }

    @Override
    public void onPreviewLoaded(JSONObject jsonObject) {
        // A null preview is ignored. Otherwise the preview data is applied to every loaded topic
        // and the list is redrawn.
        if (null == jsonObject) {
            return;
        }
        for (int i = 0; i < topics.size(); i++) {
            if (topicSubscriber != null) {
                TopicPreviewLoader.applyPreviewInfo(jsonObject, topics.get(i));
            }
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Restarts the list from page 1. A signed-out user gets only the no-permission row and no
     * request. A refresh that is already running makes this return without change. With no adapter
     * yet, only the spinner is stopped.
     */
    public final void refreshTopics(boolean isFullRefreshing) {
        if (adapter != null) {
            if (!forumStatus.isLogin()) {
                adapter.getItems().clear();
                adapter.getItems().add("no_permission_view");
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                }
                adapter.notifyDataSetChanged();
                return;
            }
            if (isLoading) return;
            isLoading = true;
            // The swipe spinner shows only for a full refresh; loadTopics then adds the bottom
            // loading row when the spinner is off.
            swipeRefreshLayout.setRefreshing(isFullRefreshing);
            isEndReached = false;
            page = 1;
            isFirstLoad = true;
            loadTopics();
        } else {
            if (null!=swipeRefreshLayout) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    public final void updateUnreadCount() {
        // Posts the server total as the tab's count so other screens of this forum can show it;
        // the total is sent as it is, not recounted.
        ExtraBundle extraBundle = new ExtraBundle("topic_updata_unread_count");
        extraBundle.getExtras().put("forumid", forumStatus.getId());
        extraBundle.getExtras().put("topic_unread_num", totalCount);
        extraBundle.getExtras().put("topic_tab", "subscribe");
        AppUtils.postEvent(extraBundle);
    }

    /**
     * Removes both loading rows before appending, so the new topics are never placed after a
     * spinner row.
     */
    public final void showTopics(ArrayList<Topic> appendTopics) {
        adapter.removeFullScreenLoading();
        adapter.removeMelvodexLoading();
        if (!AppUtils.isEmpty(appendTopics)) {
            adapter.getItems().addAll(appendTopics);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no attached activity, setup stops and no views or loaders are created.
        if (getActivity() == null) return;
        slidingMenuActivity = (SlidingMenuActivity) getActivity();
        swipeRefreshLayout.setColorSchemeResources(AppUtils.getRefreshColors());
        forumStatus = slidingMenuActivity.forumStatus;
        if (null != forumStatus) {
            if (StringUtils.isEmpty(forumStatus.getUserId())) {
                cacheKey = forumStatus.getUrl() + "com.syledor.tapatalkpro.ics.forum.SubscribeTopicFragment_alltopics_630" + forumStatus.getCurrentUserName();
            } else {
                cacheKey = forumStatus.getUrl() + "com.syledor.tapatalkpro.ics.forum.SubscribeTopicFragment_alltopics_630" + forumStatus.getUserId();
            }
        }
        adapter = new SubscribeFeedAdapter(slidingMenuActivity, this, forumStatus);
        adapter.actionListener = this;
        layoutManager = new CustomizeLinearLayoutManager(slidingMenuActivity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The full-screen loading row shows until the first result, or until cached topics replace
        // it below.
        adapter.addFullScreenLoading();
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
        swipeRefreshLayout.setOnRefreshListener(new NotificationRefreshListener(this));
        swipeRefreshLayout.setCanChildScrollUp(new ChildScrollDelegate(this));
        topicLoader = new TopicListApi(slidingMenuActivity, forumStatus);
        topicSubscriber = new TopicPreviewLoader(slidingMenuActivity, this);
        syncManager = new SyncManager(slidingMenuActivity, forumStatus);

        ArrayList<Topic> temp = (ArrayList<Topic>) CacheManager.getInstance(slidingMenuActivity).get(cacheKey);
        // Cached topics are shown only when none are loaded, so a recreated view does not show the
        // same topics twice.
        if (null != temp && temp.size() != 0) {
            if (topics.size() <= 0) {
                topics.addAll(temp);
                showTopics(topics);
            }
        }
        // Runs after the adapter and loaders exist, so loadData never sees a null adapter from
        // here.
        tryLoadData();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            // Horizontal padding is read again from resources on every configuration change, so a
            // new orientation can use its own margin.
            int padding = (int)getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0,
                    padding, 0);
        }
    }


    @Override
    public void refresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull @NotNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.removeGroup(BASE_FLAG);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull @NotNull MenuItem item) {
        switch (item.getItemId()) {
            // Item id 1001 runs a full refresh that shows the swipe spinner; other ids go to the
            // superclass.
            case 1001:
                refreshTopics(true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on return so item changes made on other screens show up.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        View v;
        v = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.home_subscribetab_layout, container, false);
        swipeRefreshLayout = (MultiSwipeRefreshLayout) v;
        recyclerView = (RecyclerView) v.findViewById(com.syledor.tapatalkpro.activity.R.id.subscribe_listview);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEvent(@NotNull ExtraBundle extraBundle) {
        // Subscribing, mark-all-read and title changes each reload the list from page 1 without
        // the swipe spinner.
        switch (extraBundle.getName()) {
            case "com.syledor.tapatalkpro.activity|subscribe_topic":
                refreshTopics(false);
                break;
            case "com.syledor.tapatalkpro.activity|home_markallread":
                refreshTopics(false);
                break;
            case "com.syledor.tapatalkpro.activity|update_topic_title":
                refreshTopics(false);
                break;
            default:
                break;
        }
        // Moderation events change the loaded items in place; they do not reload the list.
        if (ModerationHelper.isModerationAction(extraBundle.getName())) {
            new ModerationHelper().applyModeration(extraBundle, adapter.getItems(), new ModerationHelper.NoOpModerationCallback() {
                @Override
                public boolean updateNewPost(Topic topic, boolean isAt) {
                    // On SMF forums a topic with a new-post update is removed from the list; on
                    // others it is only redrawn.
                    if (forumStatus.isSMF()) {
                        adapter.getItems().remove(topic);
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }

                @Override
                public boolean deleteTopic(Topic topic, boolean isAt, int viewId) {
                    // A deleted topic is removed on SMF forums or when the view id is 2; otherwise
                    // the item stays and is redrawn.
                    if (forumStatus.isSMF() || viewId == 2) {
                        adapter.getItems().remove(topic);
                    }
                    adapter.notifyDataSetChanged();
                    return true;
                }

                @Override
                public void onModerated() {
                    adapter.notifyDataSetChanged();
                }
            });
        } else if ("update_color".equals(extraBundle.getName())) {
            // Only colour changes for this forum trigger a redraw.
            if (extraBundle.getExtras().get("forumid").equals(forumStatus.getId())) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
