/*
 * Runs topic searches for one forum and shows them in a single adapter list, with history keyword
 * Strings at the head and result topics after them. searchNormal and searchAdvanced build a
 * request stream and pass it to subscribeResults, which works out the last page, appends topics,
 * advances page and clears isLoading. keyword, lastKeyword, searchId, page and isLoading come from
 * the base class and decide whether a call sends a new query or returns early. showHistory and
 * showSearchHistory merge history into the front of adapter.items, and the adapter's click
 * listeners clear or delete entries through the search activity. Moderation events and card
 * actions change or open topics already in the list.
 */
package app.forum.search;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ViewGroupUtilsApi14;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.util.UserAgent;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import app.forum.follow.ForumHelper;
import app.forum.follow.ItemClickListener;
import app.util.ExtraBundle;
import app.util.StringUtils;
import app.post.data.TopicSection;
import moderate.topic.ModerationHelper;
import app.forum.cache.AppUtils;
import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * Topic search tab; history rows are Strings at the head of adapter.items and result rows are
 * topics after them.
 */
public class TopicTitleSearchFragment extends AbstractForumSearchFragment {

    public static final int INITIAL_INDEX = 0;

    /**
     * Created in createAdapter; every other method uses it without a null check except
     * resetAdapterState, so createAdapter must run before any search or history call.
     */
    public SearchResultAdapter adapter;

    /**
     * Divisor for the page count in subscribeResults; searchNormal sets it to 10 and
     * searchAdvanced to 20 before each request, so it matches the page size of the last request
     * sent.
     */
    private int resultsPerPage = 20;

    /**
     * searchType is later compared with 2 to label result clicks as Title or Topic in analytics.
     */
    public static TopicTitleSearchFragment newInstance(String subforumId, String threadId, int searchType) {
        TopicTitleSearchFragment f = new TopicTitleSearchFragment();

        f.searchType = searchType;
        f.subforumId = subforumId;
        f.threadId = threadId;

        return f;
    }

    //==============================
    //  Helper
    //==============================

    @Override
    public RecyclerView.Adapter
    createAdapter() {

        // The adapter gets the activity, this fragment, a row-click listener and a delete-icon
        // listener; the delete listener forwards the raw position without the -1 check the row
        // listener makes.
        adapter = new SearchResultAdapter(
            searchActivity,
            this,
            new ItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {

                    // -1 means the click had no adapter position, for example when the row is
                    // being removed, so it is dropped.
                    if (position == -1) {
                        return;
                    }

                    // 0: clear-history row, 1: history keyword row
                    if (adapter.getItemViewType(position) == 0) {
                        // The activity's stored history is cleared first, then the adapter's copy,
                        // and the whole list is redrawn because several rows disappear at once.
                        searchActivity.clearSearchHistory();
                        adapter.clearHistory();
                        adapter.notifyDataSetChanged();
                    } else if (adapter.getItemViewType(position) == 1) {
                        // Stores the picked keyword in the fragment as well, so later searches and
                        // the adapter use the same term.
                        keyword = (String) adapter.items.get(position);
                        // searchSubmitted is static on ForumSearchActivity, so the flag is shared
                        // by every instance, not just this screen.
                        searchActivity.applySearchKeyword(keyword);
                        ForumSearchActivity.searchSubmitted = true;
                    }
                }
            },
            new ItemClickListener() {

                @Override
                public void onItemClick(View view, int position) {
                    searchActivity.removeHistoryItem(position);
                }
            }
        );

        // Seeds the adapter with the current keyword; subscribeResults sets it again with each
        // result batch.
        adapter.keyword = keyword;

