/*
 * Shows a paged blog list for one forum inside a tab. onActivityCreated wires the views, URLs,
 * loader and adapter, and the first moment the tab is visible it calls refreshBlogs. refreshBlogs
 * shows any cached first page and then either loads blogs directly or fetches categories whose
 * callback loads blogs. loadBlogs builds its URL from the shared page and perPage fields and
 * applies the result to the adapter. The flags loading, pendingReload and hasMore, together with
 * page, are shared with the scroll, refresh and event handlers to gate further loads.
 */
package app.blog.list;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import app.account.entry.NavigationTabState;
import app.ads.AdRequestSender;
import app.blog.request.BlogListFetcher;
import app.cache.dir.CacheManager;
import app.forum.cache.AppUtils;
import app.forum.tasks.FeedParser;
import app.util.ExtraBundle;
import app.util.MapPrefs;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Blog list tab for one forum. It loads categories first (or goes straight to blogs for rss-hosted
 * CMS URLs), pages blogs by "page", and caches page 1 under blogListUrl.
 */
public class BlogListFragment extends NavigationTabState implements BlogListAdapter.ItemClickListener {
    /**
     * The inflated root view, so it is null until onCreateView runs. Most uses check for null
     * first.
     */
    public MultiSwipeRefreshLayout swipeRefresh;
    public SlidingMenuActivity activity;
    public BlogListAdapter adapter = null;
    public ForumStatus forumStatus = null;
    public ActionBar actionBar;
    public RecyclerView recyclerView;
    public CustomizeLinearLayoutManager layoutManager;
    public BlogListItem selectedBlog;
    /**
     * Starts false, so reloadPending and category events start nothing until the first loadBlogs
     * callback sets it.
     */
    public boolean pendingReload ;
    public String cmsUrl = null;
    /**
     * One-based. buildBlogUrl reads it at call time, so it must hold the wanted page before
     * loadBlogs runs.
     */
    public int page = 1;
    /**
     * Both branches of refreshBlogs set it back to 10.
     */
    public int perPage = 10;
    /**
     * Set from the selected category in onEvent. Loads parse the id from selectedBlog again
     * instead of reading this field.
     */
    public int categoryId=0;

    /**
     * True when a category list exists. It decides whether the category header row is placed at
     * index 0 for page 1.
     */
    public boolean hasBlogs;
    /**
     * Holds category items from the loader or the cache.
     */
    public ArrayList<BlogListItem> blogs;
    public BlogListFetcher blogLoader;
    public String categoryUrl;

    /**
     * Set true when the first load starts and cleared at the end of each loadBlogs callback that
     * does not take the RSS fallback.
     */
    public boolean loading = false;
    public boolean hasMore = true;
    public boolean initialLoadDone =false;
    public boolean initialized;
    /**
     * Cache key for page 1, built once per forum in onActivityCreated.
     */
    public String blogListUrl;


    @Override
    public void refresh() {
        // Only stops the spinner. No load is started here.
        if (swipeRefresh!=null)
            swipeRefresh.setRefreshing(false);
    }

    public BlogListFragment() {
        initialized = false;
    }

