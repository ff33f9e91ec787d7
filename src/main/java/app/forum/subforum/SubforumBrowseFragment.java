/*
 * Shows a forum's subforums in an expandable list in one of two modes, chosen by the "type"
 * argument: category browsing, with sticky headers, or the user's subscribed subforums.
 * onActivityCreated reads the arguments, builds the presenter, adapter and layout manager, then
 * starts loading. Category data comes first from the local subforum DAO and then from a queued
 * background task whose result returns as an event, while subscribed data comes from an RxJava
 * loader. Both paths end in a loaded callback that fills the adapter, switches the loading and
 * empty views and clears isLoading. Swipe refresh, the refresh menu item and update events reload
 * through the same methods.
 */
package app.forum.subforum;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.transition.ViewGroupUtilsApi14;

import app.feed.card.FeedForumItem;
import app.feed.item.SubforumClickHandler;
import app.forum.follow.ForumHelper;
import app.forumuser.SubforumLoader;
import app.task.queue.TaskRunner;
import app.task.queue.TaskQueue;
import app.toolbar.VisibilityLoadBaseFragment;
import app.forum.cache.AppUtils;
import app.util.ExtraBundle;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import app.stickyheader.StickyHeaderDecoration;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Subforum Tree View
 * 1) Subscribe subforum tree
 * 2) All subforum tree
 */
public class SubforumBrowseFragment extends VisibilityLoadBaseFragment implements SubforumBrowseView {

    /**
     * Decimal text of forumId, used by the DAO lookups that take a string id.
     */
    public String forumIdText;

    /**
     * Values of the "type" argument held in browseType; each load and event path checks it, and
     * with any other value no data is loaded.
     */
    public static final int TYPE_CATEGORY = 0;
    static final int TYPE_SUBSCRIBED = 1;

    public int forumId;

    public int browseType;
    public SubforumClickHandler dataHelper;

    public SubforumBrowsePresenter presenter;

    public boolean isLoading;
    /**
     * Set once loadCategoryData has run and cleared when the category event arrives; while true,
     * an empty result keeps the loading view up instead of the no-forums message.
     */
    public boolean hasCachedData;
    public SubforumExpandableAdapter adapter;
    public FrameLayout recyclerParent;
    public ForumStatus forumStatus;

    @Override
    public int getLayoutResId() {
        return com.syledor.tapatalkpro.activity.R.layout.layout_subforum_browse;
    }

    @Override
    public <T> com.trello.rxlifecycle.LifecycleTransformer<T> getLoader() {
        return bindToLifecycle();
    }

    /**
     * Runs both loaders: loadCategoryData does nothing outside category mode, and loadData2 shows
     * locally stored data at once.
     */
    @Override
    public void loadData() {
        loadCategoryData();
        loadData2();
    }

    public final void loadCategoryData() {
        if (browseType == TYPE_CATEGORY) {
            SubforumPresenter p = (SubforumPresenter) presenter;
            p.context.getApplicationContext();
            new SubforumActionListener();
            Context context = p.context;
            ForumStatus status = p.forumStatus;
            if (context != null && status != null) {
                // queue a category-only subforum task; results arrive through onEvent
                TaskQueue taskQueue = new SubforumActionListener(false);
                // With isMarkAction false and categoryOnly true, the listener's onTaskFinished
                // hands a non-empty result to ForumHelper.sendCategorySubforum.
                SubforumListTask task = new SubforumListTask(context, status, false, false);
                task.forumName = status.melvodexForum.getName();
                task.categoryOnly = true;
                task.forceRefresh = false;
                TaskRunner entry = new TaskRunner(taskQueue, task);
                // The runner and the task are queued by hand, and resume then starts the queue.
                taskQueue.pendingRunnables.offer(entry);
                taskQueue.runningTasks.offer(task);
                taskQueue.resume();
            }
            // Set even when no task could be queued, so an empty list shows the loading view
            // rather than the no-forums message until the category event clears it.
            hasCachedData = true;

            // Only an empty adapter switches to the full-screen loading view; a list already shown
            // stays visible while the task runs.
            if (!adapter.hasGroups()) {
                hideNoData();
                loadingView.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
            }
        }
    }

