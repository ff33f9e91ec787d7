/*
 * Shows a paged feed chosen by the "type" argument: 0 is this forum's trending topics, 1 is its
 * blog index, and 2 is the global trending feed. onActivityCreated reads the arguments, wires the
 * adapter and a LoadMoreScrollListener, then requests page 1. Later pages come from the listener
 * calling loadData. BlogCallback and TrendingCallback receive the responses, hold the fragment
 * weakly, clear the loading flag, append items and advance the page. Card taps return through
 * onCardAction2.
 */
package app.seemore;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment2;
import app.blog.request.BlogListFetcher;
import app.feed.card.FeedCardAdapter;
import app.feed.card.FeedCardMenu;
import app.feed.card2.CardActionListener2;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.follow.ForumHelper;
import app.forum.tasks.BlogFeedRequest;
import app.forum.tasks.TopicFeedParser;
import app.forum.tasks.TrendingFeedRequest;
import app.post.data.TopicListResult;
import app.util.ForumStatusCache2;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.util.UserAgent;
import com.melvodex.base.view.MelvoDexLoading;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SeeMoreFragment extends BaseFragment2 implements CardActionListener2 {
    public Activity activity;

    public int forumId;
    public RecyclerView recyclerView;
    public FeedCardAdapter adapter;
    public MelvoDexLoading loadingView;

    /**
     * page is the next page to request. It starts at 1 and is raised only by a callback that
     * received items. perPage is sent only in blog requests.
     */
    public int page, perPage;
    public int type;
    /**
     * True while a later page is in flight. LoadMoreScrollListener sets it and either callback
     * clears it; the first load from onActivityCreated does not set it.
     */
    public boolean loading;
    /**
     * Holds the blog site base for type 1. It is empty when the "cmsurl" key is missing, and null
     * when there are no arguments at all.
     */
    public String url;
    public MelvodexForum forum;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.seemore_popular_fragment, container, false);
        recyclerView = view.findViewById(com.syledor.tapatalkpro.activity.R.id.recyclerview);
        loadingView = view.findViewById(R.id.progress);
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != recyclerView) {
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        Bundle bundle = getArguments();

        if (bundle != null) {
            // Without arguments, forumId and type stay 0, so the fragment requests forum trending
            // with id 0.
            forumId = bundle.getInt("melvodex_forum_id");
            // forum stays null when the cache has no entry. It is null-checked before the
            // background task below and before blog items are given a forum name.
            forum = ForumCache.InstanceHolder.INSTANCE.getForumById(forumId);
            type = bundle.getInt("type");
            url = bundle.getString("cmsurl", "");
        }
        page = 1;
        perPage = 10;
        // The spinner stays visible until the first callback hides it.
        loadingView.setVisibility(View.VISIBLE);
        adapter = new FeedCardAdapter(activity, null);
        // Taps on cards in this adapter come back to onCardAction2.
        adapter.cardListener = this;
        recyclerView.setAdapter(adapter);

        CustomizeLinearLayoutManager layoutManager = new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, layoutManager));

        // The first load is issued only after the adapter is attached, so a callback always has an
        // adapter to fill.
        loadData();
        if (null != forum) {
            ForumHelper.runInBackground("forum_blog_list",
                    ForumStatusCache2.SingletonHolder.INSTANCE.get(forum.getId()), false);
        }
    }

    /**
     * Dispatches on type. Any value other than 0, 1 or 2 sends no request, so no callback runs and
     * the spinner stays visible.
     */
    public final void loadData() {
        if (type == 0) {
            loadTrending(false);
        } else if (type == 1) {
            BlogListFetcher fetcher = new BlogListFetcher(activity, ForumStatusCache2.SingletonHolder.INSTANCE.get(forumId));
            String request;
            // This avoids a double slash: both "site/" and "site" become "site/index.php?...".
            // With page 2 and perPage 10, the query ends "page=2&perpage=10".
            if (null != url && url.endsWith("/")) {
                request = url + "index.php?melvodex=blogs&" + "page=" + page + "&perpage=" + perPage;
            } else {
                request = url + "/" + "index.php?melvodex=blogs&" + "page=" + page + "&perpage=" + perPage;
            }
            fetcher.loadBlogList(request, new BlogCallback(this));
            // This second background task runs only for page 2 onward, and only when a forum id
            // was given.
            if (forumId != 0 && page > 1) {
                ForumHelper.runInBackground("forum_blog_list_pagination",
                        ForumStatusCache2.SingletonHolder.INSTANCE.get(forumId), false);
            }
        } else if (type == 2) {
            loadTrending(true);
        }
    }

    /**
     * When isIndex is true, the global feed is fetched by page alone and parsed through
     * TrendingFeedRequest. When it is false, the request adds this forum's fid and uses
     * BlogFeedRequest. Both deliver to a new TrendingCallback.
     */
    public final void loadTrending(boolean isIndex) {
        TopicFeedParser parser = new TopicFeedParser(activity);
        if (isIndex) {
            TrendingCallback callback = new TrendingCallback(this);
            String requestUrl = AppUtils.buildUrl(parser.context, "https://api.trendfeed.example/api/getTrending?page=" + page);
            Context context = parser.context;
            new OkTkAjaxAction(context).getObject(requestUrl, new TrendingFeedRequest(parser, callback));
        } else {
            String id = String.valueOf(forumId);
            TrendingCallback callback = new TrendingCallback(this);
            String requestUrl = AppUtils.buildUrl(parser.context, "https://api.trendfeed.example/api/getTrending?fid=" + id + "&page=" + page);
            Context context = parser.context;
            new OkTkAjaxAction(context).getObject(requestUrl, new BlogFeedRequest(parser, callback));
        }
    }

    /**
     * The weak reference lets a closed fragment be collected while a request is pending; the
     * callback then returns without touching any views.
     */
    public static class BlogCallback implements BlogListFetcher.BlogListCallback {
        public WeakReference<SeeMoreFragment> fragment;

        public BlogCallback(SeeMoreFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onListLoaded(ArrayList<BlogListItem> results) {
            if (fragment == null || fragment.get() == null) return;
            SeeMoreFragment fragment = this.fragment.get();
            fragment.loading = false;
            fragment.loadingView.setVisibility(View.GONE);
            fragment.adapter.removeMelvodexLoading();

            if (results != null && !results.isEmpty()) {
                for (BlogListItem blogListItem : results) {
                    // Items with no forum name take this forum's name, but only if the forum was
                    // found in the cache.
                    if (blogListItem.getForumName() == null || "".equals(blogListItem.getForumName()))
                        if (fragment.forum != null)
                            blogListItem.setForumName(fragment.forum.getName());
                    blogListItem.setFeedType("seemore_blog");
                }

                ArrayList<Object> data = new ArrayList<>();
                data.addAll(results);
                fragment.adapter.getItems().addAll(data);
                fragment.adapter.insertVipAds();
                // The page advances only when items arrived. An empty response leaves it
                // unchanged, so the next scroll asks for the same page again.
                ++fragment.page;
            } else {
                // The empty card appears only when the first page is empty and nothing is listed.
                // An empty later page just stops the list from growing.
                if (fragment.page == 1 && AppUtils.isEmptyList(fragment.adapter.getItems())) {
                    fragment.adapter.setCard("page_blog_tag");
                }
            }

            fragment.adapter.notifyDataSetChanged();
        }
    }

    public static class TrendingCallback implements TopicFeedParser.TopicFeedListener {
        public WeakReference<SeeMoreFragment> fragment;

        public TrendingCallback(SeeMoreFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onTopicsLoaded(TopicListResult result) {
            if (fragment == null || fragment.get() == null) return;
            SeeMoreFragment fragment = this.fragment.get();
            fragment.loading = false;
            fragment.loadingView.setVisibility(View.GONE);
            fragment.adapter.removeMelvodexLoading();

            // Items may be blog entries or topics, and each is tagged with its own see-more feed
            // type. Other kinds pass through untagged.
            if (result != null && !result.objects.isEmpty()) {
                ArrayList items = result.objects;
                for (Object item: items) {
                    if (item instanceof BlogListItem) {
                        ((BlogListItem) item).setFeedType("seemore_blog");
                    } else if (item instanceof Topic) {
                        ((Topic) item).setFeedType("seemore_trending");
                    }
                }
                fragment.adapter.getItems().addAll(items);
                fragment.adapter.insertVipAds();
                ++fragment.page;
            } else {
                if (fragment.page == 1 && AppUtils.isEmptyList(fragment.adapter.getItems())) {
                    // An empty first page here shows the topic empty card, not the blog one.
                    fragment.adapter.setCard("page_topic_tab");
                }
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCardAction2(CardActionName name, Object data, int position) {
        // The switch uses the enum's ordinal, so reordering the CardActionName constants changes
        // which branch runs. Actions matching neither case are ignored.
        switch (name.ordinal()) {
            // shows the card menu
            case 32: {
                FeedCardMenu cardMenu = new FeedCardMenu(activity, forum);
                if (data instanceof BlogListItem) {
                    BlogListItem item = (BlogListItem) data;
                    // The menu's forum name comes from the item itself, while forum, which may be
                    // null, is passed to the constructor.
                    cardMenu.forumName = item.getForumName();
                    cardMenu.bindBlog(item, adapter);
                } else if (data instanceof Topic) {
                    Topic item = (Topic) data;
                    cardMenu.forumName = item.getMelvodexForumName();
                    cardMenu.bindTopic(item, adapter, true);
                }
                break;
            }
            // opens the blog or topic
            case 31: {
                if (data instanceof BlogListItem) {
                    BlogListItem item = (BlogListItem) data;
                    item.openBlog(activity, forum, true);
                } else if (data instanceof Topic) {
                    Topic topic = (Topic) data;
                    // Topics open through UserAgent with fixed source labels, while blogs open
                    // against this fragment's forum.
                    UserAgent.openTopic(activity, topic,
                            "account", "feed", 1);
                }
                break;
            }
        }
    }
}
