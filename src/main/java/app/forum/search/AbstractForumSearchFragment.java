/*
 * Runs forum searches once the forum status has loaded, and feeds their results to a recycler view
 * that subclasses fill. onActivityCreated loads the status in the background, then builds the
 * list, the load-more listener and a SearchResultParser, sets isReady and calls onSearchReady.
 * performSearch decides whether a search starts again from page 1, and startSearch hands off to
 * searchAdvanced or searchNormal depending on the forum. Both paths pass their observable through
 * processResults, which delivers results on the main thread and remembers the server's search id
 * for the next page. startSearch does nothing while isLoading is true, so subclasses must clear it
 * whenever a search finishes or fails.
 */
package app.forum.search;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.util.AdvancesearchContrast;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.TkRxException;

import app.post.data.TopicSection;
import app.util.StringUtils;
import app.util.ForumStatusCache2;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class AbstractForumSearchFragment extends AbstractSearchFragment implements CardActionHandler {

    public String subforumId;
    public String threadId;
    public int searchType;
    /**
     * Set by startSearch before a request and cleared by subclasses when it ends; while true,
     * further startSearch calls are dropped.
     */
    public boolean isLoading;
    public boolean isAdvancedSearch;
    /** True once the forum status has loaded and searches can run. */
    public boolean isReady;

    /**
     * Next page to request: reset to 1 for a new search and for a fresh status, and advanced by
     * the subclass after a successful result.
     */
    public int page;
    
    public SearchResultParser requester;
    public ForumStatus forumStatus;

    /**
     * Taken from the name of each non-null section the server returns and sent back when the next
     * page is requested; cleared unless keepSearchId is set.
     */
    public String searchId;
    public ForumSearchActivity searchActivity;
    
    @Override
    public void performSearch(String keyword, boolean isRefresh) {
        this.keyword = keyword;
        this.isRefresh = isRefresh;
        this.keepSearchId = false;
        recyclerView.setNoMore(false);

        // An empty keyword or a new keyword restarts at page 1, while repeating lastKeyword keeps
        // the current page. For example, "cat" followed again by "cat" keeps the page, but "cat"
        // followed by "dog" resets it to 1.
        if (StringUtils.isEmptyString(this.keyword)) {
            startSearch(true);
        } else {
            if (this.keyword.equals(lastKeyword)) {
                startSearch(false);
            } else {
                startSearch(true);
            }
        }
    }
    
    public void startSearch(boolean isNewSearch) {
        // The guard blocks overlapping requests, so a scroll-triggered load cannot run during a
        // search that is still in flight.
        if (isLoading) {
            return;
        }

        if(isNewSearch){
            page = 1;
        }

        isLoading = true;

        if (isAdvancedSearch) {
            searchAdvanced(searchType);
        } else {
            searchNormal(searchType);
        }
    }

    public Observable<TopicSection> buildSearchObservable(AdvancesearchContrast contrast) {
        contrast.THREADID = threadId;
        contrast.FORUMID = subforumId;
        contrast.KEYWORD = keyword;
        // A new search must not continue the previous server result set, so the id survives only
        // for load-more calls, which set keepSearchId.
        if (!keepSearchId) {
            searchId = null;
        }

        return processResults(
                Observable.create(new SearchRequest(requester, page, contrast, searchId),
                        Emitter.BackpressureMode.BUFFER).map(new SearchResultMapper(requester))
        );
    }

    public final Observable<TopicSection> processResults(Observable<TopicSection> observable) {
        // Binding to the activity lifecycle drops delivery after the activity is destroyed, and
        // observeOn keeps all the view updates below on the main thread.
        return observable
                .compose(searchActivity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        TopicSection topicSection = (TopicSection) o;
                        // The footer is hidden for every emission, including null ones, because
                        // this step runs before the filter removes nulls.
                        recyclerView.setFootViewVisible(false);
                        if (topicSection != null) {
                            searchId = topicSection.name;
                        }
                    }
                })
                .filter(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return (TopicSection) o != null;
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Restores the keys written by onSaveInstanceState; fragments built through newInstance
        // lose these fields on recreation unless they are saved.
        if (savedInstanceState != null){
            searchType = savedInstanceState.getInt("search_fragment_type");
            subforumId = savedInstanceState.getString("subforum_id");
            threadId = savedInstanceState.getString("thread_id");
        }

        // The host activity must be a ForumSearchActivity, or this cast fails.
        searchActivity = (ForumSearchActivity) getActivity();
        ForumStatusCache2.SingletonHolder.INSTANCE.loadStatus(searchActivity, searchActivity.melvodexForum)
                .compose(searchActivity.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        if (searchActivity != null) {
                            // A failed status load shows the error's message and closes the search
                            // screen, because no search can run without a status.
                            TkRxException exception = (TkRxException) e;
                            Toast.makeText(searchActivity, exception.getMsg(), Toast.LENGTH_SHORT).show();
                            searchActivity.finish();
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        ForumStatus eventStatus = (ForumStatus) o;
                        if (eventStatus == null) {
                            searchActivity.finish();
                            return;
                        }
                        forumStatus = eventStatus;
                        isAdvancedSearch = forumStatus.isAdvancedSearch();
                        // Clears any loading flag left from before, so the first startSearch is
                        // not dropped.
                        isLoading = false;
                        setRefreshEnabled(false);
                        page = 1;
                        isReady = true;

                        CustomizeLinearLayoutManager linearLayoutManager = new CustomizeLinearLayoutManager(searchActivity);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(createAdapter());
                        // The listener and the decoration keep a reference to this fragment for
                        // later load-more calls and empty-state drawing.
                        recyclerView.setLoadingListener(new SearchLoadMoreListener(AbstractForumSearchFragment.this));
                        recyclerView.addItemDecoration(new EmptyCardDecoration(AbstractForumSearchFragment.this), -1);

                        // The requester must exist before onSearchReady, because subclass search
                        // methods read its forum status and context.
                        requester = new SearchResultParser(searchActivity, forumStatus);
                        onSearchReady(searchActivity);
                    }
                });
    }

    public abstract RecyclerView.Adapter createAdapter();

    public abstract void onSearchReady(ForumSearchActivity activity);

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("subforum_id", subforumId);
        outState.putString("thread_id", threadId);
        outState.putInt("search_fragment_type", searchType);
    }

    public abstract void searchNormal(int page);

    public abstract void searchAdvanced(int page);

    @Override
    public void loadData() {

    }
}