        return adapter;
    }

    @Override
    public void searchNormal(int mode) {

        if (!keepSearchId)
            searchId = null;

        SearchResultParser requester = this.requester;
        // LinkedHashMap keeps insertion order, so parameters go to TopicSearchAction as keywords,
        // page, perPage and then searchId when present.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();

        // Servers with JSON support get the plain string; the rest get the keyword as UTF-8 bytes.
        if (requester.forumStatus.isJsonSupport(requester.context)) {
            params.put("keywords", keyword);
        } else {
            params.put("keywords", StringUtils.getUtf8Bytes(keyword));
        }

        params.put("page", page);
        // Normal search pages by 10, while SearchRequest asks for 20 per page.
        params.put("perPage", 10);
        resultsPerPage = 10;

        // The search id is sent only when the forum supports it and one exists; it was cleared
        // above unless keepSearchId is set.
        if (requester.forumStatus.isSearchIDEnabled() && searchId != null) {
            params.put("searchId", searchId);
        }

        // TopicSearchAction emits into a BUFFER-mode emitter, SearchResultMapper turns each result
        // into a TopicSection, and the inherited processResults wraps the stream before
        // subscribeResults adds the paging logic.
        subscribeResults(processResults(
            Observable.create(new TopicSearchAction(requester, params), Emitter.BackpressureMode.BUFFER)
                .map(new SearchResultMapper(requester))
        ));
    }

    @Override
    public void showHistory(ArrayList<String> historyList) {

        // With a null or empty historyList only the no-data view and the delete icon change;
        // current rows stay.
        hideNoData();
        adapter.showDeleteIcon = false;

        if (AppUtils.isCollectionNotEmpty(historyList)) {
            // Takes out every String, history and the clear marker alike, before putting the new
            // history at the front; the remaining results keep their order.
            Iterator<Object> iterator = adapter.items.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() instanceof String) {
                    iterator.remove();
                }
            }

            // Example: history [a, b] and items [x, t1, t2], with x a String, become [a, b, t1,
            // t2]; no clear-history marker is added here.
            ArrayList<Object> merged = new ArrayList<>();
            merged.addAll(historyList);
            merged.addAll(adapter.items);
            adapter.items.clear();
            adapter.items.addAll(merged);
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void clearList() {
        // History and results are removed together.
        adapter.items.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeHistoryItem(int pos) {
        List<Object> items = adapter.items;

        // Only a String row at an index below the size is removed; a position past the end or on a
        // topic leaves the list as it is.
        if (items != null && items.size() > pos && adapter.items.get(pos) instanceof String) {
            adapter.items.remove(pos);

            // only the clear-history row is left
            if (adapter.items.size() == 1 && adapter.items.get(0) instanceof String) {
                // Example: [a, type_clear_history] with a removed leaves one String, so the list
                // is emptied.
                adapter.items.clear();
            }

            adapter.notifyDataSetChanged();
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void resetAdapterState() {
        // The null check lets this run before createAdapter has built the adapter.
        if (adapter != null)
            adapter.clearHistory();
    }

    //================================
    //  AbstractSearchFragment
    //================================

    @Override
    public void searchAdvanced(int mode) {

        // An empty keyword shows history instead of searching and releases isLoading so a later
        // request can start.
        if (StringUtils.isEmptyString(keyword)) {
            showSearchHistory();
            isLoading = false;
            return;
        }

        // Same keyword without keepSearchId means no new query; isLoading is reset so paging is
        // not left blocked.
        if (keyword.equals(lastKeyword) && !keepSearchId) {
            if (!adapter.isEmpty() && isRefresh) {
                // On a refresh with rows showing, only the adapter's history is cleared through
                // clearHistory and no request is sent.
                resetAdapterState();
            }
            isLoading = false;
            return;
        }

        // Recorded before the request, so a repeat call with the same keyword returns early above;
        // onPause and the wait-message branch clear it to allow a repeat.
        lastKeyword = keyword;
        hideNoData();
        // The list footer is shown while the request runs.
        recyclerView.setFootViewVisible(true);

        // A refresh clears every row; a new keyword without refresh keeps the leading history rows
        // and drops old results; with keepSearchId all rows stay and the next page is appended.
        if (isRefresh && !keepSearchId) {
            adapter.items.clear();
            adapter.notifyDataSetChanged();
        } else if (!keepSearchId) {
            if (adapter.items != null) {
                // keep only the leading history keywords
                ArrayList<Object> historyItems = new ArrayList<>();
                // The copy stops at the first non-String, so Strings after a topic are dropped
                // too: [a, b, t1, c] keeps [a, b].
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

        // Advanced search pages by 20, which subscribeResults uses as the divisor for this
        // request.
        resultsPerPage = 20;
        AdvancesearchContrast advancedContrast = new AdvancesearchContrast();

        // Only modes 0 (all topics) and 2 (titles only) start a search; any other mode does
        // nothing and leaves isLoading as it was.
        switch (mode) {
            case 0:
                advancedContrast.SHOWPOSTS = false;
                advancedContrast.TITLEONLY = false;

                // The two modes differ only in TITLEONLY; the flags are passed to the inherited
                // buildSearchObservable.
                subscribeResults(buildSearchObservable(advancedContrast));
                break;

            case 2:
                advancedContrast.SHOWPOSTS = false;
                advancedContrast.TITLEONLY = true;

                subscribeResults(buildSearchObservable(advancedContrast));
                break;
        }
    }

    @Override
    public void onSearchReady(ForumSearchActivity activity) {
        // History is shown as soon as the activity is ready, before any keyword is searched.
        showSearchHistory();
    }

    /**
     * Subscribe results from advanced search
     *
     * @param searchResult return from normal search or advanced search method
     */
    public final void subscribeResults(Observable<TopicSection> searchResult) {

        // doOnNext runs before onNext for each batch, so the last-page check uses the page value
        // before onNext increments it.
        searchResult.doOnNext(new Action1<TopicSection>() {

            @Override
            public void call(TopicSection topicSection) {

                // Page count at resultsPerPage rounded up, for example count 45 at 20 per page
                // gives 2 + 1 = 3 pages; under one page it is always 1.
                int maxPage = topicSection.count / resultsPerPage;

                if (topicSection.count % resultsPerPage != 0) {
                    maxPage++;
                }

                // This also covers count 0, which the division gives as maxPage 0, a value page
                // would never match.
                if (topicSection.count < resultsPerPage) {
                    maxPage = 1;
                }

                // Paging stops when the page being loaded is the last one.
                if (page == maxPage) {
                    recyclerView.setNoMore(true);
                }
            }
        })
        .subscribe(new Subscriber<TopicSection>() {

            @Override
            public void onCompleted() {
                // nothing
            }

            @Override
            public void onError(Throwable e) {

                // isLoading is always reset; the empty message shows only when the list is empty.
                if (adapter.isEmpty()) {
                    showSearchEmpty(keyword);
                }
                isLoading = false;
            }

            @Override
            public void onNext(TopicSection topicSection) {

                hideNoData();

                // show no data message
                if (topicSection.title != "" && !topicSection.hasMore
                    && (topicSection.topics == null || topicSection.topics.size() == 0)) {

                    showNoDataMessage(topicSection.title, R.drawable.empty_topic);
                    // Returning here skips adding topics and advancing page, so the next request
                    // asks for the same page again.
                    isLoading = false;
                    return;
                }

                // The wait message is recognized only by this English prefix of the returned
                // title.
                if (topicSection.title.toString().startsWith("This forum requires that you wait")) {
                    // Clearing lastKeyword lets the same keyword be searched again after the wait
                    // message.
                    lastKeyword = "";
                    Toast.makeText(
                        searchActivity,
                        topicSection.title.toString(),
                        Toast.LENGTH_SHORT
                    ).show();
                }

                adapter.keyword = keyword;

                if (topicSection.topics != null) {
                    adapter.items.addAll(topicSection.topics);
                    adapter.notifyDataSetChanged();
                }

                // Checked after adding topics; page is incremented after this, so the check
                // applies only to the first result page.
                if (page == 1 && adapter.isEmpty()) {
                    showSearchEmpty(keyword);
                }

                // page moves forward only after a batch arrives; onError leaves it, so the failed
                // page is requested again next time.
                page++;
                isLoading = false;
            }
        });

        // Runs once when subscribing, not per result, and only for pages after the first.
        if (page > 1) {
            // page is read at subscribe time, before any result arrives, so this logs the page
            // about to be loaded.
            ForumHelper.trackForumEvent(
                "forum_search_pagination",
                forumStatus,
                true
            );
        }
    }

    /**
     * Shows the search history.
     */
    public void showSearchHistory() {
        hideNoData();
        ArrayList<String> history = searchActivity.getSearchHistory();
        // Unlike showHistory, this turns the delete icon on for each keyword.
        adapter.showDeleteIcon = true;

        if (AppUtils.isCollectionNotEmpty(history)) {
            Iterator<Object> iterator = adapter.items.iterator();
            while (iterator.hasNext()) {
                if (iterator.next() instanceof String) {
                    iterator.remove();
                }
            }

            // Example: history [a, b] and items [t1] become [a, b, type_clear_history, t1].
            ArrayList<Object> merged = new ArrayList<>();
            merged.addAll(history);
            // Unlike showHistory, the clear-history marker goes after the keywords and ahead of
            // the results.
            merged.add("type_clear_history");
            merged.addAll(adapter.items);
            adapter.items.clear();
            adapter.items.addAll(merged);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEvent(ExtraBundle bundle) {

        // Events that are not moderation actions are ignored.
        if (ModerationHelper.isModerationAction(bundle.getName())) {

            // The adapter's live list is passed in, and the callbacks below remove rows from that
            // same list before redrawing.
            new ModerationHelper().applyModeration(
                bundle,
                adapter.items,
                new ModerationHelper.NoOpModerationCallback() {
                    @Override
                    public boolean deleteTopic(Topic topic, boolean success, int mode) {

                        // On SMF forums, or when mode is 2, the topic is taken out of the list;
                        // otherwise it stays and is only redrawn.
                        if (forumStatus.isSMF() || mode == 2) {
                            adapter.items.remove(topic);
                        }

                        adapter.notifyDataSetChanged();
                        // True is returned in every case, whatever success holds.
                        return true;
                    }

                    @Override
                    public boolean updateNewPost(Topic realTopic, boolean success) {

                        if (forumStatus.isSMF()) {
                            // Only SMF forums drop the topic after a new-post update; elsewhere it
                            // stays and is redrawn.
                            adapter.items.remove(realTopic);
                        }

                        adapter.notifyDataSetChanged();
                        return true;
                    }

                    @Override
                    public void onModerated() {
                        adapter.notifyDataSetChanged();
                    }
                }
            );
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        // Clearing lastKeyword makes the next search after resuming run even if the keyword has
        // not changed.
        lastKeyword = "";
    }

    @Override
    public void onPostAction(CardActionName actionName, Topic topic) {

        // Switches on the enum ordinal, so reordering CardActionName changes which branch runs.
        switch (actionName.ordinal()) {
            case 31:
            case 36:
                // The topic opens with the source labels search and feed and the value 4 as
                // passed; the analytics Type label comes from searchType.
                UserAgent.openTopic(
                    searchActivity,
                    topic,
                    forumStatus,
                    "search",
                    "feed",
                    4
                );

                MelvodexTracker.getInstance().logEventWithParam(
                    "Forum Search: Search Result Click",
                    "Type",
                    searchType == 2 ? "Title" : "Topic"
                );
                break;

            case 35:
            case 37:
                // Falls back to the display name only when the author name is null.
                String displayName = topic.getAuthorName() != null ?
                    topic.getAuthorName() :
                    topic.getAuthorDisplayName();

                // The profile opens in the forum held on forumStatus, using the author id and icon
                // from the topic.
                ViewGroupUtilsApi14.openForumProfile(
                    searchActivity,
                    displayName,
                    topic.getAuthorId(),
                    topic.getIconUrl(),
                    forumStatus.melvodexForum
                );

                MelvodexTracker.getInstance().logEventWithParam(
                    "Forum Search: Search Result Click",
                    "Type",
                    searchType == 2 ? "Title" : "Topic"
                );
                break;

            case 32:
                // The menu gets the adapter along with the topic and forum status.
                ViewGroupUtilsApi14.showTopicMenu(
                    this.searchActivity,
                    topic,
                    this.forumStatus,
                    adapter
                );
                break;

            default:
                // nothing.
        }
    }
}
