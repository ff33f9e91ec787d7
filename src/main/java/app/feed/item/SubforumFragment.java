/*
 * Runs one subforum's screen. onCreateView wires the list, pull-to-refresh, retry, the new-topic
 * button and the follow tip, then calls refresh, which starts the pinned-row load, the
 * sticky-topic load and the first topic page all at once. Loaders answer through callbacks; the
 * sticky load and the page loads end in messages to handler, which rebuilds every row with
 * updateList on the main thread. loading, loadedAll and failed are shared between loadTopics,
 * parseTopics and the handler, and feedItem from the first page drives the new-topic flow.
 */
package app.feed.item;

import java.util.HashMap;
import java.util.ArrayList;
import java.util.Iterator;
import app.util.MapPrefs;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache2.PrefsUtil;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.subforum.SubforumPresenter;
import app.forum.tasks.ForumTopicLoader;
import app.forum.tasks.ReplyEngine;
import app.login.connect.ForumLoginManager;
import app.toolbar.BaseToolbarActivity;
import app.topic.feed.TopicFeedItem;

import androidx.transition.ViewGroupUtilsApi14;
import com.melvodex.base.cache.dao.AnnouncementDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.UserAgent;
import com.melvodex.base.view.ForumCardView;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.view.FollowGroupOrKinMultiTipBannerBehavior;

/**
 * A subforum's list (ForumFeedAdapter, its listener): its child subforums, its announcements and
 * sticky topics, then its topics a page at a time (get_topic), with pull to refresh, the new-topic
 * button and the follow tip of a forum one does not follow.
 */
