/*
 * Runs a paged forum search in an expandable list. When the search text is empty, it shows
 * interest-tag categories instead. search() resets paging state and clears the adapter's groups,
 * then calls loadCategories() or loadSearchResults(). Scrolling to the last row requests the next
 * page through loadSearchResults(). The base-class flags refreshing, loadingMore and reachedEnd
 * are shared between the scroll handler and the Rx callbacks, which run on the main thread. query
 * decides whether a late result is still current. Child clicks are routed by each group's position
 * value to a tag search, a forum follow or open, or a category screen.
 */
package app.directory.search.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ViewGroupUtilsApi14;

import app.feed.card2.CardActionListener3;
import app.forum.cache.AppUtils;
import app.forum.follow.FollowController;
import app.model.PagedList;
import app.notice.award.ForumIntentBuilder;
import app.onboarding.ForumRepository;
import app.onboarding.OnboardingTagsLoader;
import app.forum.parse.ForumJsonParser;
import app.util.StringUtils;

import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.search.CategoryHorizontalActivity;
import com.syledor.tapatalkpro.directory.search.ExploreModel;
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.iap.R;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExploreSearchFragment extends BaseExploreFragment {

    /**
     * The running search request. A new request unsubscribes it first, so only one search at a
     * time feeds the adapter.
     */
    public Subscription searchSubscription;
    /**
     * Current search text. Null or empty means category mode: paging is off and tag results are
     * applied.
     */
    public String query;
    /**
     * Set after the first search completes or fails. While it is false, that outcome logs
     * explore_group_search, but only when the container's first tab is showing.
     */
    public boolean loaded = false;
    /**
     * Page of the latest request, starting at 1. search() resets it to 1 and each load-more adds
     * one.
     */
    public int page = 1;
    /**
     * Search type passed to searchForums. onActivityCreated can replace the default from the
     * addmoretype argument.
     */
    public String addMoreType = "all";
    /**
     * Listener attached by loadCategories. search() detaches it first, so repeated category loads
     * don't stack listeners.
     */
    public RecyclerView.OnScrollListener scrollListener2;


    /**
     * Appends a group with position 7 labelled with the current query, redraws, and expands every
     * group. loadSearchResults uses it when the first page fails or comes back empty.
     */
    public static void addLoadingCard(ExploreSearchFragment fragment) {
        PagedList item = new PagedList();
        item.position = 7;
        item.label = fragment.query;
        fragment.adapter.items.add(item);
        fragment.adapter.notifyDataSetChanged();
        fragment.expandableManager.expandAll();
    }

    @Override
    public void onListScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Any non-idle state (drag or fling) hides the container's search keyboard. Other host
        // activities are left alone.
        if (newState != RecyclerView.SCROLL_STATE_IDLE
                && activity instanceof TKSearchContainerActivity) {
            AppUtils.hideKeyboardView(activity, ((TKSearchContainerActivity) activity).searchEditText);
        }
    }

    @Override
    public void onListScrolled(RecyclerView recyclerView, int dx, int dy) {
        // No paging while a fresh search is still loading its first page.
        if (refreshing) {
            return;
        }

        // Load-more runs only on a downward scroll, with no page already loading and the end not
        // yet reached.
        if (!loadingMore && !reachedEnd && dy > 0) { // Scroll down +dy

            // Check whether it is in the process of search
            if (StringUtils.isEmptyString(query)) {
                // An empty query means categories are shown, and they have no further pages.
                return;
            }

            // loading more
            if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                // Fires when the last row is visible. For example, with 25 rows and last visible
                // index 24 (25 - 1), page goes from 1 to 2 and page 2 is requested. loadingMore
                // blocks repeat triggers until the request ends.
                loadingMore = true;
                page++;
                // The shared loading row is added at most once.
                if (!adapter.items.contains(adapter.loadingItem)) {
                    adapter.items.add(adapter.loadingItem);
                    adapter.notifyDataSetChanged();
                }
                loadSearchResults(page, query);
            }
        }
    }

    @Override
    public void search(String keyword) {
        // Detaches the category-mode listener; loadCategories attaches a new one each time it
        // runs.
        recyclerView.removeOnScrollListener(scrollListener2);
        adapter.addLoadingItem();

        if (adapter != null) {
            query = keyword;
            page = 1;
            // refreshing stays true until the first page's callbacks clear it, which blocks
            // load-more in the meantime.
            refreshing = true;
            loadingMore = false;
            reachedEnd = false;
            // Each group's children are emptied before the groups are dropped. Groups such as
            // recommendedItem and exploreHeader are adapter fields that get re-added later, and
            // without this their old rows would come back with them.
            for (PagedList pagedList : adapter.items) {
                pagedList.getItems().clear();
            }
            adapter.items.clear();
            adapter.addLoadingItem();

            page = 1;

            // An empty keyword switches back to categories; otherwise page 1 of the search is
            // requested.
            if (StringUtils.isEmptyString(keyword)) {
                loadCategories();
            } else {
                loadSearchResults(page, keyword);
            }
        }
    }

    /**
     * Requests one page of forums on the io scheduler and applies it on the main thread, bound to
     * the activity lifecycle. Inside the callbacks, page and keyword are this call's parameters,
     * not the fields, so each response knows which page and text it was requested for.
     */
    public final void loadSearchResults(int page, String keyword) {
        // Cancels the previous request so its results can't arrive after the new ones.
        if (null != searchSubscription) {
            searchSubscription.unsubscribe();
        }

        searchSubscription =
                new ForumRepository(activity)
                        .searchForums(keyword, 0, 0, null, addMoreType, page)
                        .subscribeOn(Schedulers.io())
                        .compose(activity.bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<ForumRepository.ForumPage>() {
                            @Override
                            public void onCompleted() {
                                // Completion ends both first-load and load-more states; reachedEnd
                                // keeps whatever onNext set.
                                adapter.removeLoadingItem();
                                refreshing = false;
                                loadingMore = false;
                                if (!loaded) {
                                    if (activity instanceof TKSearchContainerActivity
                                            && ((TKSearchContainerActivity) activity).viewPager.getCurrentItem() == 0) {
                                        MelvodexTracker.getInstance().logEvent2("explore_group_search");
                                    }
                                }
                                loaded = true;
                            }

                            @Override
                            public void onError(Throwable e) {
                                adapter.removeLoadingItem();
                                refreshing = false;
                                loadingMore = false;
                                // A failure marks the end, so scrolling won't request more. A
                                // later search() resets this flag.
                                reachedEnd = true;

                                if (!loaded) {
                                    if (activity instanceof TKSearchContainerActivity
                                            && ((TKSearchContainerActivity) activity).viewPager.getCurrentItem() == 0) {
                                        MelvodexTracker.getInstance().logEvent2("explore_group_search");
                                    }
                                }

                                loaded = true;

                                // Only a failed first page shows the query card; a failed later
                                // page keeps the rows already shown.
                                if (page == 1) {
                                    addLoadingCard(ExploreSearchFragment.this);
                                }
                            }

                            @Override
                            public void onNext(ForumRepository.ForumPage forumPage) {
                                // Drops the page if the query has changed since this request was
                                // made.
                                if (query.equals(keyword)) {
                                    // An empty page means there are no further pages.
                                    if (AppUtils.isCollectionEmpty(forumPage.forums)) {
                                        reachedEnd = true;
                                    }

                                    adapter.removeLoadingItem();

                                    // Child count before this page; it becomes the start of the
                                    // insert range.
                                    int size = adapter.recommendedItem.getItems().size();

                                    // Page 1 replaces earlier results; later pages append to them.
                                    if (page == 1) {
                                        adapter.recommendedItem.getItems().clear();
                                    }

                                    if (AppUtils.isCollectionNotEmpty(forumPage.forums)) {
                                        adapter.recommendedItem.getItems().addAll(forumPage.forums);
                                    }

                                    // search() cleared the groups, so the reused group is re-added
                                    // only when it is absent.
                                    if (!adapter.items.contains(adapter.recommendedItem)) {
                                        adapter.items.add(adapter.recommendedItem);
                                    }

                                    int index = 0;

                                    // Finds recommendedItem's group index, leaving 0 if it is not
                                    // found.
                                    for (int i = 0; i < adapter.getGroupCount(); i++) {
                                        if (adapter.items.get(i).equals(adapter.recommendedItem)) {
                                            index = i;
                                            break;
                                        }
                                    }

                                    if (page == 1) {
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // Later pages notify only the new range. With 20 children
                                        // before and 20 added, it inserts 20 children starting at
                                        // child 20 of that group.
                                        adapter.expandableManager.
                                                notifyChildItemRangeInserted(
                                                        index,
                                                        size,
                                                        adapter.recommendedItem.getItems().size() - size);

                                    }

                                    // Keeps the results group expanded after every change.
                                    adapter.expandableManager.expandGroup(index);

                                    // An empty first page shows the query card instead of an empty
                                    // list.
                                    if (page == 1 && AppUtils.isCollectionEmpty(forumPage.forums)) {
                                        addLoadingCard(ExploreSearchFragment.this);
                                    }
                                }
                            }
                        });

    }

    public final void loadCategories() {
        // While scrolling in category mode, this listener hides the keyboard of the container's
        // search field.
        scrollListener2 = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE
                        && activity instanceof TKSearchContainerActivity) {
                    AppUtils.hideKeyboardView(activity, ((TKSearchContainerActivity) activity).searchEditText);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener2);

        // Category card actions are handed to ViewGroupUtilsApi14.openTappedCard with the activity.
        adapter.listener = new CardActionListener3() {
            @Override
            public void onCardAction(CardActionName type , Object object, int groupPosition) {
                ViewGroupUtilsApi14.openTappedCard(type, object, activity, null);
            }
        };

        // Loads interest tags on the io scheduler, delivered on the main thread and bound to the
        // activity lifecycle.
        new OnboardingTagsLoader(activity)
                .loadTags(false)
                .subscribeOn(Schedulers.io())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<InterestTagBean>>() {
                    @Override
                    public void onNext(ArrayList<InterestTagBean> tagBeans) {
                        // Tags are applied only while the query is still empty, so a search
                        // started in the meantime keeps its own rows. An empty tag list removes
                        // the loading row and adds no group.
                        if (StringUtils.isEmptyString(query) ) {
                            adapter.removeLoadingItem();
                            if (AppUtils.isCollectionNotEmpty(tagBeans)) {
                                adapter.exploreHeader.getItems().clear();
                                adapter.exploreHeader.getItems().addAll(tagBeans);
                                adapter.items.add(adapter.exploreHeader);
                                adapter.notifyDataSetChanged();
                                adapter.expandableManager.expandAll();
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading row is removed only in category mode; otherwise it belongs
                        // to the running search.
                        if (StringUtils.isEmptyString(query)) {
                            adapter.removeLoadingItem();
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getBoolean("isfromaddmore", false);
            // Read before loadCategories runs, so every later search uses it; a missing argument
            // keeps all.
            addMoreType = getArguments().getString("addmoretype", "all");
        }
        new ExploreModel();
        // Starts in category mode, since no query is set yet.
        loadCategories();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != adapter) {
            // Redraws every row on resume; a null adapter is skipped.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChildClicked(View v, int groupPosition, int childPosition) {
        PagedList item = adapter.items.get(groupPosition);

        // The group's position value picks the action: 0 takes a tag from emptyItem, 2 takes a
        // forum from recommendedItem, and 6 takes a category tag. Other groups, such as the 7
        // card, ignore clicks.
        switch (item.position) {
            case 0 :
                String tag = adapter.emptyItem.getItems().get(childPosition);
                // The tag becomes the container's new search text.
                if (activity instanceof TKSearchContainerActivity) {
                    ((TKSearchContainerActivity) activity).setSearchQuery(tag, true);
                }
                break;
            case 2:
                // Logged for both following and opening the forum.
                MelvodexTracker.getInstance().logEventWithParam("explore_group_result_click", "Type", "Forum");

                Object forum = adapter.recommendedItem.getItems().get(childPosition);

                // The follow icon follows the forum with channel search and redraws the list
                // through ExploreRefreshSubscriber on a true result. A click anywhere else on the
                // row opens the forum.
                if (v.getId() == R.id.follow_icon) {
                    if (forum instanceof MelvodexForum) {

                        MelvodexForum localForum = (MelvodexForum) forum;
                        if (null != localForum) {
                            localForum.setChannel("search");
                            new FollowController(activity).followForumAsync(localForum)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(activity.bindToLifecycle())
                                    .subscribe(new ExploreRefreshSubscriber(this));
                        }
                    }
                } else {
                    if (forum instanceof MelvodexForum) {

                        // The object returned by resolveLocalForum, not the row's own object, gets
                        // the search channel and is opened with includeForum set.
                        MelvodexForum melvodexForum = ForumJsonParser.resolveLocalForum(activity, (MelvodexForum) forum);

                        melvodexForum.setChannel("search");
                        ForumIntentBuilder builder = new ForumIntentBuilder(activity, melvodexForum);
                        builder.includeForum = true;
                        builder.start();
                    }
                }
                break;
            case 6:
                // The child comes from the clicked group itself. The event is logged even when the
                // child is not an InterestTagBean.
                Object tagBean = adapter.items.get(groupPosition).getItems().get(childPosition);
                if (tagBean instanceof InterestTagBean) {
                    CategoryHorizontalActivity.startCategory(activity, (InterestTagBean) tagBean);
                }

                MelvodexTracker.getInstance().logEvent2("explore_category_card");
                break;
            default:
        }
    }

}