    public final void loadData2() {
        // Drops overlapping loads; every loaded callback and onError clear the flag.
        if (isLoading) {
            return;
        }
        // Category mode reads the stored subforums synchronously and delivers them at once, even
        // when there are none; subscribed mode waits for the asynchronous loader, which clears
        // isLoading itself.
        if (browseType == TYPE_CATEGORY) {
            isLoading = true;
            ArrayList<Subforum> subforumArrayList = new ArrayList<>();
            ArrayList<Subforum> subforums = TkForumDaoCore.getSubforumDao().fetchCategoryData(forumStatus.getForumId());
            if (!AppUtils.isCollectionEmpty(subforums)) {
                subforumArrayList.addAll(subforums);
            }
            onSubforumsLoaded(subforumArrayList);

        } else if (browseType == TYPE_SUBSCRIBED) {
            isLoading = true;
            loadSubscribedSubforums();
        }
    }

    /**
     * Fills the category list or picks an empty state, then always stops the swipe indicator,
     * enables swipe refresh and clears isLoading. Calls outside category mode return before
     * touching anything.
     */
    public final void onSubforumsLoaded(List<Subforum> subforums) {
        if (browseType != TYPE_CATEGORY) {
            return;
        }
        if (!AppUtils.isCollectionEmpty(subforums)) {
            // Second flag for the adapter: true when there is exactly one subforum or when
            // getLevelZeroOneCount for this forum is at most 30; for example, five subforums with
            // a count of 31 give false.
            boolean showMore = (subforums.size() == 1)
                    || TkForumDaoCore.getSubforumDao().getLevelZeroOneCount(forumIdText) <= 30;
            adapter.setSubforums(subforums, showMore);

            adapter.refresh();
            hideNoData();
            hideLoading();

        } else if (adapter.hasGroups() == false) {
            if (hasCachedData) {
                loadingView.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                hideNoData();
            } else {
                showNoForums();
                hideLoading();
            }
        }
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(true);
        isLoading = false;
    }

    /**
     * Fills the subscribed list, or on an empty result shows no-forums and empties the adapter.
     * isFromRefresh is true only for results from loadSubscribedSubforums, so lists that arrive as
     * events skip the DAO sync below.
     */
    public final void onSubscribedSubforumsLoaded(List<Subforum> subforums, boolean isFromRefresh) {
        if (browseType != TYPE_SUBSCRIBED) {
            return;
        }
        if (!AppUtils.isCollectionEmpty(subforums)) {
            adapter.setSubforums(subforums, false);

            adapter.refresh();
            hideNoData();
            hideLoading();

            if (isFromRefresh) {
                // Syncs stored subscription flags with the loaded list: a stored subforum equal to
                // any loaded entry ends subscribed, one with no equal entry ends unsubscribed
                // unless isSubOnly is true, in which case its flag is kept. All rows are then
                // written back in one transaction.
                ArrayList<Subforum> subscribeSubforums = TkForumDaoCore.getSubforumDao().fetchDataWithOrderAsc(forumIdText);

                for (Subforum subforum : subscribeSubforums) {
                    for (Subforum newSubforum : subforums) {
                        if (newSubforum.equals(subforum)) {
                            subforum.setSubscribe(true);
                            break;
                        }


                        if (!subforum.isSubOnly()) {
                            subforum.setSubscribe(false);
                        }
                    }
                }
                TkForumDaoCore.getSubforumDao().insertOrReplaceInTx(subscribeSubforums);
            }
        } else {
            showNoForums();
            hideLoading();

            // 清空已显示的数据
            adapter.data.childMap.clear();
            adapter.data.groups.clear();
            adapter.data.allChildren.clear();
            adapter.notifyDataSetChanged();
        }
        refreshLayout.setRefreshing(false);
        refreshLayout.setEnabled(true);
        isLoading = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // A missing id reads as 0, and a missing "type" reads as 0, which is TYPE_CATEGORY.
        forumId = bundle.getInt("melvodex_forum_id", 0);
        forumIdText = String.valueOf(forumId);
        browseType = bundle.getInt("type");
        recyclerParent = hostActivity.findViewById(com.syledor.tapatalkpro.activity.R.id.recycler_parent);

        // The host must be a SlidingMenuActivity, or this cast throws.
        forumStatus = ((SlidingMenuActivity) getActivity()).forumStatus;

        if (forumStatus != null) {
            dataHelper = new SubforumClickHandler(hostActivity, forumStatus);
            SubforumPresenter subforumPresenter = new SubforumPresenter(forumStatus, hostActivity);
            presenter = subforumPresenter;
            // Keeps a listener that is already set and only fills an empty one.
            if (subforumPresenter.listener == null) {
                subforumPresenter.listener = SubforumBrowseFragment.this;
            }

            // initialize RecyclerView
            RecyclerViewExpandableItemManager expandableItemManager = new RecyclerViewExpandableItemManager(null);
            adapter = new SubforumExpandableAdapter(hostActivity, forumStatus, expandableItemManager, browseType == TYPE_SUBSCRIBED);
            adapter.showElevation = true;
            adapter.listener = new SubforumClickListener(SubforumBrowseFragment.this);
            recyclerView.setLoadingMoreEnabled(false);
            // Index -1 appends the decoration after any already added.
            recyclerView.addItemDecoration(new SectionSpacingDecoration(this), -1);

            if (browseType == TYPE_CATEGORY) {
                adapter.showMenu = true;
                recyclerView.setAdapter(expandableItemManager.createWrappedAdapter(adapter));

                StickyLayoutManager layoutManager = new StickyLayoutManager(hostActivity, adapter);
                SubforumLayoutListener layoutListener = new SubforumLayoutListener(SubforumBrowseFragment.this);
                layoutManager.f = layoutListener;
                // the header positioner, once created, gets the same listener
                StickyHeaderDecoration positioner = layoutManager.a;
                if (positioner != null) {
                    positioner.host = layoutListener;
                }
                recyclerView.setLayoutManager(layoutManager);
            } else {
                adapter.showMenu = false;
                recyclerView.setAdapter(expandableItemManager.createWrappedAdapter(adapter));
                CustomizeLinearLayoutManager inboxLayoutManager = new CustomizeLinearLayoutManager(hostActivity);
                recyclerView.setLayoutManager(inboxLayoutManager);
            }

            refreshLayout.setOnRefreshListener(new SubforumRefreshListener(SubforumBrowseFragment.this));
            // Swipe refresh stays off until the first load callback enables it; for a logged-out
            // user in subscribed mode no load runs, so it stays off.
            refreshLayout.setEnabled(false);
            isLoading = false;
            // Subscribed lists need a login; a logged-out user gets the no-permission message and
            // no load starts.
            if (!forumStatus.isLogin() && browseType == TYPE_SUBSCRIBED) {
                showNoData(com.melvodex.iap.R.string.no_permission_feature, com.syledor.tapatalkpro.activity.R.drawable.empty_lock);
                hideLoading();
                refreshLayout.setRefreshing(false);
            } else
                tryLoadData();
        } else {
            // Without a forum status nothing is built, leaving presenter and adapter null, which
            // onDestroy and onConfigurationChanged check for.
            showNoForums();
        }
    }