    /**
     * Loads the current "page" of blogs, with categoryId 0 meaning all categories. Callers set
     * "page" before calling. An empty non-first page rolls "page" back by one and clears hasMore.
     */
    public void loadBlogs(int categoryId) {
        // For example, categoryId 5 with page 2 gives
        // "<cms>/index.php?melvodex=blogs&page=2&perpage=10&category=5".
        final String url = categoryId == 0
                ? buildBlogUrl() : (buildBlogUrl() + "&category=" + categoryId);
        // A native ad request is sent for every page load, including later pages, when the forum
        // entry is present.
        if (forumStatus != null && forumStatus.melvodexForum != null) {
            new AdRequestSender(activity).requestNativeAd(forumStatus, "blog");
        }
        blogLoader.loadBlogList(url, new BlogListFetcher.BlogListCallback() {
            @Override
            public void onListLoaded(final ArrayList<BlogListItem> bloglistItemList) {

                // On site type 3, an empty first page falls back to the RSS feed and returns
                // early. In that case loading, pendingReload and the spinner are left for
                // TopicLoadCallback to settle.
                if (forumStatus.melvodexForum.getSiteType() == 3 && AppUtils.isEmpty(bloglistItemList) && page == 1) {
                    FeedParser feedParser = new FeedParser(activity);
                    feedParser.loadRssFeed(forumStatus.getId(), new TopicLoadCallback(BlogListFragment.this));
                    return;
                }
                // Both loading rows are removed for every result, empty or not, once the RSS
                // fallback case is out of the way.
                adapter.removeFullScreenLoading();
                adapter.removeMelvodexLoading();
                if (!AppUtils.isEmpty(bloglistItemList)) {
                    // Only page 1 replaces the list. Later pages append to what is already shown.
                    if (page == 1) {
                        adapter.getItems().clear();
                        // Ads held by the adapter's loader are destroyed together with the rows
                        // they sat between.
                        adapter.getLoader().destroyAds();
                    }
                    // Copied into an Object list because the adapter's items mix blog entries with
                    // marker rows such as the category header string.
                    ArrayList<Object> forumItems = new ArrayList<>();
                    forumItems.addAll(bloglistItemList);
                    adapter.addItems(forumItems);
                    // Only the first page is cached, so loadCachedBlogs can show it before the
                    // network answers.
                    if (page == 1) {
                        CacheManager.getInstance(activity)
                                .put(blogListUrl, bloglistItemList, -1);
                        if (hasBlogs) {
                            // The category header row is a string marker kept at index 0. The
                            // contains check stops it from being added twice on repeated page-1
                            // loads.
                            if (!adapter.getItems().contains(BlogListAdapter.TAG_VIEW_TYPE_CATEGORY)) {
                                adapter.getItems().add(0, BlogListAdapter.TAG_VIEW_TYPE_CATEGORY);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        adapter.refreshSignInCard();
                    }
                    // Any non-empty page sets this again, so scrolling can reopen after an earlier
                    // empty page had cleared it.
                    hasMore = true;
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty first page leaves only the optional category header, the sign-in
                    // card, and the tag card, which is added only when no sign-in card is present.
                    if (page == 1) {
                        adapter.getItems().clear();
                        adapter.getLoader().destroyAds();
                        if (hasBlogs) {
                            // No contains check is needed here because the list was cleared just
                            // above.
                            adapter.getItems().add(0, BlogListAdapter.TAG_VIEW_TYPE_CATEGORY);
                        }
                        adapter.refreshSignInCard();
                        if (!adapter.getItems().contains(BlogListAdapter.VIEW_TYPE_SIGN_IN_CARD)) {
                            adapter.setCard("page_blog_tag");
                        }
                    } else {
                        // Undo the page advance so the next scroll asks for the same page again.
                        hasMore = false;
                        // For example, if page 3 comes back empty, page returns to 2, so the next
                        // advance requests page 3 again.
                        page -= 1;
                    }
                }
                // Marks that a load has finished, so reloadPending and a category change can start
                // a fresh load.
                pendingReload = true;
                /* End of loading session, set loading to false */
                if (swipeRefresh != null) swipeRefresh.setRefreshing(false);
                adapter.notifyDataSetChanged();
                // Cleared last, after the adapter is updated, so a scroll cannot start the next
                // page while this one is still being applied.
                loading = false;

            }
        });

    }

    /**
     * A trailing slash on the CMS URL decides whether "/" is inserted before index.php. If
     * getCmsUrl returns null, the second branch produces "null/index.php...".
     */
    public String buildBlogUrl() {
        String cmsName = forumStatus.getCmsUrl(activity);
        // For example, a CMS URL ending in "/" with page 1 and perPage 10 becomes that URL
        // followed by "index.php?melvodex=blogs&page=1&perpage=10". Without the slash, "/" is
        // inserted first.
        return null != cmsName && cmsName.endsWith("/") ?
                cmsName + "index.php?melvodex=blogs&" + "page=" + page + "&perpage=" + perPage
                : cmsName + "/index.php?melvodex=blogs&page=" + page + "&perpage=" + perPage;
    }

    /**
     * Shows cached page 1 at once and turns the spinner on. The network callback turns it off
     * later. Returns with no change when nothing is cached.
     */
    public final void loadCachedBlogs() {
        // The cached value is whatever loadBlogs stored for page 1, and it is passed to the
        // adapter without a copy.
        ArrayList cachedBlogs = (ArrayList) CacheManager.getInstance(activity).get(blogListUrl);
        if (AppUtils.isEmpty(cachedBlogs)) {
            return;
        }
        if (swipeRefresh != null) swipeRefresh.setRefreshing(true);
        adapter.getItems().clear();
        adapter.getLoader().destroyAds();
        adapter.addItems(cachedBlogs);
        // The sign-in card is refreshed here only for site type 3. For page-1 results, loadBlogs
        // refreshes it for every site type.
        if (forumStatus.melvodexForum.getSiteType() == 3) {
            adapter.refreshSignInCard();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * RSS-hosted sites have no categories, so blogs load directly. Other sites fetch categories
     * first, and loadCallback then loads blogs.
     */
    public void refreshBlogs() {
        // cmsUrl comes from the forum entry in onActivityCreated. A host match there sends the tab
        // straight to blog loading, with no category header.
        if (cmsUrl!=null&&cmsUrl.contains("rss.melvodex.com")){
            perPage=10;
            hasBlogs=false;
            loadCachedBlogs();
            loadBlogs(0);
        }
        else{
            perPage=10;
            // A null value means no category list has been cached under categoryUrl yet, and
            // hasBlogs then keeps its previous value.
            blogs =(ArrayList<BlogListItem>) CacheManager.getInstance(activity).get(categoryUrl);
            // A cached category list with more than one entry counts as having categories. The
            // list is then cleared, and loadCallback refills "blogs".
            if (blogs != null && blogs.size() > 1) {
                hasBlogs = true;
                blogs.clear();
            }
            loadCachedBlogs();
            // this method will fetch categories
            blogLoader.loadCategories(categoryUrl, loadCallback);
        }
    }

    /**
     * Restarts from page 1 only when a previous load has finished. The pendingReload flag stops
     * overlapping reloads.
     */
    public void reloadPending(){
        if(pendingReload){
            pendingReload = false;
            page = 1 ;
            try {
                // With no selected category, all categories load. Otherwise the id string is
                // parsed, and a non-numeric id is logged and starts no load, which leaves
                // pendingReload false.
                if (this.selectedBlog==null) loadBlogs(0);
                else loadBlogs(Integer.parseInt(this.selectedBlog.getCategoryId()));
            }
            catch (NumberFormatException nfe)
            {
                nfe.printStackTrace();
            }
        }
    }

    /**
     * Records whether categories exist, which decides whether the category header row is added on
     * page 1, and then always loads all blogs.
     */
    public BlogListFetcher.CategoryListCallback loadCallback=new BlogListFetcher.CategoryListCallback() {
        @Override
        public void onListLoaded(ArrayList<BlogListItem> categoryList) {
            // A null or empty category list counts as none. In that case blogs keeps whatever it
            // held before.
            if (!AppUtils.isEmpty(categoryList)) {
                blogs = categoryList;
                hasBlogs =true;
            } else {
                hasBlogs =false;
            }
            loadBlogs(0);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (SlidingMenuActivity) getActivity();
        // forumStatus is read before the null check on activity below, so a null activity fails
        // here.
        forumStatus = activity.forumStatus;
        if(activity != null){
            actionBar = activity.getSupportActionBar();
            if(actionBar != null){
                actionBar.setDisplayShowCustomEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }

        // Site type 3 logs this event every time the hosting activity is created.
        if (forumStatus.melvodexForum.getSiteType() == 3)
            MelvodexTracker.getInstance().logEvent2("Viewed Blog Home");

        swipeRefresh.setColorSchemeResources(AppUtils.getRefreshColors());
        // Scroll-up checks, pull-to-refresh and scroll paging are handed to helper classes that
        // each receive this fragment.
        swipeRefresh.setCanChildScrollUp(new CanChildScrollUpChecker(this));
        swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        recyclerView.addOnScrollListener(new BlogScrollListener(this));

        layoutManager = new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // initialize the variables
        if (forumStatus.melvodexForum!=null)
            this.cmsUrl = forumStatus.melvodexForum.getCms_url();

        // Always inserts "/" before index.php, unlike buildBlogUrl, which checks for a trailing
        // slash first.
        categoryUrl = forumStatus.getCmsUrl(activity) + "/index.php?melvodex=category";
        // The forum URL with a fixed suffix, giving one page-1 cache entry per forum.
        blogListUrl = forumStatus.getUrl() + "new_bloglist_data";
        // this class will fetch blogs
        blogLoader = new BlogListFetcher(activity, forumStatus);

        // adapter
        adapter = new BlogListAdapter(activity, forumStatus, this);
        // The adapter gets the same category URL the loader uses for fetching categories.
        adapter.categoryUrl = categoryUrl;
        recyclerView.setAdapter(adapter);

        swipeRefresh.setRefreshing(false);
        // The full-screen loading row stays until a loadBlogs callback removes it or
        // loadCachedBlogs clears the items.
        adapter.addFullScreenLoading();

        // The first load runs only when the tab is visible. setUserVisibleHint covers the case
        // where the tab becomes visible later. initialLoadDone makes sure it happens at most once.
        if (getUserVisibleHint() && !loading && !initialLoadDone) {
            // load the blogs
            if (null != forumStatus) refreshBlogs();
            // Set even when forumStatus is null. In that case no load runs, and loading stays
            // true.
            loading = true;
            initialLoadDone =true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(recyclerView != null){
            // Read from a dimension resource on each change, so the padding follows the values for
            // the new configuration.
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.blogs_twolistview, container, false);
        // The root of the inflated layout is itself the swipe-refresh container.
        swipeRefresh = (MultiSwipeRefreshLayout) view;
        recyclerView = view.findViewById(com.syledor.tapatalkpro.activity.R.id.recyclerview);
        return view;
    }

    @Override
    public void onEvent(ExtraBundle tag){
        // A category selection event. Its extras carry the chosen item under "bloglistItem" and
        // its adapter position under "position".
        if("com.syledor.tapatalkpro.activity|update_bloglist".equals(tag.getName())){
            HashMap<String,Object> map = tag.getExtras();
            MapPrefs prefs = new MapPrefs(map);

            selectedBlog = (BlogListItem) map.get("bloglistItem");
            // A missing position falls back to MapPrefs.defaultInt.
            int position = prefs.getInteger("position", MapPrefs.defaultInt);

            // Relies on the event carrying a non-null "bloglistItem". The null check further down
            // comes after this dereference.
            categoryId = AppUtils.toIntOrZero(selectedBlog.getCategoryId());
            if (adapter != null){
                // The adapter records the selection before any load starts, so the highlighted
                // category changes at once.
                adapter.selectPosition=position;
                adapter.currentCategory=selectedBlog;
                adapter.notifyDataSetChanged();
            } else return;

            // A category switch reloads only when no load is in flight. Otherwise the new
            // selection waits until the next reload.
            if (pendingReload){
                if(swipeRefresh != null) swipeRefresh.setRefreshing(true);
                pendingReload = false;
                page = 1 ;
                try {
                    if (selectedBlog==null) return;
                    // A parse failure is caught and dropped, which leaves pendingReload false and
                    // the spinner on.
                    loadBlogs(Integer.parseInt(this.selectedBlog.getCategoryId()));
                }
                catch (Exception e) {

            }
        }
        }
        else if("com.syledor.tapatalkpro.activity|forum_profile_follow_forum".equals(tag.getName())){
            // A follow change only redraws the rows. No data is reloaded.
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Item id 1001 turns the spinner on and asks reloadPending for a page-1 reload, which
            // does nothing while a load is in flight.
            case 1001:{
                // There is no break after this case, so it falls through to default.
                if(adapter != null && adapter != null){
                    if (swipeRefresh!=null) swipeRefresh.setRefreshing(true);
                    reloadPending();
                }
            }
            default:{
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // recyclerView is set only after onCreateView. Before that, the load is left to
        // onActivityCreated.
        if (recyclerView != null && isVisibleToUser && !loading && !initialLoadDone) {
            // load the blogs
            if (null != forumStatus) refreshBlogs();
            // Set whenever this branch runs, so neither this path nor onActivityCreated starts the
            // first load again.
            loading = true;
            initialLoadDone =true;
        }
    }

    /**
     * this method will reset the view and scroll to top of the list
     */
    @Override
    public void reset() {
        // Only the scroll position changes. Items and paging state are kept.
        if (null != recyclerView) recyclerView.scrollToPosition(0);
    }

}
