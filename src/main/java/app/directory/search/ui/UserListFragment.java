/*
 * Discussion search screen built on BaseExploreFragment. search(topic) resets paging state and
 * cancels earlier subscriptions; an empty topic only clears result cards. Otherwise forum cards
 * are built on the io scheduler, the groups are replaced, and two polls 100 ms apart run the
 * trending and forum searches, whose results SearchResultSubscriber merges. Scrolling down inside
 * the forum-less trending card requests the next page with pageNumber and cursor. The fields
 * keyword, hasMore, cursor and isLoadingTail are shared with the mapper and subscribers, which
 * update them from search responses.
 */
package app.directory.search.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.account.sync.SearchSession;
import app.account.sync.SearchTrendingRepo;
import app.forum.cache.AppUtils;
import app.model.PagedList;
import app.util.ErrorLogger;
import app.util.StringUtils;

import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.UserAgent;
import com.melvodex.postlib.model.Topic;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UserListFragment extends BaseExploreFragment {

    public Subscription requestSubscription;
    public Subscription pollSubscription;

    public String keyword = "";
    public int pageNumber = 1;
    public boolean hasMore;
    public long cursor;

    /**
     * Set by ItemClickCallback on poll tick 0; the next search flags its session canceled and
     * drops it.
     */
    public SearchTrendingRepo pendingRequest;
    /**
     * True from search() until SearchResponseMapper handles the first trending page, and again
     * while a next page loads, so scrolling cannot start a duplicate request.
     */
    public boolean isLoadingTail = false;

    /**
     * Kept apart from the search subscriptions so cancelSubscriptions can also stop an in-flight
     * page load.
     */
    public Subscription loadMoreSubscription;

    @Override
    public void onListScrolled(RecyclerView list, int dx, int dy) {
        if (isLoadingTail){
            return;
        }
        // Only downward scrolls (dy > 0) count, and only while the last response reported more
        // topics.
        if (!loadingMore && !reachedEnd && dy > 0 && hasMore) {
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            int groupPosition = groupPositionOf(layoutManager.findLastVisibleItemPosition());
            // The tail group is the trending card: position 3 with no forum, as built by
            // createSearchCard(fragment, null) and SearchResponseMapper.
            boolean isTailGroup = adapter.items.get(groupPosition).position == 3
                    && adapter.items.get(groupPosition).forum == null;

            ErrorLogger.log(Log.VERBOSE, "TK-Search-Discussions",
                    "Last-Position: " + lastPosition + "\nGroup-position: " + groupPosition
                            + "\nIs-Melvodex-Card:" + isTailGroup);

            // Requires at least two children, so a card still holding only the one placeholder
            // from createSearchCard never triggers paging.
            if (isTailGroup
                    && adapter.items.get(groupPosition).getItems().size() > 1
                    && !isLoadingTail) {
                // The loading footer group is appended only once and stays until the next search
                // removes it.
                if (!adapter.items.contains(adapter.loadingItem)) {
                    adapter.items.add(adapter.loadingItem);
                    adapter.notifyDataSetChanged();
                }
                // Set before subscribing so further scroll events return early while this page
                // loads.
                isLoadingTail = true;
                // bindUntilEvent(DESTROY) ends the request if the activity is destroyed before the
                // page arrives.
                loadMoreSubscription =
                        new SearchTrendingRepo(activity)
                                .searchTrending(keyword, pageNumber, cursor)
                                .subscribeOn(Schedulers.io())
                                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new UserListSubscriber(UserListFragment.this));
            }
        }
    }

    @Override
    public void onListScrollStateChanged(RecyclerView view, int newState) {
        // Any scroll that is not idle (dragging or settling) hides the keyboard, and only inside
        // TKSearchContainerActivity, which owns the search box.
        if (newState != RecyclerView.SCROLL_STATE_IDLE && activity instanceof TKSearchContainerActivity){
            AppUtils.hideKeyboardView(getActivity(), ((TKSearchContainerActivity)activity).searchEditText);
        }
    }

    /**
     * Builds a position-3 card whose single String child is a placeholder; SearchResultSubscriber
     * later replaces it, and openSearchResult treats a String child as a see-more row.
     */
    public static PagedList createSearchCard(UserListFragment holder, MelvodexForum forum){
        PagedList fakeSearches = new PagedList();
        fakeSearches.forum = forum;
        fakeSearches.position = 3;
        fakeSearches.getItems().add("search_fake_card");
        return fakeSearches;
    }

    @Override
    public void search(final String topic) {
        if (adapter == null){
            return;
        }
        // Every paging value goes back to its start: page 1, cursor 0, no more pages, and
        // isLoadingTail true so scrolling stays blocked until the first page is mapped.
        keyword = topic;
        pageNumber = 1;
        refreshing = true;
        isLoadingTail = true;
        loadingMore = false;
        reachedEnd = false;
        cursor = 0l;
        hasMore = false;
        adapter.removeLoadingItem();
        // Stops the previous card, poll and page-load pipelines so their results cannot land after
        // the new query begins.
        cancelSubscriptions();

        if (StringUtils.isEmptyString(topic)) {//clear discussion items
            // Only position-3 result cards lose their children; the groups themselves and the
            // suggestion group stay.
            for(PagedList searchResult : this.adapter.items){
                if (searchResult.position == 3){
                    searchResult.getItems().clear();
                }
            }
            adapter.notifyDataSetChanged();
            for (int i = 0; i<adapter.items.size();i++){
                adapter.expandableManager.expandGroup(i);
            }
            return;
        }

        // The source reads the forum cache, so it is subscribed on io and its result is delivered
        // on the main thread.
        requestSubscription = Observable.create(new ForumSearchSourceAction(this), Emitter.BackpressureMode.BUFFER)
                .compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<PagedList>>() {
                    @Override
                    public void call(List<PagedList> searchCards) {
                        //make sure the list is still correct after IO ops
                        if (!keyword.equals(topic)){
                            return;
                        }
                        if (!AppUtils.isEmptyList(searchCards)) {
                            // Groups are rebuilt as the suggestion group first, then the cards;
                            // the suggestion group keeps whatever keywords it already held.
                            adapter.items.clear();
                            adapter.items.add(adapter.emptyItem);
                            adapter.items.addAll(searchCards);
                            adapter.notifyDataSetChanged();
                            adapter.expandableManager.expandAll();
                        }
                        // An unfinished trending request from an earlier search is flagged
                        // canceled and forgotten.
                        if (pendingRequest != null){
                            SearchSession session = pendingRequest.helper;
                            if (session != null) {
                                session.canceled = true;
                            }
                            pendingRequest = null;
                        }
                        // Emits ticks 0 and 1, about 100 ms and 200 ms after subscription;
                        // ItemClickCallback turns tick 0 into the trending search and tick 1 into
                        // the forum search, and flatMap merges them so their results may arrive in
                        // either order.
                        pollSubscription = Observable.interval(100, TimeUnit.MILLISECONDS)
                                .take(2)
                                .flatMap(new ItemClickCallback(UserListFragment.this, topic))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribe(new SearchResultSubscriber(UserListFragment.this));
                    }
                });
    }

    @Override
    public void onChildClicked(View parent, int group, int child) {
        // The group's position field acts as its view type: 0 is the suggestion group and 3 a
        // result card.
        int viewType = adapter.items.get(group).position;
        switch (viewType) {
            case 0:
                // The child index is read from emptyItem's keywords, and the keyword becomes the
                // new search query.
                String keyword = adapter.emptyItem.getItems().get(child);
                if (this.activity instanceof TKSearchContainerActivity){
                    ((TKSearchContainerActivity)this.activity).setSearchQuery(keyword, true);
                }
                break;
            case 3:
                openSearchResult(group, child);
                break;
            }
    }

    public final void openSearchResult(int group, int child) {

        // A Topic child opens that topic. A String child, the placeholder, opens forum search for
        // the card's forum with the current keyword. The forum-less card's placeholder opens
        // nothing.
        Object result = adapter.items.get(group).getItems().get(child);
        if (result instanceof Topic) {//topic result
            MelvodexTracker.getInstance().logEventWithParam("explore_discussion_result_click", "Type","Discussion");
            UserAgent.openTopic(activity, (Topic) result, "search", "feed",6);
        } else if (result instanceof String) {//see more result
            MelvodexTracker.getInstance().logEventWithParam("explore_discussion_result_click", "Type","All");
            PagedList card = adapter.items.get(group);
            MelvodexForum forum = card.forum;
            if (forum != null) {
                Intent intent = new Intent(activity, ForumSearchActivity.class);
                intent.putExtra("melvodex_forum_id", forum.getId());
                intent.putExtra("extra_recommend", true);
                intent.putExtra("extra_channel", "channel_global");
                // Uses the field, so the keyword is the one last searched, not anything typed
                // since.
                intent.putExtra("search_keyword", keyword);
                activity.startActivity(intent);
            }
        }
    }

    public final void cancelSubscriptions() {
        // Each subscription may be null if its pipeline never started, so each is checked before
        // unsubscribing.
        if (this.requestSubscription != null && !this.requestSubscription.isUnsubscribed()){
            this.requestSubscription.unsubscribe();
        }
        if (this.pollSubscription != null && !this.pollSubscription.isUnsubscribed()){
            this.pollSubscription.unsubscribe();
        }
        if (this.loadMoreSubscription != null && !this.loadMoreSubscription.isUnsubscribed()){
            this.loadMoreSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops all three pipelines when the fragment is destroyed, in addition to their lifecycle
        // bindings.
        cancelSubscriptions();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null if onActivityCreated has not run; otherwise the list is redrawn with
        // the current data on return.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