    public final void showNoForums() {
        showNoData(com.melvodex.iap.R.string.no_forums, com.syledor.tapatalkpro.activity.R.drawable.empty_forum);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        
        if (getActivity() == null)
            return;

        menu.removeGroup(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the presenter's pending work, but only if onActivityCreated created a presenter.
        if(presenter != null)
            ((SubforumPresenter)presenter).cancelPending();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        switch (mi.getItemId()) {
            case 1001:
                refreshData();
                return true;
        }

        return super.onOptionsItemSelected(mi);
    }

    /**
     * Category mode deletes both cached-list timestamps for this forum, then queues a new category
     * task; subscribed mode reruns the loader. The first key joins the prefix, forum id and user
     * id, so id 12 and user 34 give "cache_subforumlist_time1234"; the second uses the forum id
     * alone.
     */
    public final void refreshData() {
        refreshLayout.setRefreshing(true);
        if (browseType == TYPE_CATEGORY) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(hostActivity);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(new StringBuilder("cache_subforumlist_time")
                    .append(forumStatus.getId())
                    .append(forumStatus.getUserId()).toString());
            editor.remove("cache_subforumlist_time" + forumStatus.getId());
            editor.apply();
            loadCategoryData();

        } else {
            loadSubscribedSubforums();
        }
    }

