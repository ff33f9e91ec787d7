/*
 * Searches the current forum's cached subforums by keyword and lists the matches, showing the
 * user's search history when the keyword is empty. performSearch records the keyword, skips a
 * repeat of the last one, trims or clears the adapter's list and calls loadSubforums.
 * loadSubforums queries the subforum DAO on an io thread and appends the results on the main
 * thread. The adapter's items mix String rows (history keywords and a clear-history marker) with
 * Subforum rows, and the click listener picks an action by view type. onActivityCreated builds the
 * adapter, so it must run before any search or history call.
 */
package app.forum.search;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;

import app.feed.item.SubforumClickHandler;
import app.forum.cache.AppUtils;
import app.forum.follow.ItemClickListener;
import app.util.StringUtils;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SubforumSearchFragment extends AbstractSearchFragment {

    public static final int DEFAULT_POSITION = 0;

    public ForumSearchActivity activity;

    public SubforumCardAdapter adapter;
    public SubforumClickHandler subforumHelper;
    public ForumStatus forumStatus;

    private Subscription subforumSubscription;

    public void loadSubforums() {

        // Dropping the previous subscription keeps an older query's results from being appended
        // after a newer keyword's.
        if (subforumSubscription != null) {
            subforumSubscription.unsubscribe();
        }

        subforumSubscription = Observable
            .create(new Action1<Emitter<ArrayList<Subforum>>>() {

                @Override
                public void call(Emitter<ArrayList<Subforum>> emitter) {

                    // The fragment's keyword field is read when this runs on the io thread, not
                    // when the Observable is built.
                    emitter.onNext(
                        TkForumDaoCore.getSubforumDao().fetchDataWithKeyword(
                            forumStatus.getForumId(),
                            keyword
                        )
                    );
                }
            }, Emitter.BackpressureMode.BUFFER)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<ArrayList<Subforum>>() {

                @Override
                public void call(ArrayList<Subforum> subforums) {
                    // Hides the footer that performSearch made visible before the query started.
                    recyclerView.setFootViewVisible(false);

                    if (subforums != null) {
                        // Results are appended after any history Strings that performSearch kept,
                        // not in place of them.
                        adapter.items.addAll(subforums);
                        adapter.notifyDataSetChanged();
                    }

                    // The empty state appears only when the list holds nothing at all, history
                    // rows included.
                    if (adapter.items.size() == 0) {
                        showSearchEmpty(keyword);
                    }
                }
            });
    }

    @Override
    public void performSearch(String keyword, boolean isRefresh) {

        this.keyword = keyword;

        // Resetting lastKeyword means the next non-empty keyword always runs a query, even if it
        // matches the one before.
        if (StringUtils.isEmptyString(this.keyword)) {
            lastKeyword = null;
            showSearchHistory();
            return;
        }

        // A repeat of the last keyword runs no query; a refresh only strips history rows from the
        // current results.
        if (this.keyword.equals(lastKeyword)) {
            if (isRefresh) {
                adapter.clearHistoryItems();
            }

            boolean isEmpty = adapter.items.size() == 0;

            if (isEmpty) {
                showSearchEmpty(this.keyword);
            }

            return;
        }

        lastKeyword = this.keyword;
        this.isRefresh = isRefresh;
        keepSearchId = false;
        hideNoData();
        recyclerView.setFootViewVisible(true);

        // keepSearchId was just set false, so the choice rests on isRefresh alone: a refresh
        // empties the list, otherwise the leading history Strings are kept.
        if (this.isRefresh && !keepSearchId) {
            adapter.items.clear();
            adapter.notifyDataSetChanged();
        } else if (!keepSearchId) {
            if (adapter.items != null) {
                // keep only the leading history keywords
                ArrayList<Object> historyItems = new ArrayList<>();
                // Copies Strings up to the first non-String; for example ["a", "b", Subforum, "c"]
                // becomes ["a", "b"].
                for (Object item : adapter.items) {
                    if (!(item instanceof String)) {
                        break;
                    }
                    historyItems.add(item);
                }
                adapter.items.clear();
                adapter.items.addAll(historyItems);
                adapter.notifyDataSetChanged();
            }
        }

        loadSubforums();
    }

    public void showSearchHistory() {

        hideNoData();
        ArrayList<String> history = activity.getSearchHistory();
        adapter.deleteMode = true;

        // With history ["x", "y"] the list becomes ["x", "y", "type_clear_history"]; with no
        // history the current items stay as they are.
        if (AppUtils.isCollectionNotEmpty(history)) {
            adapter.items.clear();
            adapter.items.addAll(history);
            adapter.items.add("type_clear_history");
            adapter.notifyDataSetChanged();
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void showHistory(ArrayList<String> keywords) {

        hideNoData();
        // Unlike showSearchHistory, this turns delete mode off and adds no clear-history row; an
        // empty keyword list leaves the items unchanged.
        adapter.deleteMode = false;

        if (AppUtils.isCollectionNotEmpty(keywords)) {
            adapter.items.clear();
            adapter.items.addAll(keywords);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearList() {
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeHistoryItem(int pos) {
        ArrayList<Object> items = adapter.items;

        // Only String rows are removed; a Subforum at pos, or a pos past the end, leaves the list
        // as it is.
        if (items != null && items.size() > pos && adapter.items.get(pos) instanceof String) {
            adapter.items.remove(pos);

            // only the clear-history row is left
            if (adapter.items.size() == 1 && adapter.items.get(0) instanceof String) {
                // For example ["x", "type_clear_history"] with pos 0 leaves one String, so the
                // list is emptied.
                adapter.items.clear();
            }

            adapter.notifyDataSetChanged();
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void resetAdapterState() {
        if (adapter != null) {
            adapter.clearHistoryItems();
        }
    }

    @Override
    public void loadData() {
        // we don't implement the method
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host must be a ForumSearchActivity, or this cast throws.
        activity = (ForumSearchActivity) getActivity();
        forumStatus = activity.forumStatus;

        setRefreshEnabled(false);
        // Built with null saved state and used below to wrap the adapter before it is set on the
        // RecyclerView.
        RecyclerViewExpandableItemManager expMgr = new RecyclerViewExpandableItemManager(null);

        subforumHelper = new SubforumClickHandler(activity, forumStatus);

        adapter = new SubforumCardAdapter(
            activity,
            activity.forumStatus,
            expMgr,
            new ItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {

                    // 2: subforum row, 0: clear-history row, 1: history keyword row
                    if (adapter.getGroupItemViewType(position) == 2) {
                        subforumHelper.openSubforum((Subforum) adapter.items.get(position));

                        MelvodexTracker.getInstance().logEventWithParam(
                            "Forum Search: Search Result Click",
                            "Type",
                            "Subforum"
                        );
                    } else if (adapter.getGroupItemViewType(position) == 0) {
                        activity.clearSearchHistory();
                        adapter.clearHistoryItems();
                        adapter.notifyDataSetChanged();
                    } else if (adapter.getGroupItemViewType(position) == 1) {
                        // Tapping a history keyword hands it to the activity through
                        // applySearchKeyword and sets the activity's static searchSubmitted flag.
                        activity.applySearchKeyword((String) adapter.items.get(position));
                        ForumSearchActivity.searchSubmitted = true;
                    }
                }
            },
            new ItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    // Delete taps are passed to the activity with the row position.
                    activity.removeHistoryItem(position);
                }
            }
        );

        recyclerView.setAdapter(expMgr.createWrappedAdapter(adapter));

        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);

        recyclerView.setLayoutManager(layoutManager);
        // The decoration overrides nothing, so it adds no offsets or drawing; index -1 appends it
        // after any existing decorations.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {}, -1);

        // The first screen shown is the search history, in delete mode.
        showSearchHistory();
    }
}