public class SubforumFragment extends Fragment implements ForumFeedAdapter.FeedActionListener {
    public BaseToolbarActivity activity;
    public ForumStatus forumStatus;
    public SubforumPresenter subforumPresenter;
    public ForumFeedAdapter adapter;
    public Subforum subforum;
    public boolean canCreatePoll;
    /** The pinned rows (announcements and sticky topics) and the topics loaded so far. */
    public ArrayList<Topic> announcements = new ArrayList<>();
    public ArrayList<Topic> topics = new ArrayList<>();
    /** The first page's answer: whether one may post, upload, and the prefixes. */
    public TopicFeedItem feedItem;
    /**
     * True from loadTopics until message 1 arrives; while it is true, updateList keeps a loading
     * row.
     */
    public boolean loading;
    /**
     * Set by parseTopics when a page is empty or the server's count is reached.
     */
    public boolean loadedAll;
    /** Set while a page is asked for; an answer that parses clears it. */
    public boolean failed;
    /**
     * Source of the pinned ids hidden by the user, read by parseTopics.
     */
    public AnnouncementDao announcementDao = TkForumDaoCore.getAnnDao();
    public LinearLayoutManager layoutManager;
    public MultiSwipeRefreshLayout refreshLayout;
    public View retryView;
    public ForumCardView followCardView;
    public FollowGroupOrKinMultiTipBannerBehavior bannerBehavior;
    public View topShadow;
    /** 1: a page of topics came back (or failed); 3: the pinned rows came back. */
    public Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        // Once the fragment's view is gone the message is dropped, since retryView and the list
        // belong to that view.
        if (getView() == null) return true;
        if (msg.what == 1) {
            loading = false;
            // failed is still true when no answer parsed, so the retry view appears.
            retryView.setVisibility(failed ? View.VISIBLE : View.GONE);
        }
        // Message 3 during a page load keeps the loading row and the refresh indicator; only
        // message 1 stops the indicator.
        updateList(!loading, msg.what == 1);
        return true;
    });

    public static SubforumFragment newInstance(Subforum subforum) {
        SubforumFragment fragment = new SubforumFragment();
        Bundle args = new Bundle();
        // onCreateView reads the subforum back under the same key, so a recreated fragment gets it
        // again.
        args.putSerializable("subforum", subforum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (BaseToolbarActivity) getActivity();
        // The host activity must be a BaseForumActivity, or this cast throws.
        forumStatus = ((app.toolbar.BaseForumActivity) activity).forumStatus;
        subforum = (Subforum) getArguments().getSerializable("subforum");
        // A null flag on the subforum counts as false.
        canCreatePoll = Boolean.TRUE.equals(subforum.getCanCreatePoll());
        subforumPresenter = new SubforumPresenter(forumStatus, activity);
        View view = inflater.inflate(R.layout.subforum_fragment, container, false);
        RecyclerView list = view.findViewById(R.id.subforum_list);
        layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        adapter = new ForumFeedAdapter(activity, this, forumStatus);
        list.setAdapter(adapter);
        list.addOnScrollListener(new LoadMoreScrollListener(this));
        refreshLayout = view.findViewById(R.id.subforum_refresh);
        refreshLayout.setOnRefreshListener(new PullRefreshListener(this));
        refreshLayout.setCanChildScrollUp(new ScrollUpChecker(this));
        retryView = view.findViewById(R.id.subforum_retry);
        // Retry reloads everything with the full-screen loading row.
        retryView.setOnClickListener(v -> refresh(true));
        view.findViewById(R.id.subforum_new_topic).setOnClickListener(new NewTopicClickListener(this));
        bannerBehavior = (FollowGroupOrKinMultiTipBannerBehavior) ((CoordinatorLayout.LayoutParams) view.findViewById(
                R.id.bottom_view).getLayoutParams()).getBehavior();
        followCardView = view.findViewById(R.id.follow_forum_card_view);
        topShadow = view.findViewById(R.id.top_shadow);
        followCardView.setOnClickListenerForCloseIcon(new DismissFollowTipListener(this));
        followCardView.setOnClickListenerForFollowButton(v -> {
            new app.forum.follow.FollowController(activity).followForumAsync(forumStatus.melvodexForum)
                    .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(followed -> {
                        // On success the card shows the follow state and hides; a failure leaves
                        // the card as it is.
                        followCardView.setFollowingForUI(followed);
                        hideFollowCard();
                    }, throwable -> {
                    });
        });
        // The tip needs three things: the prompt keyed by this forum's id is due, the forum object
        // exists, and the forum is not in the cache.
        if (PrefsUtil.isPromptDue(activity, "last_dismiss_forum_follow_tip_time_mills_" + forumStatus.getId())
                && forumStatus.melvodexForum != null && ForumCache.InstanceHolder.INSTANCE.lacksForum(forumStatus.getId())) {
            followCardView.bindForum(forumStatus.melvodexForum);
            followCardView.setVisibility(View.VISIBLE);
            topShadow.setVisibility(View.VISIBLE);
            // Set only when the tip is shown.
            bannerBehavior.enabled = true;
        }
        refresh(true);
        return view;
    }

    /** Loads everything again: the pinned rows and the first page; a pull keeps the list meanwhile. */
    public void refresh(boolean showProgress) {
        retryView.setVisibility(View.GONE);
        refreshLayout.setRefreshing(!showProgress);
        // A new list, so pinned rows from an earlier load do not mix with the new ones.
        announcements = new ArrayList<>();
        ReplyEngine annLoader = new ReplyEngine(forumStatus, activity);
        annLoader.callback = new AnnouncementCallback(this);
        annLoader.loadAnnouncements(subforum.getSubforumId());
        new ForumTopicLoader(forumStatus, activity).loadTopics(subforum.getSubforumId(), result -> {
            // Mode 12 drops pinned topics hidden here; the rest are marked sticked and appended to
            // announcements.
            ArrayList<Topic> sticky = parseTopics(this, result, 12);
            if (!AppUtils.isCollectionEmpty(sticky)) {
                for (Topic topic : sticky) topic.setSticked(true);
                announcements.addAll(sticky);
            }
            // Sent even when there are no sticky topics, so the list is always rebuilt.
            handler.sendEmptyMessage(3);
        });
        loadTopics(true);
        // loadTopics has just emptied topics, so the rebuilt list shows the full-screen loading
        // row.
        if (showProgress) updateList(false, false);
    }

    /** The first page (again), or the page after the topics loaded so far. */
    public void loadTopics(boolean first) {
        if (first) {
            topics = new ArrayList<>();
            loadedAll = false;
        }
        loading = true;
        // Preset so that an answer that never parses leaves failed true and shows retry.
        failed = true;
        int start = topics.size();
        // The end index is inclusive, 20 topics a page: 0 to 19 first, then 20 to 39 once 20 are
        // loaded.
        new ForumTopicLoader(forumStatus, activity).loadPage(subforum.getSubforumId(), start, start + 19, new ListLoadCallback(this));
    }

    /**
     * The topics of an answer: with mode 12 the pinned ones that were not hidden here, with mode
     * 13 a page of topics as cards, whose count says whether all are in.
     */
    public static ArrayList<Topic> parseTopics(SubforumFragment fragment, TopicFeedItem item, int mode) {
        ArrayList<Topic> list = new ArrayList<>();
        // With no answer, mode 13 also skips the updates below: failed stays true and loadedAll is
        // unchanged.
        if (item == null || item.topics == null) return list;
        list.addAll(item.topics);
        if (mode == 12) {
            // Hidden ids are looked up by the whole forum's id, not the subforum's.
            ArrayList<String> hidden = fragment.announcementDao.getAnnIdsByFid(fragment.forumStatus.getForumId());
            for (Iterator<Topic> it = list.iterator(); it.hasNext(); ) {
                if (hidden.contains(it.next().getId())) it.remove();
            }
        } else {
            // A forum's own list: its cards carry the author's header (107, no photo).
            for (Topic topic : list) topic.setCardType(107);
            // feedItem is taken only while topics is empty, as after loadTopics(true).
            if (fragment.topics.isEmpty()) fragment.feedItem = item;
            fragment.failed = false;
            // Example: 20 topics loaded, a page of 15, count 35: 20 + 15 >= 35, so all are in; an
            // empty page also ends loading.
            fragment.loadedAll = list.isEmpty() || fragment.topics.size() + list.size() >= item.count;
        }
        return list;
    }

    /** Rows: child subforums, pinned topics, topics, each under its title; then a loading row. */
    public void updateList(boolean loaded, boolean stopRefreshing) {
        ArrayList<Object> items = adapter.getItems();
        // The whole row list is rebuilt from the fields on every call, then the adapter is told
        // everything changed.
        items.clear();
        // Child subforums are read from the local database on each rebuild.
        ArrayList<Subforum> children = TkForumDaoCore.getSubforumDao().fetchChildData(forumStatus.getForumId(), subforum.getSubforumId());
        if (!children.isEmpty()) {
            // The section titles are plain strings placed among the rows.
            items.add("sectiontitle_forums");
            items.addAll(children);
        }
        if (!announcements.isEmpty()) {
            items.add("sectiontitle_stick_announce");
            items.addAll(announcements);
        }
        if (!topics.isEmpty()) {
            items.add("sectiontitle_topics");
            items.addAll(topics);
        }
        // Example: with no topics yet the full-screen loading row is used; with topics loaded, the
        // small loading row goes at the end.
        if (!loaded) items.add(topics.isEmpty() ? "full_screen_loading" : "melvodex_loading");
        adapter.notifyDataSetChanged();
        if (stopRefreshing) refreshLayout.setRefreshing(false);
    }

    /** A guest logs in first; with prefixes that the forum requires, one is picked first. */
    public void onNewTopicClicked() {
        if (!forumStatus.isLogin()) {
            // A guest is sent to login, and the editor is not opened.
            new ForumLoginManager(activity).login(forumStatus, null);
        } else if (feedItem != null && feedItem.isLoading && AppUtils.isCollectionNotEmpty(feedItem.items)) {
            createPrefixDialog(activity, feedItem.items, new DialogOptionListener(this)).show();
        } else {
            openNewTopic(-1);
        }
    }

    /** The editor for this subforum, with the prefix at that index picked (-1: none). */
    public void openNewTopic(int prefixIndex) {
        boolean hasPrefixes = feedItem != null && AppUtils.isCollectionNotEmpty(feedItem.items);
        // Prefix maps are passed only when there are prefixes, otherwise null;
        // feedItem.isRefreshing is passed as is, and false without a feedItem.
        CreateTopicActivity.startCreateTopic(activity, forumStatus, subforum, feedItem != null && feedItem.isRefreshing,
                hasPrefixes ? buildPrefixMaps(activity, feedItem.items, true) : null, prefixIndex, 0);
    }

    public void hideFollowCard() {
        followCardView.setVisibility(View.GONE);
        topShadow.setVisibility(View.GONE);
    }

    /** A topic's tap opens it; a card's menu offers the topic's actions. */
    public void onCardAction(CardActionName actionName, Object data, int position) {
        // Subforum rows and other non-topic data are ignored.
        if (!(data instanceof Topic)) return;
        if (actionName == CardActionName.DiscussionCard_ItemClickAction) {
            UserAgent.openTopic(activity, (Topic) data, forumStatus, "subforum", "feed", 1);
        } else if (actionName == CardActionName.DiscussionCard_MoreAction) {
            ViewGroupUtilsApi14.showTopicMenu(activity, (Topic) data, forumStatus, adapter);
        }
    }

    /** The get_topic prefixes (prefix_id, prefix_display_name) as text maps, in the server's order. */
    public static ArrayList<HashMap<String, String>> buildPrefixMaps(Context context, ArrayList<HashMap<String, Object>> items, boolean required) {
        ArrayList<HashMap<String, String>> maps = new ArrayList<>();
        if (items == null) return maps;
        for (HashMap<String, Object> item : items) {
            MapPrefs prefs = new MapPrefs(item);
            HashMap<String, String> map = new HashMap<>();
            // A missing key becomes an empty string, so every map has both keys.
            map.put("prefix_id", prefs.getString("prefix_id", ""));
            map.put("prefix_display_name", prefs.getString("prefix_display_name", ""));
            maps.add(map);
        }
        return maps;
    }

    /** A list of the prefixes' names to pick one from; the listener gets the picked index. */
    public static AlertDialog createPrefixDialog(Activity activity, ArrayList<HashMap<String, Object>> items, DialogInterface.OnClickListener listener) {
        ArrayList<HashMap<String, String>> maps = buildPrefixMaps(activity, items, true);
        String[] names = new String[maps.size()];
        // Names keep the order of the items passed in, so the picked index also indexes those
        // items.
        for (int i = 0; i < names.length; i++) names[i] = maps.get(i).get("prefix_display_name");
        return new AlertDialog.Builder(activity).setItems(names, listener).create();
    }
}