    public final void loadSubscribedSubforums() {
        // Loads on the io scheduler and delivers on the main thread, bound to the host activity's
        // lifecycle so emissions stop once it ends.
        new SubforumLoader(forumStatus, hostActivity)
                .loadSubforums()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(hostActivity.bindToLifecycle())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(Object o) {
                        // Each emission is taken as a list of subforums; after filling the view it
                        // broadcasts the stored category list through ForumHelper with the flag
                        // false.
                        ArrayList<Subforum> topics = (ArrayList<Subforum>) o;
                        onSubscribedSubforumsLoaded(topics, true);
                        ForumHelper.sendUpdateSubforumList(TkForumDaoCore.getSubforumDao().fetchCategoryData(forumStatus.getForumId()), false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Keeps any list already shown, so only an empty adapter switches to
                        // no-forums; swipe refresh and isLoading are reset as in the success path.
                        if (!adapter.hasGroups()) {
                            showNoForums();
                            hideLoading();
                        }
                        refreshLayout.setRefreshing(false);
                        refreshLayout.setEnabled(true);
                        isLoading = false;
                    }
                });
    }

    @Override
    public void onSubforumUpdated(String forumId, Subforum subforum, int actionId) {
        // actions 0 and 1 are subscription changes and reload the data; the rest only refresh the list
        if (actionId != 0 && actionId != 1) {
            adapter.refresh();
        } else {
            // loadData2 returns at once if a load is still running.
            loadData2();
        }
    }

    @Override
    public void onEvent(ExtraBundle bundle) {
        HashMap<String, Object> extras = bundle.getExtras();
        ArrayList<Subforum> list;
        boolean isFromAll;
        Subforum subforum;
        switch (bundle.getName()) {
            case "com.syledor.tapatalkpro.activity|get_category_subforum":
                if (browseType != TYPE_CATEGORY) {
                    return;
                }
                // Events for other forums are ignored; the carried id must equal this forum's id.
                if (forumStatus.getForumId().equals(extras.get("melvodex_forumid"))) {
                    list = (ArrayList<Subforum>) extras.get("data_list");
                    // Cleared before delivering so that an empty result shows no-forums instead of
                    // the loading view.
                    hasCachedData = false;
                    onSubforumsLoaded(list);
                    ArrayList<Subforum> subscribeSubforums = TkForumDaoCore.getSubforumDao().fetchSubscribeSubforums(forumStatus.getForumId());
                    // Broadcasts the stored subscribed subforums with the flag true; in the
                    // update_subforum_list case below, only subscribed mode takes lists whose
                    // is_from_all is true.
                    ForumHelper.sendUpdateSubforumList(subscribeSubforums, true);
                }
                break;
            case "com.syledor.tapatalkpro.activity|update_subforum_list":
                isFromAll = (Boolean) bundle.getExtras().get("is_from_all");
                list = (ArrayList<Subforum>) extras.get("data_list");
                // Category mode takes only lists not from the full load and subscribed mode only
                // those that are; any other pairing is dropped.
                if (browseType == TYPE_CATEGORY && !isFromAll) {
                    onSubforumsLoaded(list);
                } else if (browseType == TYPE_SUBSCRIBED && isFromAll) {
                    onSubscribedSubforumsLoaded(list, false);
                }
                break;
            case "update_color":
                // Redraws every row only when the event's forumid equals this forum's id.
                if(bundle.getExtras().get("forumid").equals(forumStatus.getId()))
                    adapter.notifyDataSetChanged();
                break;
            case "com.syledor.tapatalkpro.activity|update_subforum":
                String subforumId = (String) extras.get("subforumid");
                subforum = TkForumDaoCore.getSubforumDao().fetchSubforum(forumStatus.getForumId(), subforumId);

                // The stored subscribe flag picks the action, 1 when not subscribed and 0 when
                // subscribed; both reload through loadData2.
                onSubforumUpdated(forumStatus.getForumId(), subforum,
                        !subforum.isSubscribe() ? 1 : 0);
                break;
            case "com.syledor.tapatalkpro.activity|home_markallread":
                // Mark-all-read passes action 3, which only refreshes the adapter.
                onSubforumUpdated(forumStatus.getForumId(), null, 3);
                break;
            case "com.syledor.tapatalkpro.activity|get_category_subforum_error":
                // A permission error for this forum empties the list, shows the server's text in
                // the empty view, and hands the code, text and link to the shared error display.
                if (forumStatus.getForumId().equals(extras.get("melvodex_forumid"))) {
                    int errorCode = (int) extras.get("permission_error_code");
                    String errorMsg = (String) extras.get("permission_error_txt");
                    String url = (String) extras.get("permission_error_url");

                    // 清空已显示的数据
                    adapter.data.childMap.clear();
                    adapter.data.groups.clear();
                    adapter.data.allChildren.clear();
                    adapter.notifyDataSetChanged();

                    refreshLayout.setRefreshing(false);
                    hideLoading();

                    showNoDataMessage(errorMsg, com.syledor.tapatalkpro.activity.R.drawable.empty_forum);

                    FeedForumItem feedAction = new FeedForumItem("forum_browse_tab",
                            errorCode, errorMsg, url);
                    ViewGroupUtilsApi14.showError(feedAction, hostActivity, forumStatus);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the horizontal margin for the new configuration to the list's container,
        // zeroes the list's own padding, then redraws every row.
        if (recyclerParent != null) {
            int margin = (int) (getResources().getDimension(R.dimen.activity_lone_horizontal_margin));
            recyclerParent.setPadding(margin, 0, margin, 0);
        }
        if (recyclerView != null && adapter != null) {
            recyclerView.setPadding(0, 0, 0, 0);
            adapter.notifyDataSetChanged();
        }
    }
}
