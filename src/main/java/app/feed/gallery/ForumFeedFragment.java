/*
 * Builds and runs the home feed of one forum as a RecyclerView of cards. loadFeedCards fills the
 * adapter with placeholder entries in display order: marker strings or TypedValue2 headers. At the
 * same time it fills feedSources with the requests that will populate those entries. loadNextBatch
 * subscribes to the requests three at a time, one per second, and handleFeedResult fills or
 * removes the matching placeholder for each result. Public fields hold paging and scroll-anchor
 * state shared by these steps, and card taps and app events dispatch through the listener methods
 * and onEvent.
 */
package app.feed.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.ViewGroupUtilsApi14;

import app.ads.AdController;
import app.ads.AdRequestSender;
import app.blog.request.FeedConfig;
import app.blog.request.HomeFeedFetcher;
import app.blog.request.SubscribedTopicsOnSubscribe;
import app.blog.request.TopicApi;
import app.blog.request.TopicListApi;
import app.blog.request.TopicPageMapper;
import app.cache.dir.ForumCookieStore;
import app.cache2.PrefsUtil;
import app.creategroup.ui.ForumEditor;
import app.feed.card.CardActionDataListener;
import app.feed.card.FeedCardAdapter;
import app.feed.card.FeedForumItem;
import app.feed.card.FeedListAdapter;
import app.feed.card2.CardActionListener2;
import app.feed.card2.CardActionListener3;
import app.feed.card2.CardEventListener;
import app.feed.item.SubforumClickHandler;
import app.follow.FollowRelationStore;
import app.follow.FollowRepository;
import app.forum.follow.ActivityUtils;
import app.forum.follow.ForumHelper;
import app.forum.follow.ThemeStyler;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.home2.MessageFragment;
import app.forum.link.ForumLinkHelper;
import app.forum.subforum.ForumTabFragment;
import app.forum.subforum.SubforumPresenter;
import app.forum.tasks.FeedParser;
import app.forum.tasks.OnlineUsersLoader;
import app.forum.tasks.OnlineUsersSubscriber;
import app.forum.tasks.TopicRequestAction;
import app.forum.viewmodel.TrendingTopicOrBlogViewModel;
import app.forumuser.MemberListResultFetcher;
import app.forumuser.OnlineUserFilter;
import app.forumuser.ForumUserRepository;
import app.notification.NotificationClickHandler;
import app.notification.NotificationItemHandler;
import app.pm.LocalMessagesAction;
import app.pm.PmRequestContext;
import app.post.data.PostContentCopy;
import app.post.data.TopicListResult;
import app.post.data.TypedValue2;
import app.status.UserSession;
import app.toolbar.VisibilityLoadFragment;
import app.topiclist.ui.ForumTabsFragment;
import app.util.ExtraBundle;
import app.util.StringUtils;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import app.util.ToastUtils;
import app.util.ErrorLogger;
import app.util.ValueConverter;
import app.util.ForumStatusCache2;
import browser.custom.tabs.CustomTabsHelper;
import connection.TabsServiceConnection;
import moderate.topic.ModerationHelper;

import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.activity.forum.feed.FeedGalleryActivity;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;
import com.syledor.tapatalkpro.forum.createforum.ManageGroupActivity;
import com.syledor.tapatalkpro.forum.home.people.MembersContainerActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tapatalkpro.settings.AdvanceSettingActivity;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.TkForumDaoHelper;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.OpenForumProfileBuilder.ProfileParams;
import com.melvodex.base.util.UserAgent;
import com.melvodex.base.view.MelvoDexLoading;
import com.melvodex.postlib.model.BBcodeUtil;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicReplyInfoBean;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Fragment that owns the feed adapter, the list and all paging state. In onActivityCreated it
 * registers itself as the adapter's click, card-event and more-action listener, so every card
 * interaction returns here.
 */
public class ForumFeedFragment extends VisibilityLoadFragment
        implements CardActionListener2,
        CardEventListener,
        CardActionListener3,
        CardActionDataListener {

    public static final int DEFAULT_STATE = 0;

    /**
     * Page counter for the topic request. refreshFeed resets it to 1, and getFeedTopics reads it
     * when the request object is built, not when it is subscribed.
     */
    public int pageNumber = 1;
    /**
     * Server timestamp returned with the previous topic page, or 0 for a fresh feed. getFeedTopics
     * copies it into each new request and overwrites it from every valid result.
     */
    public long lastTimestamp = 0;
    /**
     * isRefreshing is set by refreshFeed and cleared by stopRefreshing. isLoadingNextPage records
     * whether the last finished batch ended with the loading placeholder on screen.
     * isLastPageLoaded is set once every FeedSource batch has completed.
     */
    public boolean isRefreshing = false, isLoadingNextPage = false, isLastPageLoaded = false;
    /**
     * isLoadingCards is true while a batch subscription is running or about to start.
     * uploadingIcon decides which forum image the next picked photo replaces: true for the icon,
     * false for the header image.
     */
    public boolean isLoadingCards = false, uploadingIcon;
    /**
     * Count of lite-mode topics already fetched. It is the offset of the next getLiteTopics
     * request and grows by the size of each successful page.
     */
    public int liteOffset = 0;

    /**
     * View type of the item that was first visible when the scroll position was last saved.
     * loadFeedCards and restoreScrollWithAds search for it to find the same kind of card after the
     * list changes.
     */
    public volatile int feedViewType;
    /**
     * Adapter position and pixel top of the anchor item. After rebuilds and ad insertion they are
     * re-applied through scrollToPositionWithOffset, so the visible content does not jump.
     */
    public volatile int firstVisiblePosition = 0, firstVisibleOffset = 0;
    public boolean isScrollPending = false;
    /**
     * Uploads a picked forum icon or header image. It is built in onActivityCreated from the
     * activity's ForumStatus, so it is null before that point.
     */
    public ForumEditor imageUploader;

    public View noDataView;
    public FeedCardAdapter feedAdapter;
    public RecyclerView feedRecyclerView;
    public CustomizeLinearLayoutManager layoutManager;
    public MultiSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Keeps the Custom Tabs service connection made in onActivityCreated, so onDestroy can unbind
     * it and clear the client.
     */
    public CustomTabsHelper customTabsHelper;

    public SlidingMenuActivity activity;
    /**
     * Set when the topic source has nothing more to give. getFeedTopics sets it from the server's
     * hasMore flag, and getLiteTopics sets it on failure or when the offset has reached the total.
     */
    public boolean hasReachedEnd;
    /**
     * Restored from the saved state under "FID" and written back under the same key in
     * onSaveInstanceState.
     */
    public int forumId;
    public ForumStatus forumStatus;

    public MelvoDexLoading loadingView;
    /**
     * Requests for the cards placed by loadFeedCards, in the order they should load. loadNextBatch
     * slices this list three entries at a time, using batchIndex to find the next slice.
     */
    public ArrayList<FeedSource> feedSources;
    /**
     * Items from an earlier home feed request. getLiteCards reads them by fixed position: 0 for
     * type 13, 1 for type 15, 2 for type 3 and 3 for type 2. When the list is empty, a new request
     * is made instead.
     */
    public ArrayList<TypedValue2> cachedItems;

    /**
     * Number of three-source batches already started. Batch n covers feedSources positions 3n to
     * 3n+2, so after a refresh resets it to 0 the first batch starts again.
     */
    public int batchIndex = 0;
    /**
     * Card types whose FeedSource holds no observable of its own. loadNextBatch collects them and
     * fetches all of them through one getLiteCards request.
     */
    public Integer[] liteCardTypes = {13, 15, 3, 2};

    /**
     * Creates both lists up front, so loadFeedCards and getLiteCards can use them before any data
     * has arrived.
     */
    public ForumFeedFragment() {
        feedSources = new ArrayList<>();
        cachedItems = new ArrayList<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout and finds the views. Setup that needs the host activity or
        // ForumStatus waits for onActivityCreated.
        View inflatedView = inflater.inflate(R.layout.forum_feed_layout, container, false);
        swipeRefreshLayout = (MultiSwipeRefreshLayout) inflatedView.findViewById(R.id.swipe_refresh_layout);
        feedRecyclerView = (RecyclerView) inflatedView.findViewById(R.id.forum_feed_rv);
        noDataView = inflatedView.findViewById(R.id.forum_feed_no_data);
        loadingView = (MelvoDexLoading) inflatedView.findViewById(com.melvodex.iap.R.id.progress);
        return inflatedView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a SlidingMenuActivity. Its forumStatus is shared with this fragment,
        // the adapter and the image uploader.
        activity = (SlidingMenuActivity) getActivity();
        swipeRefreshLayout.setColorSchemeResources(ThemeStyler.getLoadingColors());
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual pull refreshes without showing the full-screen loading view.
                refreshFeed(false);
            }


        });
        forumStatus = activity.forumStatus;
        imageUploader = new ForumEditor(activity, forumStatus);
        if (savedInstanceState != null) {
            // Keeps the current forumId when the bundle has no "FID" entry.
            forumId = savedInstanceState.getInt("FID", forumId);
        }
        // Guests on forums that need a login cannot pull to refresh. refreshFeed re-applies the
        // same rule each time it runs.
        swipeRefreshLayout.setEnabled(!isAccessDenied());
        feedAdapter = new FeedCardAdapter(activity, forumStatus);
        // All three card callback kinds land in this fragment. The more-action listener is routed
        // to onMoreClick, which opens the hide-card dialog.
        feedAdapter.cardClickListener = this;
        feedAdapter.cardListener = this;
        feedAdapter.moreActionListener = this;
        feedAdapter.actionListener = this::onMoreClick;
        // Starts from an empty adapter, so leftovers from a previous view are not shown before the
        // first load.
        feedAdapter.clearCards();


        layoutManager = new CustomizeLinearLayoutManager(activity);
        feedRecyclerView.setLayoutManager(layoutManager);

        feedRecyclerView.setAdapter(feedAdapter);
        // ScrollPaginationListener gets the fragment itself, so it reads and changes the paging
        // flags above directly.
        feedRecyclerView.addOnScrollListener(new ScrollPaginationListener(this));

        // Full-width cards use no side padding. onConfigurationChanged recomputes this padding
        // when the configuration changes.
        if (feedAdapter.isFullWidth()) feedRecyclerView.setPadding(0, 0, 0, 0);
        ((ImageView) noDataView.findViewById(R.id.message_icon)).setImageResource(R.drawable.empty_feed);

        loadAds();

        // When cards are already present, only the pull-to-refresh spinner shows. Otherwise the
        // full loading view covers the empty list until loadFeedCards hides it.
        if (feedAdapter.hasCachedData || feedAdapter.getItems().size() > 0) {
            loadingView.setVisibility(View.GONE);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
        } else {
            loadingView.setVisibility(View.VISIBLE);
        }
        // A pull may start only when item 0 is laid out with its top exactly at 0, so pulling
        // refreshes only from the very top. If item 0 is off screen, the list counts as able to
        // scroll up.
        swipeRefreshLayout.setCanChildScrollUp(new MultiSwipeRefreshLayout.ChildScrollCallback() {
            @Override
            public boolean canChildScrollUp() {
                return layoutManager.findViewByPosition(0) == null || layoutManager.findViewByPosition(0).getTop() != 0;
            }


        });
        // tryLoadData belongs to the parent loading fragment and leads to loadData when loading is
        // due.
        tryLoadData();
        if (userVisible) {
            // Runs only when the tab is already visible. setUserVisibleHint makes the same call if
            // the tab becomes visible later.
            ForumHelper.runInBackground("forum_home", forumStatus, false);
        }
        customTabsHelper = new CustomTabsHelper();
        SlidingMenuActivity hostActivity = activity;
        // Binds to the Custom Tabs service only when UserAgent finds a supporting browser package.
        // The connection is kept on the helper so onDestroy can release it.
        if (customTabsHelper.client == null) {
            String packageName = UserAgent.getCustomTabsPackage(hostActivity);
            if (packageName != null) {
                CustomTabsClient.bindCustomTabsService(hostActivity, packageName,
                        customTabsHelper.connection = new TabsServiceConnection(customTabsHelper));
            }
        }
    }

    //Check the status and other Conditions Before load data to feed view
    @Override
    public void loadData() {
        // Both the adapter and the forum status must exist, so a call before onActivityCreated
        // does nothing.
        if (feedAdapter != null && forumStatus != null) {
            // With no network connection, the spinner stops and the cards already shown stay as
            // they are.
            if (AppUtils.isNetworkConnected(MelvodexApp.instance)) {
                refreshFeed(true);
            }else {
                stopRefreshing();
            }
        }
        // The tab view is logged on every call, even when nothing is loaded.
        MelvodexTracker.getInstance().logEventWithParam("Forum Home: Tab View", "Tab", "Trending");
    }

    //Set 'refreshing' flag to false
    public void stopRefreshing() {
        // Clears only the flag and the spinner. Batches that are already running keep going.
        isRefreshing = false;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void refresh() {
        // An explicit refresh shows the loading state, unlike the pull gesture, which passes
        // false.
        refreshFeed(true);
    }

    //Scroll the view to top
    @Override
    public void reset() {
        // Scrolls smoothly to the top without reloading anything.
        if (feedRecyclerView != null)
            feedRecyclerView.smoothScrollToPosition(0);
    }

    //Check if guest has the forum read permission
    public final boolean canReadForum() {
        // Returns false while forumStatus is null, so nothing loads before the status is known.
        return forumStatus != null
                && (forumStatus.isGuestOkay() || forumStatus.isLogin());
    }

    public final boolean isAccessDenied() {
        // This is not the exact opposite of canReadForum. Both return false when forumStatus is
        // null, so a missing status neither blocks pull-to-refresh nor counts as readable.
        return forumStatus != null
                && !forumStatus.isGuestOkay()
                && !forumStatus.isLogin();
    }


    /**
     * Entry point for every full reload: the pull gesture, the refresh menu item, loadData and
     * several events. It resets paging and then rebuilds the list through loadFeedCards, unless
     * the user may not read the forum.
     */
    public void refreshFeed(boolean isShowLoading) {

        if (canReadForum()) {
            // A refresh that arrives while a next-page load is running is dropped, and only the
            // spinner is hidden. This keeps two rebuilds of the same list from running at once.
            if (isRefreshing && isLoadingNextPage) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            isRefreshing = true;
            // Resets all paging state, so the topic request starts from the first page and
            // batching starts again at the first FeedSource.
            lastTimestamp = 0;
            pageNumber = 1;
            batchIndex = 0;
            liteOffset = 0;

            // Ads are requested again on every refresh, before the card list is rebuilt.
            loadAds();
            if (activity != null && activity.forumStatus != null && activity.forumStatus.melvodexForum != null) {
                // Checked again here because forumStatus may have changed since onActivityCreated,
                // for example after a login.
                boolean guestNotLoggedIn = isAccessDenied();
                swipeRefreshLayout.setEnabled(!guestNotLoggedIn);
                if (guestNotLoggedIn) {
                    if (feedRecyclerView != null) {
                        stopRefreshing();
                        feedAdapter.clearCards();
                        // The "nodata_view_card" marker makes the adapter draw the empty-state
                        // card. After clearCards it is the only entry in the list.
                        feedAdapter.getItems().add("nodata_view_card");
                        feedAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Hides the separate empty view in case an earlier state showed it, and makes
                    // sure the list is visible before cards are added.
                    noDataView.setVisibility(View.GONE);
                    feedRecyclerView.setVisibility(View.VISIBLE);
                    loadFeedCards();
                }
            }
        } else {

            // When reading is not allowed, the spinner and loading view are hidden and the list
            // shrinks to the single no-data card.
            stopRefreshing();
            loadingView.setVisibility(View.GONE);
            if (feedRecyclerView != null) {
                feedAdapter.clearCards();
                feedAdapter.getItems().add("nodata_view_card");
                feedAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds the card list from scratch. The order in which entries are added to the adapter is
     * the order on screen, and the order of feedSources is the order in which requests start.
     * Placeholders are strings or TypedValue2 headers that handleFeedResult later looks up to fill
     * or remove. Cards with no FeedSource are drawn from forumStatus and preferences alone.
     */
    public final void loadFeedCards() {

        loadingView.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(true);
        // The anchor must be saved before the adapter is cleared. Afterwards there are no view
        // holders left to measure.
        saveScrollPosition();
        feedSources.clear();
        feedAdapter.clearCards();

        //Add sign in card
        feedAdapter.getItems().add("item_sign_in_card");

        if (!"admin".equals(forumStatus.getUserType())) {
            "mod".equals(forumStatus.getUserType());
        }
        // The setup-progress card appears only for owners or logged-in admins who still have setup
        // steps pending. See shouldShowActionProcessCard.
        if (shouldShowActionProcessCard()) {
            feedAdapter.getItems().add("item_next_step_card");
        }

        //Add forum welcome message card
        if (forumStatus.melvodexForum.enableWelcomeMessage()
                && StringUtils.notEmpty(forumStatus.melvodexForum.getWelcomeMessage())
                && PrefsUtil.isPromptDue(activity, "last_dismiss_forum_welcome_message_timemills_prefix" + forumStatus.getForumId())) {

            // The welcome card needs both the marker string and a type 14 source. Its result does
            // not replace the marker. It fills feedAdapter.postContentCopy, which the card draws
            // from.
            feedAdapter.getItems().add("item_welcome_message");
            feedSources.add(new FeedSource(14, getWelcomeMessage()));
        }

        //Add user state item If logged in
        boolean user_state_item = forumStatus.isLogin() && !forumStatus.isNormalLoginUser();
        // The user state card has no FeedSource, so handleFeedResult never fills or removes it.
        if (user_state_item) {
            feedAdapter.getItems().add("item_user_state");
        }

        //Add donation card
        boolean donation_item = forumStatus.melvodexForum.getTkForum() != null
                && forumStatus.melvodexForum.getTkForum().getDonationEnable()
                && PrefsUtil.isPromptDue(
                activity,
                "show_forum_feed_donation_card" + forumStatus.getForumId())
                && !forumStatus.isInDonationPeriod();

        // The donation card also has no source. It depends only on the forum's donation setting,
        // the dismissal preference and the donation period.
        if (donation_item) {
            feedAdapter.getItems().add("item_donation");
        }

        // Each optional card is gated by PrefsUtil.isPromptDue with a key that ends in the forum
        // id, so dismissing a card in one forum does not hide it in another.
        if (forumStatus.isLogin()
                && PrefsUtil.isPromptDue(activity, "show_inbox_card" + forumStatus.getForumId())) {
            feedSources.add(new FeedSource(12, getInboxMessages()));
            feedAdapter.getItems().add("item_inbox");
        }


        if (forumStatus.isLogin()
                && PrefsUtil.isPromptDue(activity, "show_notification_card" + forumStatus.getForumId())) {
            // Type 13 has no observable of its own. The TypedValue2 header added to the adapter is
            // the placeholder that the lite-card result will replace.
            feedSources.add(new FeedSource(13, null));
            feedAdapter.getItems().add(new TypedValue2(13,
                    forumStatus.getId(),
                    getString(com.melvodex.iap.R.string.upper_notifications), null));
        }

        // Lite mode shows gallery, new articles, trending, the announcements card and the lite
        // subforum's topic list. Full mode instead adds subscribed, unread, most recent, forums
        // and online cards before the topic feed.
        if (forumStatus.isLiteMode()) {
            //Add feed gallery
            if (PrefsUtil.isPromptDue(activity, "show_feed_gallery_card" + forumStatus.getForumId())) {
                feedSources.add(new FeedSource(15, null));
                feedAdapter.getItems().add(new TypedValue2(15,
                        forumStatus.getId(), activity.getString(com.melvodex.iap.R.string.upper_gallery), null));
            }

            if (PrefsUtil.isPromptDue(activity, "show_feed_new_articles_card" + forumStatus.getForumId())) {
                feedSources.add(new FeedSource(3, null));
                feedAdapter.getItems().add(new TypedValue2(3,
                        forumStatus.getId(), activity.getString(com.melvodex.iap.R.string.new_articles), null));
            }

            if (PrefsUtil.isPromptDue(activity, "show_feed_forum_trending_card" + forumStatus.getForumId())) {
                feedSources.add(new FeedSource(2, null));
                feedAdapter.getItems().add(new TypedValue2(2,
                        forumStatus.getId(), activity.getString(com.melvodex.iap.R.string.trending_discussion_upper), null));
            }
            feedAdapter.getItems().add("item_lite_ann_topics");


            // Requests sticky ("TOP") and announcement ("ANN") topics of the lite subforum in
            // parallel. FeedMergeFunc merges them into one type 11 result for the
            // "item_lite_ann_topics" card.
            Observable liteAnnAndSticky = Observable.combineLatest(
                    new TopicApi(activity, forumStatus).getSubforumTopics(forumStatus.getLiteSubforumId(), "TOP", 0),
                    new TopicApi(activity, forumStatus).getSubforumTopics(forumStatus.getLiteSubforumId(), "ANN", 0),
                    new FeedMergeFunc(this)
            );
            feedSources.add(new FeedSource(11, liteAnnAndSticky));

            isLoadingCards = true;
            // The type 10 topic source is always added last. Its topics are appended below every
            // card, after all the other sources have loaded.
            feedSources.add(new FeedSource(10, getLiteTopics()));
            // Adds the loading footer. loadNextBatch removes it when the last batch completes or
            // an error ends the chain.
            feedAdapter.addMelvodexLoading();
        } else {

            if (forumStatus.isLogin()) {
                if (PrefsUtil.isPromptDue(activity, "subscribed_subforums_card_dismiss_timemills_" + forumStatus.getForumId())) {
                    // Subscribed subforums come from SubforumLoader and are mapped by
                    // ListPreviewMapper into the type 6 result for "item_forum_subscribed_forums".
                    Observable subscribedForums = new app.forumuser.SubforumLoader(forumStatus, activity)
                            .loadSubforums()
                            .map(new ListPreviewMapper(this));
                    feedSources.add(new FeedSource(6, subscribedForums));
                    feedAdapter.getItems().add("item_forum_subscribed_forums");
                }

                if (PrefsUtil.isPromptDue(activity, "subscribed_discussions_card_dismiss_timemills_" + forumStatus.getForumId())) {
                    TopicListApi topicListApi = new TopicListApi(activity, forumStatus);
                    // Starts from page 1 with 10 subscribed topics and pages through
                    // TopicPageMapper. It then emits topic ids and maps them into the type 8
                    // section that replaces the subscribed-discussions header.
                    Observable pureTopics = Observable
                            .create(new SubscribedTopicsOnSubscribe(topicListApi, 1, 10), Emitter.BackpressureMode.BUFFER)
                            .flatMap(new TopicPageMapper(topicListApi))
                            .flatMap(new TopicIdsEmitterFunc(this))
                            .map(new SubscribedSectionMapper(this));
                    feedSources.add(new FeedSource(8, pureTopics));
                    feedAdapter.getItems().add(new TypedValue2(8,
                            forumStatus.getId(), activity.getString(com.melvodex.iap.R.string.subscribed_discussions), null));
                }

                if (PrefsUtil.isPromptDue(activity, "unread_discussions_card_dismiss_timemills_" + forumStatus.getForumId())) {
                    // Unread topics come from the "get_unread_topic" call at offset 0 and are
                    // mapped into the type 7 section.
                    Observable pureTopics = new TopicApi(activity, forumStatus)
                            .getFeedTopics("get_unread_topic", 0, "")
                            .map(new UnreadSectionMapper(this));
                    feedSources.add(new FeedSource(7, pureTopics));
                    feedAdapter.getItems().add(new TypedValue2(7,
                            forumStatus.getId(), activity.getString(com.melvodex.iap.R.string.unread_discussions), null));
                }

            }

            //Add feed gallery
            if (PrefsUtil.isPromptDue(activity, "show_feed_gallery_card" + forumStatus.getForumId())) {
                feedSources.add(new FeedSource(15, null));
                feedAdapter.getItems().add(new TypedValue2(15,
                        forumStatus.getId(), activity.getString(com.melvodex.iap.R.string.upper_gallery), null));
            }

            if (PrefsUtil.isPromptDue(activity, "show_feed_new_articles_card" + forumStatus.getForumId())) {
                feedSources.add(new FeedSource(3, null));
                // Unlike the lite branch, the full-mode new-articles title is lower-cased.
                feedAdapter.getItems().add(new TypedValue2(3,
                        forumStatus.getId(), activity.getString(com.melvodex.iap.R.string.new_articles).toLowerCase(), null));
            }

            if (PrefsUtil.isPromptDue(activity, "show_feed_forum_trending_card" + forumStatus.getForumId())) {
                feedSources.add(new FeedSource(2, null));
                feedAdapter.getItems().add(new TypedValue2(2,
                        forumStatus.getId(), activity.getString(com.melvodex.iap.R.string.trending_discussion_upper), null));
            }

            //Add most recent card
            if (PrefsUtil.isPromptDue(activity, "most_recent_card_dismiss_timemills_" + forumStatus.getForumId())
                    && (forumStatus.isGuestOkay() || forumStatus.isLogin())) {

                // Latest topics come from the "get_latest_topic" call and are mapped into the type
                // 9 section. This card requires that guests may read or that the user is logged
                // in.
                Observable pureTopics = new TopicApi(activity, forumStatus).getFeedTopics("get_latest_topic", 0, "")
                        .map(new MostRecentSectionMapper(this));
                feedSources.add(new FeedSource(9, pureTopics));
                feedAdapter.getItems().add(new TypedValue2(9, forumStatus.getId(),
                        activity.getString(com.melvodex.iap.R.string.most_recent), null));
            }


            //Add forums card
            if (PrefsUtil.isPromptDue(activity, "forum_feed_forums_card_dismiss_timemills" + forumStatus.getForumId())) {
                feedAdapter.getItems().add("item_forum_forums");

                // The forums card loads through SubforumLoader on the io scheduler. Its type 4
                // result fills the adapter's upper subforum list.
                feedSources.add(new FeedSource(4,
                        Observable.create(new SubforumLoader(this), Emitter.BackpressureMode.BUFFER)
                                .subscribeOn(Schedulers.io())));
            }

            //Add Currently Online Card
            if (PrefsUtil.isPromptDue(activity, "show_currently_online_card" + forumStatus.getForumId())) {
                Observable online_users;
                //If forum support getMemberList API
                if (forumStatus.isSupportGetMemberList()) {
                    ForumUserRepository repository = new ForumUserRepository(activity, forumStatus);
                    ArrayList<Object> condition = new ArrayList<>();
                    condition.add(1);
                    condition.add(10);
                    condition.add("all");
                    online_users = Observable.create(new MemberListResultFetcher(repository, condition), Emitter.BackpressureMode.BUFFER)
                            .map(new OnlineUserFilter(repository));
                } else { //normal query online users API
                    OnlineUsersLoader loader = new OnlineUsersLoader(activity, forumStatus);
                    ArrayList<Object> condition = new ArrayList<>();
                    // Paging arguments are passed only when the forum supports the advanced
                    // online-users call. Otherwise the condition list stays empty.
                    if (loader.forumStatus.isAdvancedOnlineUsers()) {
                        condition.add(1);
                        condition.add(10);
                    }
                    online_users = Observable.create(new OnlineUsersSubscriber
                            (loader, condition), Emitter.BackpressureMode.BUFFER);
                }

                // Both online-user paths go through ForumHomeLoader to become the type 16 result
                // for "item_currently_online".
                Observable obForumHome = online_users.flatMap(new ForumHomeLoader(this));
                feedSources.add(new FeedSource(16, obForumHome));
                feedAdapter.getItems().add("item_currently_online");
            }
            isLoadingCards = true;
            // In full mode guests get no topic feed source, only the cards above it.
            if (forumStatus.isLogin()) {
                feedSources.add(new FeedSource(10, getFeedTopics()));
            }
            feedAdapter.addMelvodexLoading();
        }
        feedAdapter.notifyDataSetChanged();
        // The spinner stops once placeholders are in place. From here the loading footer shows
        // progress.
        swipeRefreshLayout.setRefreshing(false);


        // Looks for the first card whose view type equals the one saved before the rebuild, so the
        // list returns to the same kind of card even if positions moved. Example: the saved type
        // sat at 4, and the rebuilt list has it at 3 because a card above was dropped, so the
        // anchor becomes 3. If nothing matches, the old position is kept.
        int fvp = firstVisiblePosition;
        for (int i = 0; i < feedAdapter.getItemCount(); i++) {
            if (feedAdapter.getItemViewType(i) == feedViewType) {
                fvp = i;
                firstVisiblePosition = fvp;
                break;
            }
        }

        feedAdapter.notifyDataSetChanged();
        layoutManager.scrollToPositionWithOffset(fvp, firstVisibleOffset);
        // Starts the first batch; later batches are chained from its onCompleted.
        loadNextBatch();
    }

    /**
     * Starts the next slice of at most three FeedSources. Sources with their own observable are
     * subscribed one per second, and all lite card types in the slice share one request. When a
     * batch finishes, it either marks the feed complete, continues to the next batch while the
     * loading placeholder is visible, or stops and waits.
     */
    public final void loadNextBatch() {
        ArrayList<Observable<TypedValue2>> sources = new ArrayList<>();
        ArrayList<Integer> liteCardSources = new ArrayList<>();

        // Cards are loaded three at a time
        int from = batchIndex * 3;
        // Clamps the slice end to the list size. With 7 sources, batchIndex 0 gives 0 to 3, 1
        // gives 3 to 6 and 2 gives 6 to 7.
        int to = (from + 3) >= feedSources.size()
                ? feedSources.size() : from + 3;
        // Copies the slice, so later changes to feedSources do not affect the batch being loaded.
        ArrayList<FeedSource> batches = new ArrayList<>(feedSources.subList(from, to));

        for (FeedSource feedSource : batches) {
            // Lite types are collected by their type instead of their observable, which is null
            // for them.
            if (Arrays.asList(liteCardTypes).contains(feedSource.type)) {
                liteCardSources.add(feedSource.type);
            } else {
                sources.add(feedSource.items);
            }
        }

        if (AppUtils.isCollectionNotEmpty(liteCardSources)) {
            // All lite types of this slice share one getLiteCards request, placed after the
            // slice's other sources.
            sources.add(getLiteCards(liteCardSources));
        }

        // The index moves before subscribing, so onCompleted compares the sources already started
        // with the total.
        batchIndex++;
        isLoadingCards = true;

        // Emits one tick per second, as many ticks as there are sources, and passes each tick with
        // the source list to ObservableAtIndex. Results arrive on the main thread, and the chain
        // stops when the activity is destroyed.
        Observable.interval(1000L, TimeUnit.MILLISECONDS)
                .take(sources.size())
                .flatMap(new ObservableAtIndex(this, (List) sources))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // All batches have started, for example 7 sources with batchIndex 3 gives
                        // 9 ≥ 7. The spinner stops, ads are inserted while the anchor is kept, and
                        // the loading footer is removed.
                        if (batchIndex * 3 >= feedSources.size()) {
                            isLoadingCards = false;
                            isLastPageLoaded = true;
                            stopRefreshing();
                            restoreScrollWithAds(ForumFeedFragment.this);
                            feedAdapter.removeMelvodexLoading();
                        } else {
                            // Otherwise the next batch starts right away only if the loading
                            // placeholder is on screen. If it is not, isLoadingCards is cleared so
                            // a later load can begin.
                            isLoadingNextPage = isPlaceholderVisible(ForumFeedFragment.this);
                            if (isLoadingNextPage) {
                                loadNextBatch();
                            } else isLoadingCards = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the whole batch chain. Sources in the batch that have not
                        // been handled are dropped, and the loading footer is removed.
                        isLoadingCards = false;
                        if (e != null) {
                            ErrorLogger.log(Log.VERBOSE, "ForumFeedFragment-rxGetFeedData-Error", e.toString());
                        }
                        stopRefreshing();
                        feedAdapter.removeMelvodexLoading();

                    }

                    @Override
                    public void onNext(Object object) {
                        // Null items are skipped. Each result is applied to the list on the main
                        // thread.
                        if (object != null) {
                            TypedValue2 tv = ((TypedValue2) object);
                            handleFeedResult(tv);
                        }
                    }
                });

    }

    /**
     * The request captures pageNumber and lastTimestamp when this method is called, not when it is
     * subscribed. Set both before building it. Each valid result stores the server timestamp for
     * the next page, and sets hasReachedEnd to the inverse of hasMore.
     */
    public final Observable<TypedValue2> getFeedTopics() {
        // Builds the request once with the current page and timestamp. Callers must set both
        // before calling, as the method comment requires.
        FeedParser parser = new FeedParser(activity);
        TopicRequestAction action = new TopicRequestAction(parser, forumStatus.getId(), pageNumber, lastTimestamp);
        return Observable.create(action, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, TypedValue2>() {

                    @Override
                    public TypedValue2 call(Object object) {
                        TypedValue2 tv = (TypedValue2) object;
                        // Invalid results pass through unchanged, so handleFeedResult can show
                        // their error code and message.
                        if (tv.valid) {
                            TopicListResult topicListResult = (TopicListResult) tv.data;
                            if (topicListResult != null) {
                                lastTimestamp = topicListResult.timestamp;
                                hasReachedEnd = !topicListResult.hasMore;
                                // Replaces the wrapper with its topic list. handleFeedResult
                                // appends that list under type 10 at the end of the feed.
                                tv.data = topicListResult.topics;
                            }
                        }
                        return tv;
                    }
                });
    }

    /**
     * Returns results for the given lite card types. When cachedItems holds a previous home feed,
     * they come from its fixed positions. Otherwise one home feed request is made and
     * FilteredItemEmitter keeps the requested types.
     */
    public final Observable<TypedValue2> getLiteCards(List<Integer> liteCardSources) {
        if (AppUtils.isCollectionNotEmpty(cachedItems)) {
            List<TypedValue2> selected = new ArrayList<>();
            for (int source : liteCardSources) {
                switch (source) {
                    case 2:
                        // The cache holds exactly one entry per lite type at a fixed position.
                        // Types outside the four known ones add nothing.
                        selected.add(cachedItems.get(3));
                        break;
                    case 3:
                        selected.add(cachedItems.get(2));
                        break;
                    case 13:
                        selected.add(cachedItems.get(0));
                        break;
                    case 15:
                        selected.add(cachedItems.get(1));
                        break;
                }
            }
            // Emits the picked items in the order the types were requested.
            return Observable.from(selected);
        } else {
            FeedConfig feedConfig = new FeedConfig(activity, forumStatus.melvodexForum);
            String forumId = forumStatus.getForumId();
            Observable onSubscribe = Observable.create(
                    new HomeFeedFetcher(feedConfig, forumId),
                    Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io());
            return onSubscribe
                    .flatMap(new ForumHomeFragmentState(liteCardSources) {
                        @Override
                        public Object call(Object object) {
                            List typedValue2s = (List) object;
                            return Observable.create(new FilteredItemEmitter(this, typedValue2s), Emitter.BackpressureMode.BUFFER);
                        }
                    });
        }
    }

    public final Observable<TypedValue2> getInboxMessages() {

        // Loads private messages through LocalMessagesAction and turns them into the type 12 inbox
        // result.
        PmRequestContext requestContext = new PmRequestContext(forumStatus, activity, true);
        LocalMessagesAction localMessagesAction = new LocalMessagesAction(requestContext);
        return Observable.create(localMessagesAction, Emitter.BackpressureMode.BUFFER)
                .map(new Func1<Object, TypedValue2>() {

                    @Override
                    public TypedValue2 call(Object object) {
                        PmRequestContext.PmMessageList messageList = (PmRequestContext.PmMessageList) object;
                        ArrayList<PrivateMessage> subList = new ArrayList<>();
                        // A failed request or an empty list produces an empty result, which
                        // removes the inbox card.
                        if (messageList.success && AppUtils.isCollectionNotEmpty(messageList.messages)) {
                            PrivateMessage latest = messageList.messages.get(0);
                            try {
                                // The timestamp is in seconds, so it is multiplied by 1000 before
                                // comparing with the clock. The limit 7776000000 ms equals 90 ×
                                // 86400 × 1000. Only the first message is tested: if it is 100
                                // days old, the whole list is left out.
                                long latestTimeStamp = latest.getTimeStamp();
                                // Only show messages from the last 90 days
                                if (System.currentTimeMillis() - (latestTimeStamp * 1000) < 7776000000L) {
                                    // Keeps at most five messages. With 8 messages only the first
                                    // 5 are shown.
                                    if (messageList.messages.size() <= 5) {
                                        subList.addAll(messageList.messages);
                                    } else {
                                        subList.addAll(messageList.messages.subList(0, 5));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Always returns a type 12 result, with an empty list when nothing
                        // qualifies. handleFeedResult then removes the inbox card.
                        return new TypedValue2<>(12,
                                forumStatus.getId().intValue(), subList);
                    }
                });
    }

    /**
     * Requests one page of the lite subforum's topics from liteOffset. Each result advances the
     * offset or marks the end, so repeated calls page through the subforum.
     */
    public final Observable<TypedValue2> getLiteTopics() {
        return new TopicApi(activity, forumStatus)
                .getSubforumTopics(forumStatus.getLiteSubforumId(), null, liteOffset)
                .map(new Func1<Object, TypedValue2>() {

                    @Override
                    public TypedValue2 call(Object object) {
                        TopicListApi.TopicListResult result = (TopicListApi.TopicListResult) object;
                        TypedValue2 tv = new TypedValue2<>(10);
                        if (!result.success) {
                            tv.valid = false;
                            // The error code and message are carried in index and extra.
                            // handleFeedResult passes them to showError.
                            tv.index = result.code;
                            tv.extra = result.message;
                            hasReachedEnd = true;
                        } else {
                            tv.valid = true;
                            List<Topic> topics = result.topics;
                            tv.data = topics;
                            // The end test runs before the offset moves. With 45 topics in total,
                            // offset 40 and a page of 5, the offset becomes 45, and only the next
                            // call sees 45 ≥ 45 and sets hasReachedEnd.
                            if (liteOffset >= result.total) {
                                hasReachedEnd = true;
                            } else {
                                liteOffset += topics.size();
                            }
                        }
                        return tv;
                    }
                });
    }

    /**
     * Turns the forum's welcome text into parsed BB code elements and wraps them as a type 14
     * result. The result's data is null when there is nothing to show.
     */
    public final Observable<TypedValue2> getWelcomeMessage() {
        return Observable.just(forumStatus.melvodexForum.getWelcomeMessage())
                .map(new Func1<String, PostContentCopy>() {

                    @Override
                    public PostContentCopy call(String msg) {
                        PostContentCopy contentCopy = new PostContentCopy();
                        // The raw text is kept in subforumLink, so the second step can tell an
                        // empty message from one that parsed to nothing.
                        contentCopy.subforumLink = msg;
                        BBcodeUtil bBcodeUtil = new BBcodeUtil(activity);
                        contentCopy.bbElements = bBcodeUtil.process(
                                msg,
                                forumStatus,
                                forumStatus.isDefaultSmiles(),
                                forumStatus.isSupportBBCode(),
                                false,
                                0,
                                contentCopy);
                        return contentCopy;
                    }
                })
                .map(new Func1<PostContentCopy, TypedValue2>() {

                    @Override
                    public TypedValue2 call(PostContentCopy msg) {
                        int forumId = forumStatus.getId();
                        // Data becomes null when the message is empty or produced no elements.
                        // handleFeedResult then removes the welcome card instead of filling it.
                        if (!StringUtils.isEmpty(msg.subforumLink)) {
                            if (msg.bbElements == null) {
                                msg.bbElements = new ArrayList<>();
                            }
                            if (AppUtils.isEmpty(msg.bbElements)) {
                                msg = null;
                            }
                        } else {
                            msg = null;
                        }

                        return new TypedValue2<>(14, forumId, msg);
                    }
                });
    }

    public final void loadAds() {
        if (forumStatus != null && forumStatus.melvodexForum != null) {
            // Requests a native ad for the "latest" placement whenever the forum is known. The ad
            // is inserted later by restoreScrollWithAds through insertVipAds.
            new AdRequestSender(activity).requestNativeAd(forumStatus, "latest");
        }
    }

    /**
     * Decides whether the setup-progress card appears. Owners, or logged-in admins, see it when
     * the prompt is due and a setup step is missing. Example: an owner whose forum has an icon,
     * header, description and welcome message gets false. On a TTG forum not yet shared to
     * contacts, the card stays even with no pending step.
     */
    public final boolean shouldShowActionProcessCard() {
        boolean showCard = true;
        boolean hasPendingStep = false;
        // Java's precedence groups this as (not owner and (not logged in or not admin)) or prompt
        // not due. Any of these hides the card.
        if (!forumStatus.melvodexForum.isOwner()
                && (!forumStatus.isLogin() || !"admin".equals(forumStatus.getUserType()))
                || !PrefsUtil.isPromptDue(activity, "forum_feed_forumupdate_dismiss_timemills" + forumStatus.getForumId())) {
            showCard = false;
        } else {
            // A missing icon counts as pending, and so does the default icon.
            if (StringUtils.isEmpty(forumStatus.melvodexForum.getIconUrl()) || forumStatus.melvodexForum.isDefaultIcon()) {
                hasPendingStep = true;
            }
            if (StringUtils.isEmpty(forumStatus.melvodexForum.getHeaderImgUrl())) {
                hasPendingStep = true;
            }
            if (StringUtils.isEmpty(forumStatus.melvodexForum.getDescription())) {
                hasPendingStep = true;
            }
            // A missing welcome message counts only when welcome messages are enabled.
            if (StringUtils.isEmpty(forumStatus.melvodexForum.getWelcomeMessage())
                    && forumStatus.melvodexForum.enableWelcomeMessage()) {
                hasPendingStep = true;
            }
            // A TTG forum whose first topic has not been started and that has at most one post
            // counts as pending.
            if (forumStatus.melvodexForum.isTtg() && !PrefsUtil.isFirstTopicStarted(activity, forumStatus.getForumId())
                    && forumStatus.melvodexForum.getPostCount() <= 1) {
                hasPendingStep = true;
            }
            // showCard follows hasPendingStep only outside TTG forums or after sharing to
            // contacts. Otherwise it stays true.
            if (!forumStatus.melvodexForum.isTtg() || PrefsUtil.hasSharedToContacts(activity, forumStatus.getForumId())) {
                showCard = hasPendingStep;
            }
        }
        return showCard;
    }

    /**
     * Applies one card result to the list. Header types replace their placeholder with the result.
     * List types copy their data into the adapter's own lists. Then the card is either notified as
     * changed, or removed when the result holds no data. It is synchronized so results arriving
     * close together update the list one at a time.
     */
    public final synchronized void handleFeedResult(TypedValue2 tv) {
        // An invalid result shows its error first but still goes through the rest, so an empty
        // invalid result removes its card.
        if (!tv.valid) {
            int index = tv.index;
            String extra = tv.extra;
            FeedForumItem feedForumLite = new FeedForumItem("forum_home", index, extra);
            ViewGroupUtilsApi14.showError(feedForumLite, activity, forumStatus);
        }

        int type = tv.id;
        Object data = tv.data;
        try {
            List newTopics;
            String stubItem;
            switch (type) {
                case 2:
                case 3:
                case 7:
                case 8:
                case 9:
                case 13:
                case 15:
                    // Replaces the header placeholder with the result object at the same position.
                    // The match uses List equality on TypedValue2. These types then fall through
                    // with no list data, and the result's own data decides below whether the card
                    // stays.
                    if (feedAdapter.getItems().contains(tv)) {
                        feedAdapter.getItems().set(feedAdapter.getItems().indexOf(tv), tv);
                    }
                    // falls through
                default:
                    newTopics = null;
                    stubItem = null;
                    break;
                case 4:
                    // Forums result: copied into the adapter's upper subforum list only when it
                    // has items, so an empty result keeps the old list.
                    newTopics = (List) data;
                    stubItem = "item_forum_forums";
                    if (AppUtils.isCollectionNotEmpty(newTopics)) {
                        if (AppUtils.isCollectionNotEmpty(newTopics)) {
                            feedAdapter.getUpperSubforums().clear();
                            feedAdapter.getUpperSubforums().addAll(newTopics);
                        }
                    }
                    break;
                case 5:
                    newTopics = (List) data;
                    stubItem = "item_forum_recommendedUsers";
                    if (AppUtils.isCollectionNotEmpty(newTopics)) {
                        if (!AppUtils.isEmpty(newTopics)) {
                            feedAdapter.getRecommendedUsers().clear();
                            feedAdapter.getRecommendedUsers().addAll(newTopics);
                        }
                    }
                    break;
                case 6:
                    newTopics = (ArrayList) data;
                    stubItem = "item_forum_subscribed_forums";
                    if (AppUtils.isCollectionNotEmpty(newTopics)) {
                        if (!AppUtils.isEmpty(newTopics)) {
                            feedAdapter.getSubscribedSubforums().clear();
                            feedAdapter.getSubscribedSubforums().addAll(newTopics);
                        }
                    }
                    break;
                case 10:
                    newTopics = (List) data;
                    stubItem = "type_pure_topic";
                    if (AppUtils.isCollectionNotEmpty(newTopics)) {
                        // Topics are appended at the end of the items list, not into a separate
                        // adapter list.
                        feedAdapter.getItems().addAll(newTopics);
                    }
                    break;
                case 11:
                    newTopics = (List) data;
                    stubItem = "item_lite_ann_topics";
                    if (AppUtils.isCollectionNotEmpty(newTopics)) {
                        if (AppUtils.isEmpty(newTopics)) {
                            break;
                        }
                        feedAdapter.getAnnouncements().clear();
                        feedAdapter.getAnnouncements().addAll(newTopics);
                    }
                    break;
                case 12:
                    newTopics = (ArrayList) data;
                    stubItem = "item_inbox";
                    if (AppUtils.isCollectionNotEmpty(newTopics)) {
                        if (AppUtils.isEmpty(newTopics)) {
                            break;
                        }
                        feedAdapter.getInboxMessages().clear();
                        feedAdapter.getInboxMessages().addAll(newTopics);
                    }
                    break;
                case 14:
                    stubItem = "item_welcome_message";
                    // The welcome result only fills postContentCopy. A null result leaves the old
                    // content, and the card is removed below.
                    if (data != null)
                        feedAdapter.postContentCopy = (PostContentCopy) data;
                    newTopics = null;
                    break;
                case 16:
                    newTopics = (List) data;
                    stubItem = "item_currently_online";
                    if (AppUtils.isCollectionNotEmpty(newTopics)) {
                        if (AppUtils.isEmpty(newTopics)) {
                            break;
                        }
                        feedAdapter.getOnlineUsers().clear();
                        feedAdapter.getOnlineUsers().addAll(newTopics);
                    }
                    break;
            }

            int feedItemPosition = -1;

            // A card with a marker string is found by that string. A header card is found by the
            // result itself, which was just put in the header's place.
            if (feedAdapter.getItems().indexOf(stubItem) != -1) {
                feedItemPosition = feedAdapter.getItems().indexOf(stubItem);
            } else {
                feedItemPosition = feedAdapter.getItems().indexOf(tv);
            }

            // The card stays when there is a non-empty list, parsed welcome content, or non-empty
            // ArrayList data in the result.
            if ((AppUtils.isCollectionNotEmpty(newTopics) || data instanceof PostContentCopy)
                    || (tv.data != null
                    && tv.data instanceof ArrayList
                    && ((ArrayList) tv.data).size() > 0)) {

                if ("type_pure_topic".equals(stubItem)) {
                    // Topics were appended, so the inserted rows start at size minus count. With
                    // 20 items after adding 10, rows 10 to 19 are announced as inserted.
                    int refreshLength = feedAdapter.getItems().size() - newTopics.size();
                    updateScrollPosition(refreshLength, false);
                    feedAdapter.notifyItemRangeInserted(refreshLength, newTopics.size());
                } else {
                    updateScrollPosition(feedItemPosition, false);
                    // Refreshes the card and the item just above it.
                    feedAdapter.notifyItemRangeChanged(feedItemPosition - 1, 2);
                }

                ReentrantLock lock = new ReentrantLock();
                b.e.a.a.a_2 block = new b.e.a.a.a_2(lock, null);
                Handler handler = new b.e.a.a.b_2();

                // Only a welcome-message result has follow-up work: the parsed content in the
                // adapter is handed to UserAgent.handlePostContent. For other types the runnable
                // does nothing.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (data instanceof PostContentCopy) {
                            UserAgent.handlePostContent(activity, feedAdapter.postContentCopy);
                        }
                    }
                };

                b.e.a.a.a_2 delayedProcess = new b.e.a.a.a_2(lock, runnable);

                // Link the delayed task into the handler's chain before posting it
                block.d.lock();
                try {
                    if (block.a != null) {
                        block.a.b = delayedProcess;
                    }
                    delayedProcess.a = block.a;
                    block.a = delayedProcess;
                    delayedProcess.b = block;
                } finally {
                    block.d.unlock();
                }

                handler.postDelayed(delayedProcess.c, 100L);
            } else {
               // No data. The anchor is adjusted as for a removal, then the placeholder is removed
               // when it is above position 0. Example: a stub at 6 is removed and row 6 is
               // announced removed. A stub at 0, or one not found, stays, and the anchor moves
               // down by one.
               updateScrollPosition(feedItemPosition, true);
                if (feedItemPosition > 0) {
                    feedAdapter.getItems().remove(feedItemPosition);
                    feedAdapter.notifyItemRemoved(feedItemPosition);
                } else firstVisiblePosition = firstVisiblePosition + 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the scroll anchor around a change at the given position, relative to the first
     * visible item. Example with first visible 5 and an insert: a change at 3 gives anchor 5, at 5
     * gives 6, and at 7 gives 5. A removal at 3 gives anchor 4 measured at 5, at 5 gives 5
     * measured at 6, and at 7 gives 6.
     */
    public final void updateScrollPosition(int position, boolean isRemove) {
        if (!isRemove) {
            if (position < layoutManager.findFirstVisibleItemPosition()) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                updateScrollAnchor(position, firstVisiblePosition, firstVisiblePosition);
            } else if (position == layoutManager.findFirstVisibleItemPosition()) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition() + 1;
                updateScrollAnchor(position, firstVisiblePosition, firstVisiblePosition);
            } else {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                updateScrollAnchor(position, firstVisiblePosition, firstVisiblePosition);
            }
        } else {
            if (position < layoutManager.findFirstVisibleItemPosition()) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition() - 1;
                updateScrollAnchor(position, firstVisiblePosition, firstVisiblePosition + 1);
            } else if (position == layoutManager.findFirstVisibleItemPosition()) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                updateScrollAnchor(position, firstVisiblePosition, firstVisiblePosition + 1);
            } else {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition() + 1;
                updateScrollAnchor(position, firstVisiblePosition, firstVisiblePosition);
            }
        }
    }


    /**
     * Sets the anchor to fvp and measures the pixel top of the holder at fvpSub. If that holder is
     * not laid out, it tries fvpSub-1, then fvpSub-2, moving the anchor back by the same amount.
     * Candidates equal to the changed position, or at position 0 or below, are skipped. If none is
     * found, the old offset is kept.
     */
    public final void updateScrollAnchor(int position, int fvp, int fvpSub) {
        firstVisiblePosition = fvp;
        if (feedRecyclerView.findViewHolderForAdapterPosition(fvpSub) != null) {
            firstVisibleOffset = feedRecyclerView.findViewHolderForAdapterPosition(fvpSub).itemView.getTop();
        } else if (feedRecyclerView.findViewHolderForAdapterPosition(fvpSub - 1) != null && (fvpSub - 1 != position) && (fvpSub - 1) > 0) {
            firstVisiblePosition = firstVisiblePosition - 1;
            firstVisibleOffset = feedRecyclerView.findViewHolderForAdapterPosition(fvpSub - 1).itemView.getTop();
        } else if (feedRecyclerView.findViewHolderForAdapterPosition(fvpSub - 2) != null && (fvpSub - 2 != position) && (fvpSub - 2) > 0) {
            firstVisiblePosition = firstVisiblePosition - 2;
            firstVisibleOffset = feedRecyclerView.findViewHolderForAdapterPosition(fvpSub - 2).itemView.getTop();
        }
    }


    /**
     * Handles taps on card contents and dispatches on the action's ordinal. Each branch checks the
     * object's type before using it, except the subforum follow action.
     */
    @Override
    public void onCardAction(CardActionName cardActionName, Object object, int position) {
        // Taps without an object are ignored, before the tap is even tracked.
        if (object == null) {
            return;
        }

        ViewGroupUtilsApi14.trackCardTap(cardActionName, "Cell");

        // Nested notification taps are handled first and return early. They open the item through
        // NotificationItemHandler with the tap position.
        if (CardActionName.TrendingCard_ForumFeed_Notification_NestedItem_Click == cardActionName) {
            SlidingMenuActivity activity = this.activity;
            ForumStatus forumStatus = this.forumStatus;
            if (cardActionName.ordinal() == 94 && object instanceof NotificationData) {
                NotificationData data = (NotificationData) object;
                MelvodexForum melvodexForum = forumStatus.melvodexForum;
                if (melvodexForum != null) {
                    data.setMelvodexForum(melvodexForum);
                }
                NotificationItemHandler handler =
                        new NotificationItemHandler(2, activity, forumStatus);
                handler.openItem(data, position);
            }
            return;
        }

        SlidingMenuActivity activity = this.activity;
        ForumStatus forumStatus = this.forumStatus;
        FeedCardAdapter adapter = this.feedAdapter;
        Topic topic = null;
        BlogListItem blogListItem = null;
        switch (cardActionName.ordinal()) {
            case 78:
            case 84:
            case 99:
            case 100:
                // Topics arrive either directly or wrapped in a TrendingTopicOrBlogViewModel. Both
                // open the topic with the same source labels.
                if (object instanceof Topic) {
                    topic = (Topic) object;
                } else if (object instanceof TrendingTopicOrBlogViewModel) {
                    topic = ((TrendingTopicOrBlogViewModel) object).topic;
                }
                if (null != topic) {
                    // When forumStatus is null, the topic opens through the overload without a
                    // forum status.
                    if (forumStatus != null) {
                        UserAgent.openTopic(activity, topic, forumStatus,
                                "account",
                                "feed", 1);
                    } else {
                        UserAgent.openTopic(activity, topic,
                                "account", "feed", 1);
                    }
                }
                break;
            case 85:
                if (object instanceof BlogListItem) {
                    blogListItem = (BlogListItem) object;
                } else if (object instanceof TrendingTopicOrBlogViewModel) {
                    blogListItem = ((TrendingTopicOrBlogViewModel) object).blogItem;
                }
                if (null != blogListItem) {
                    // Finds the blog's forum from this fragment's forum first, then from the item
                    // itself, then from ForumCache by the item's forum id. The blog does not open
                    // if none is found.
                    MelvodexForum melvodexForum = forumStatus.melvodexForum;
                    if (melvodexForum == null) {
                        if (blogListItem.getMelvodexForum() == null) {
                            melvodexForum = ForumCache.InstanceHolder.INSTANCE.getForumByIdString(blogListItem.getMelvodexForumId());
                        } else {
                            melvodexForum = blogListItem.getMelvodexForum();
                        }
                    }
                    if (null != melvodexForum) {
                        blogListItem.openBlog(activity, melvodexForum, true);
                    }
                }
                break;
            case 86:
                if (object instanceof Subforum) {
                    SubforumClickHandler sch = new SubforumClickHandler(activity, forumStatus);
                    sch.openSubforum(((Subforum) object));
                }
                break;
            case 87:
                // Marks the tapped subforum as followed through SubforumPresenter.
                SubforumPresenter sp = new SubforumPresenter(forumStatus, activity);
                sp.setSubforumFollowed((Subforum) object, true);
                break;
            case 88:
                if (object instanceof Subforum) {
                    SubForumActivity.start(activity, forumStatus.melvodexForum, ((Subforum) object));
                }
                break;
            case 91:
                if (object instanceof NotificationData) {
                    NotificationData data = (NotificationData) object;
                    MelvodexForum melvodexForum = forumStatus.melvodexForum;
                    // Each notification action attaches this forum to the notification before
                    // handling it, when the forum is known.
                    if (melvodexForum != null) {
                        data.setMelvodexForum(melvodexForum);
                    }
                    NotificationClickHandler handler = new NotificationClickHandler(activity);
                    handler.onNotificationClick(data);
                }
                break;
            case 92: {
                if (object instanceof NotificationData) {
                    NotificationData data = (NotificationData) object;
                    MelvodexForum melvodexForum = forumStatus.melvodexForum;
                    if (melvodexForum != null) {
                        data.setMelvodexForum(melvodexForum);
                    }
                    NotificationClickHandler handler = new NotificationClickHandler(activity);
                    handler.buildActionDialog(data, false).show();
                }
                break;
            }
            case 93:
                if (object instanceof NotificationData) {
                    NotificationData data = (NotificationData) object;
                    MelvodexForum melvodexForum = forumStatus.melvodexForum;
                    if (melvodexForum != null) {
                        data.setMelvodexForum(melvodexForum);
                    }
                    NotificationItemHandler handler =
                            new NotificationItemHandler(2, activity, forumStatus);
                    handler.openProfile(data);
                }
                break;
            case 95: {
                if (object instanceof PrivateMessage) {
                    PrivateMessage message = (PrivateMessage) object;
                    // State 0 and the inbox flag are set on the message before PMContentActivity
                    // opens it.
                    message.setMsgState(0);
                    message.setInbox(true);
                    PMContentActivity.start(activity, message, 0, forumStatus.melvodexForum);
                }
                break;
            }
            case 96:
                // In lite mode the card opens against the lite subforum, read from the local
                // subforum DAO.
                if (forumStatus.isLiteMode()) {
                    ViewGroupUtilsApi14.openLiteForumCard(activity, object, forumStatus,
                            TkForumDaoCore.getSubforumDao().fetchSubforum(forumStatus.getId(), forumStatus.getLiteSubforumId()),
                            false, null);
                } else {
                    ViewGroupUtilsApi14.openCardItem(activity, object, false);
                }
                break;
            case 97: {
                // Only topics get the hide menu, and only while the activity is alive.
                // AnnouncementRemoveClickListener gets the adapter so it can update the list.
                if (object instanceof Topic && null != activity && !activity.isFinishing()) {
                    Topic topic1 = (Topic) object;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    String[] strings = new String[]{activity.getString(com.melvodex.iap.R.string.hide)};
                    AnnouncementRemoveClickListener listener = new AnnouncementRemoveClickListener(activity, forumStatus,
                            topic1, adapter);
                    builder.setItems(strings, listener);
                    builder.show();
                }
                break;
            }
            case 98:
                ViewGroupUtilsApi14.openCardForum(object, activity, forumStatus);
                break;
            case 103: {
                if (object instanceof UserBean) {
                    UserBean userBean = (UserBean) object;
                    int forumId = forumStatus.getId();
                    ProfileParams profileParams = new ProfileParams();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    String applicationName = activity.getApplicationContext().getPackageName();
                    // The profile screen is opened through a deep link whose scheme is the app's
                    // package name, with the forum id as an extra.
                    Uri parse = Uri.parse(applicationName + "://profile/view_forum_profile");
                    intent.setData(parse);
                    profileParams.rank = forumId;
                    intent.putExtra("melvodex_forum_id", forumId);

                    profileParams.avatarUrl = String.valueOf(userBean.getFuid());
                    profileParams.userName = userBean.getForumUsername();
                    profileParams.isOnline = false;
                    intent.putExtra("forum_profile", profileParams);
                    int requestCode = profileParams.postCount;
                    // Starts for a result only when postCount is non-zero. Otherwise the screen
                    // opens as a plain activity.
                    if (requestCode != 0) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        activity.startActivity(intent);
                    }
                }
            }
            break;
            case 104: {
                // Toggles following for logged-in users. FollowRelationStore decides between
                // unfollow and follow, and the request runs on io with the result observed on the
                // main thread.
                if (forumStatus.isLogin() && object instanceof UserBean) {
                    UserBean followingUser = (UserBean) object;
                    int forumId = forumStatus.getId().intValue();
                    int activeUid = ValueConverter.toInteger(forumStatus.getUserId()).intValue();
                    boolean isFollowing = FollowRelationStore.isForumFollowing2(forumId, activeUid, followingUser.getFuid());
                    Observable ob = isFollowing ?
                            new FollowRepository(activity, forumStatus.melvodexForum).unfollowUserBean(followingUser)
                            : new FollowRepository(activity, forumStatus.melvodexForum).followUserBean(followingUser, false);
                    ob.compose(activity.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResultSubscriber());
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Tracks the overflow tap and opens the dialog that lets the user hide the card for this
     * forum.
     */
    public void onMoreClick(CardActionName cardActionName, Object object, int position) {
        ViewGroupUtilsApi14.trackCardTap(cardActionName, "More");
        ViewGroupUtilsApi14.showHideCardDialog(activity, cardActionName, position, forumStatus.getForumId(), feedAdapter);
    }

    /**
     * Handles the second set of card actions. Setup-card actions are tracked under "GroupSettings"
     * with a label for the step, then all actions are dispatched by ordinal in a second switch.
     */
    @Override
    public void onCardAction2(CardActionName cardActionName, Object object, int position) {

        if (cardActionName != null) {
            String action;
            String label;
            switch (cardActionName.ordinal()) {
                case 113:
                    action = "GroupSettings";
                    label = "Logo";
                    break;
                case 114:
                    action = "GroupSettings";
                    label = "Color";
                    break;
                case 115:
                    action = "GroupSettings";
                    label = "Description";
                    break;
                case 116:
                    action = "GroupSettings";
                    label = "WelcomeMessage";
                    break;
                case 117:
                    action = "GroupSettings";
                    label = "StartFirstTopic";
                    break;
                case 118:
                    action = "GroupSettings";
                    label = "Share";
                    break;
                default:
                    action = null;
                    label = null;
                    break;
            }
            // Tracking happens only for the setup actions. For all others, action and label stay
            // null.
            if (StringUtils.notEmpty(action) && StringUtils.notEmpty(label)) {
                MelvodexTracker.getInstance().trackTrendingClick(action, label);
            }
        }

        SlidingMenuActivity activity = this.activity;
        FeedCardAdapter adapter = this.feedAdapter;
        ForumStatus forumStatus = this.forumStatus;
        switch (cardActionName.ordinal()) {
            case 1:
            case 8:
                ViewGroupUtilsApi14.openCardItem(activity, object, false);
                break;
            case 25:
                ManageGroupActivity.start(activity, forumStatus.getId());
                break;
            case 131: {
                MelvodexTracker.getInstance().trackTrendingClick("Donation", "Button");
                // Builds the donation page address from the account id and forum id. uid and the
                // URI-encoded user name are added only when present.
                String url = "https://www.forum-feed.example/forum_donation.html?auid="
                        + UserSession.getInstance().getAuid() + "&fid=" + forumStatus.getForumId();
                if (!StringUtils.isEmpty(forumStatus.getUserId())) {
                    url = url + "&uid=" + forumStatus.getUserId();
                }
                Uri uri = Uri.parse(!StringUtils.isEmpty(forumStatus.melvodexForum.getUserNameOrDisplayName())
                        ? url + "&username=" + Uri.encode(forumStatus.melvodexForum.getUserNameOrDisplayName())
                        : url);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The session extra with a null binder is what marks the intent as a Custom Tabs
                // intent for the browser.
                if (!intent.hasExtra(CustomTabsIntent.EXTRA_SESSION)) {
                    Bundle b = new Bundle();
                    b.putBinder(CustomTabsIntent.EXTRA_SESSION, null);
                    intent.putExtras(b);
                }
                intent.putExtra(CustomTabsIntent.EXTRA_ENABLE_INSTANT_APPS, true);
                intent.putExtras(new Bundle());
                intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
                String packageName = UserAgent.getCustomTabsPackage(activity);
                // With no Custom Tabs browser, the page opens in a plain view intent.
                if (packageName == null) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else {
                    intent.setPackage(packageName);
                    intent.setData(uri);
                    ContextCompat.startActivity(activity, intent, null);
                }
                break;
            }
            case 31:
                if (forumStatus.isLiteMode()) {
                    ViewGroupUtilsApi14.openLiteForumCard(activity, object, forumStatus,
                            TkForumDaoCore.getSubforumDao().fetchSubforum(forumStatus.getId(), forumStatus.getLiteSubforumId()),
                            false, null);
                } else {
                    ViewGroupUtilsApi14.openCardItem(activity, object, false);
                }
                break;
            case 32:
                // In lite mode, topics get the topic menu. Every other object gets the generic
                // card menu.
                if (forumStatus.isLiteMode() && object instanceof Topic) {
                    ViewGroupUtilsApi14.showTopicMenu(activity, (Topic) object, forumStatus, adapter);
                } else {
                    ViewGroupUtilsApi14.showCardMenu(activity, object, adapter);
                }
                break;
            case 35:
                if (object instanceof Topic) {
                    Topic fTopic = (Topic) object;
                    String evaluatedUserId;
                    String iconUrl;

                    // Like and thank feed items open the profile of the user who reacted. Other
                    // topics use the first reply's author, or the topic author when there are no
                    // replies.
                    if ("like_post".equals(fTopic.getFeedType())
                            || "thank_post".equals(fTopic.getFeedType())) {
                        evaluatedUserId = fTopic.getFollowUserId();
                        iconUrl = fTopic.getFollowUserAvatar();
                    } else {
                        if (null != fTopic.getReplyList() && fTopic.getReplyList().size() > 0) {
                            iconUrl = fTopic.getReplyList().get(0).getUserIconUrl();
                            evaluatedUserId = fTopic.getReplyList().get(0).getUserId();
                        } else {
                            evaluatedUserId = fTopic.getAuthorId();
                            iconUrl = fTopic.getIconUrl();
                        }
                    }

                    // Guest users of TTG forums have no profile to open, so nothing happens for
                    // them.
                    if (!ForumStatus.isTtgGuest(forumStatus.melvodexForum, evaluatedUserId)) {
                        ViewGroupUtilsApi14.openForumProfile(activity, fTopic.getDisplayUsername(),
                                evaluatedUserId, iconUrl, forumStatus.melvodexForum);
                    }
                }
                break;
            case 36:
                ViewGroupUtilsApi14.openCardReplies(activity, ((Topic) object), false);
                break;
            case 18: {
                MelvodexForum melvodexForum = forumStatus.melvodexForum;
                Intent intent = new Intent(activity, AdvanceSettingActivity.class);
                intent.putExtra("channel", "site_feedsettings");
                intent.putExtra("tapatalkforum", melvodexForum);
                activity.startActivity(intent);
                break;
            }
            case 19:
                activity.openLogin(true);
                break;
            case 20:
                this.activity.openLogin(false);
                break;
            case 21:
                TkForumDaoHelper.trackForumOpen(forumStatus.getId());
                MelvodexTracker.getInstance().logEvent2("login_card_follow_forum");
                break;
            case 22:
                activity.openSignUp();
                break;
            case 23:
                ViewGroupUtilsApi14.openForumProfile(activity, forumStatus.melvodexForum.getDisplayNameOrUsername(),
                        forumStatus.getUserId(), forumStatus.melvodexForum.getUserIconUrl(), forumStatus.melvodexForum);
                break;
            case 113:
                // The picker result arrives later in onActivityResult, so the flag is set in time
                // even though it is assigned after the picker is launched.
                ViewGroupUtilsApi14.pickPhoto(activity, this);
                uploadingIcon = true;
                break;
            case 114:
                ViewGroupUtilsApi14.pickPhoto(activity, this);
                uploadingIcon = false;
                break;
            case 115: {
                // A single EditText holds the current description with the cursor at the end. It
                // is wrapped in a FrameLayout so it can get 20 dp side margins.
                EditText view = new EditText(this.activity) ;
                view.setText(this.forumStatus.melvodexForum.getDescription());
                view.setSelection(view.getText().toString().length());
                FrameLayout container = new FrameLayout(this.activity);
                container.addView(view);
                final int dp20 = AppUtils.dpToPx(this.activity, 20.0F);
                // addView on a FrameLayout gives the child FrameLayout.LayoutParams, so this check
                // lets the margins be applied.
                if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    frameLayoutParams.setMarginStart(dp20);
                    frameLayoutParams.setMarginEnd(dp20);
                    view.setLayoutParams(frameLayoutParams);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(com.melvodex.iap.R.string.add_a_short_descp);
                builder.setView(container);
                builder.setPositiveButton(com.melvodex.iap.R.string.ok, new ForumDescriptionClickListener(this, view));
                builder.setNegativeButton(com.melvodex.iap.R.string.cancel, new HideKeyboardClickListener(this, view));
                builder.show();
                break;
            }
            case 116: {
                EditText view = new EditText(this.activity) ;
                view.setText(this.forumStatus.melvodexForum.getWelcomeMessage());
                view.setSelection(view.getText().toString().length());
                // Same dialog as the description, but the field is limited to a height of 180 dp
                // for longer welcome text.
                view.setMaxHeight(AppUtils.dpToPx(this.activity, 180.0F));
                FrameLayout container = new FrameLayout(this.activity);
                container.addView(view);
                final int dp20 = AppUtils.dpToPx(this.activity, 20.0F);
                if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    frameLayoutParams.setMarginStart(dp20);
                    frameLayoutParams.setMarginEnd(dp20);
                    view.setLayoutParams(frameLayoutParams);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle(com.melvodex.iap.R.string.add_a_welcome_msg);
                builder.setView(container);
                builder.setPositiveButton(com.melvodex.iap.R.string.ok, new WelcomeMessageClickListener(this, view));
                builder.setNegativeButton(com.melvodex.iap.R.string.cancel, new DismissKeyboardClickListener(this, view));
                builder.show();
                break;
            }
            case 117:
                GroupSearchSubforumToComposeTopicActivity.ComposeLauncher.startCompose(activity, forumStatus, false);
                break;
            case 118:
                ForumLinkHelper.shareForumInvite(activity, forumStatus);
                break;
            default:
                break;
        }
    }

    /**
     * Handles "see all" and header events. Most switch the host's tabs; the others open full lists
     * or the gallery.
     */
    @Override
    public void onCardEvent(CardActionName cardActionName, Object object, int position) {
        ViewGroupUtilsApi14.trackCardTap(cardActionName, "All");
        SlidingMenuActivity activity = this.activity;
        ForumStatus forumStatus = this.forumStatus;
        switch (cardActionName.ordinal()) {
            case 47:
            case 50:
                // Mode 0 and mode 1 open the same popular list screen with two different starting
                // modes.
                SeeMorePopularActivity.start(activity, forumStatus.melvodexForum, 0, forumStatus.getCmsUrl(activity));
                break;
            case 49:
            case 53:
                SeeMorePopularActivity.start(activity, forumStatus.melvodexForum, 1, forumStatus.getCmsUrl(activity));
                break;
            case 81:
            case 110:
                activity.openConnectPage();
                break;
            case 120:
                MembersContainerActivity.start(activity, forumStatus.getId());
                break;
            case 75:
                // Selects the first tab holding a ForumTabsFragment. If that fragment has been
                // created, it also switches its pager to the "latest" page. Otherwise only the
                // outer tab changes.
                for (int j = 0; j < activity.tabList.size(); j++) {
                    if (activity.tabList.get(j) instanceof ForumTabsFragment) {
                        activity.tabLayout.getTabAt(j).select();
                        if (((ForumTabsFragment) activity.tabList.get(j)).activityCreated) {
                            ForumTabsFragment trendingTabsFragment = ((ForumTabsFragment) activity.tabList.get(j));
                            trendingTabsFragment.viewPager.setCurrentItem(trendingTabsFragment.tabKeys.indexOf("latest"));
                        }
                        break;
                    }
                }
                break;
            case 76:
                for (int j = 0; j < activity.tabList.size(); j++) {
                    if (activity.tabList.get(j) instanceof ForumTabsFragment) {
                        activity.tabLayout.getTabAt(j).select();
                        if (((ForumTabsFragment) activity.tabList.get(j)).activityCreated) {
                            ForumTabsFragment trendingTabsFragment = ((ForumTabsFragment) activity.tabList.get(j));
                            trendingTabsFragment.viewPager.setCurrentItem(trendingTabsFragment.tabKeys.indexOf("subscribe"));
                        }
                        break;
                    }
                }
                break;
            case 77:
                for (int j = 0; j < activity.tabList.size(); j++) {
                    if (activity.tabList.get(j) instanceof ForumTabsFragment) {
                        activity.tabLayout.getTabAt(j).select();
                        if (((ForumTabsFragment) activity.tabList.get(j)).activityCreated) {
                            ForumTabsFragment trendingTabsFragment = ((ForumTabsFragment) activity.tabList.get(j));
                            trendingTabsFragment.viewPager.setCurrentItem(trendingTabsFragment.tabKeys.indexOf("unread"));
                        }
                        break;
                    }
                }
                break;
            case 79:
                for (int k = 0; k < activity.tabList.size(); k++) {
                    // The same pattern for ForumTabFragment, with the inner tab chosen by index.
                    if (activity.tabList.get(k) instanceof ForumTabFragment) {
                        activity.tabLayout.getTabAt(k).select();
                        if (((ForumTabFragment) activity.tabList.get(k)).activityCreated) {
                            ForumTabFragment trendingTabsFragment = (ForumTabFragment) activity.tabList.get(k);
                            trendingTabsFragment.selectTab(0);
                        }
                        break;
                    }
                }
                break;
            case 80:
                for (int i = 0; i < activity.tabList.size(); i++) {
                    if (activity.tabList.get(i) instanceof ForumTabFragment) {
                        activity.tabLayout.getTabAt(i).select();
                        if (((ForumTabFragment) activity.tabList.get(i)).activityCreated) {
                            ForumTabFragment trendingTabsFragment = (ForumTabFragment) activity.tabList.get(i);
                            trendingTabsFragment.selectTab(1);
                        }
                        break;
                    }
                }
                break;
            case 82:
                for (int i = 0; i < activity.tabList.size(); i++) {
                    if (activity.tabList.get(i) instanceof MessageFragment) {
                        activity.tabLayout.getTabAt(i).select();
                        if (((MessageFragment) activity.tabList.get(i)).activityCreated) {
                            MessageFragment inboxFragment = (MessageFragment) activity.tabList.get(i);
                            inboxFragment.onPageSelected(0);
                        }
                        break;
                    }
                }
                break;
            case 83:
                if (forumStatus != null && forumStatus.melvodexForum != null) {
                    // Opens the gallery for this forum with an enter animation, only when the
                    // forum is known.
                    Intent intent = new Intent(activity, FeedGalleryActivity.class);
                    intent.putExtra("melvodex_forum_id", forumStatus.melvodexForum.getId());
                    activity.startActivity(intent);
                    ActivityUtils.playEnterAnimation(activity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 returns from the camera, whose image is at the stored camera path. Code 2
        // returns from the photo picker with an Image extra.
        if (requestCode == 1) {
            File file = new File(ForumCookieStore.getCameraImagePath(activity));
            Uri uri = null;
            try {
                // When the file URI cannot be built, uri stays null and uploadForumImage shows the
                // failure toast.
                uri = Uri.parse(ForumHelper.getFileUriString(activity, file));
            } catch (IOException e) {
                e.printStackTrace();
            }
            uploadForumImage(uri);
        } else if (requestCode == 2) {
            if (data == null) {
                return;
            }
            Image image = (Image) data.getSerializableExtra("image");
            uploadForumImage(Uri.fromFile(new File(image.getPath())));
        }
    }

    public final void uploadForumImage(Uri uri) {
        if (uri == null) {
            ToastUtils.showToastSafe(activity, getString(com.melvodex.iap.R.string.NewPostAdapter_upload_fail));
            return;
        }
        // 0 uploads the forum icon, 1 the header image
        int imageType = uploadingIcon ? 0 : 1;
        imageUploader.uploadImage(uri, ForumEditor.ImageSpec.of(imageType),
                new ForumEditor.ResultListener() {

                    @Override
                    public void onResult(boolean success, String message) {
                        // On success, the message holds the new image address, which is stored on
                        // the forum before the cards are redrawn and the setup card is checked
                        // again.
                        if (success) {
                            if (imageType == 0)
                                forumStatus.melvodexForum.setIconUrl(message);
                            else if (imageType == 1)
                                forumStatus.melvodexForum.setHeaderImgUrl(message);
                            feedAdapter.notifyDataSetChanged();
                            checkActionProcessCard();

                        } else {
                            ToastUtils.showToastSafe(activity, message);
                        }
                    }
                });
    }

    /**
     * Saves the new welcome text on the forum and in ForumCache, then shows, updates or removes
     * the welcome card to match.
     */
    public final void updateWelcomeMessage(String welcomeMessage) {
        forumStatus.melvodexForum.setWelcomeMessage(welcomeMessage);
        ForumCache.InstanceHolder.INSTANCE.updateForum(forumStatus.melvodexForum);
        if (!StringUtils.isEmpty(welcomeMessage) && forumStatus.melvodexForum.enableWelcomeMessage()) {
            // If the card was dismissed recently, the text is saved but the card is left as it is.
            if (!PrefsUtil.isPromptDue(activity,
                    "last_dismiss_forum_welcome_message_timemills_prefix" + forumStatus.getForumId())) {
                return;
            }
            getWelcomeMessage().compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onNext(Object object) {
                            TypedValue2 tv = (TypedValue2) object;
                            if (tv != null && tv.data != null) {
                                if (feedAdapter.getItems().indexOf("item_welcome_message") == -1) {
                                    // Place the welcome card right after the top cards
                                    int index = ActivityUtils.maxOf(feedAdapter.getItems().indexOf("item_sign_in_card"),
                                            feedAdapter.getItems().indexOf("item_vip_ads"),
                                            feedAdapter.getItems().indexOf("item_next_step_card")) + 1;
                                    feedAdapter.getItems().add(index, "item_welcome_message");
                                    feedAdapter.postContentCopy = (PostContentCopy) tv.data;
                                    feedAdapter.notifyDataSetChanged();
                                } else {
                                    feedAdapter.postContentCopy = (PostContentCopy) tv.data;
                                    feedAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    });
            return;
        }
        // An empty or disabled message removes the card when it is present.
        int index = feedAdapter.getItems().indexOf("item_welcome_message");
        if (index != -1) {
            feedAdapter.getItems().remove(index);
            feedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only removes the setup card once no step is pending; it never adds the card back.
     */
    public final void checkActionProcessCard() {
        if (!shouldShowActionProcessCard()) {
            int actionProcessIndex = feedAdapter.getItems().indexOf("item_next_step_card");
            if (actionProcessIndex != -1) {
                feedAdapter.getItems().remove(actionProcessIndex);
                feedAdapter.notifyItemRemoved(actionProcessIndex);
            }
        }
    }

    /**
     * Reacts to app-wide events by name. Each branch patches the cards it concerns, notifies the
     * adapter or starts a reload. Events for other forums are ignored where the bundle carries a
     * forum id.
     */
    @Override
    public void onEvent(ExtraBundle extraBundle) {
        if (extraBundle == null)
            return;
        if (ModerationHelper.isModerationAction(extraBundle.getName())) {
            new ModerationHelper().applyModeration(extraBundle, feedAdapter.getItems(),
                    new ModerationHelper.NoOpModerationCallback() {

                        @Override
                        public void onModerated() {
                            feedAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public boolean deleteTopic(Topic topic, boolean isWrite, int oper) {
                            // The deleted topic leaves the list only on SMF forums or when oper is
                            // 2. In every case the list is redrawn.
                            if (forumStatus.isSMF() || oper == 2) {
                                feedAdapter.getItems().remove(topic);
                            }
                            feedAdapter.notifyDataSetChanged();
                            return true;
                        }
                    });
        } else if ("com.syledor.tapatalkpro.activity|forum_profile_follow_forum".equals(extraBundle.getName())) {
            String fid = extraBundle.getString("forumid");
            if (forumStatus != null && forumStatus.getForumId().equals(fid)) {
                if (!extraBundle.getBoolean("isfollow")) {
                    // Unfollowing this forum removes the customize card. The options menu is
                    // rebuilt either way.
                    feedAdapter.removeCard("item_customize_card");
                }
            }
            activity.invalidateOptionsMenu();
            feedAdapter.notifyDataSetChanged();
        } else if ("com.syledor.tapatalkpro.activity|refresh_feedlist".equals(extraBundle.getName())) {
            refreshFeed(false);
        } else if ("com.syledor.tapatalkpro.activity|update_subforum".equals(extraBundle.getName())) {
            if (feedAdapter != null)
                feedAdapter.notifyDataSetChanged();
        } else if ("com.syledor.tapatalkpro.activity|update_follow_user".equals(extraBundle.getName())) {
            if (feedAdapter != null) {
                int index = feedAdapter.getItems().indexOf("item_currently_online");
                if (index != -1) feedAdapter.notifyItemChanged(index);
            }
        } else if ("com.syledor.tapatalkpro.activity|update_online_user".equals(extraBundle.getName())) {
            if (feedAdapter != null) {
                int index = feedAdapter.getItems().indexOf("item_currently_online");
                if (index != -1) feedAdapter.notifyItemChanged(index);
            }
        } else if ("event_name_ann_and_stick_update".equals(extraBundle.getName())) {
            if (feedAdapter != null) {
                int index = feedAdapter.getItems().indexOf("item_lite_ann_topics");
                int noOneStickAndAnn = (Integer) extraBundle.getExtras().get("no_one_ann_stick_item");
                if (index != -1) {
                    // A count of 0 means no announcements or sticky topics remain, so the card is
                    // removed. Otherwise it is redrawn.
                    if (noOneStickAndAnn == 0) {
                        if (feedAdapter.getItems().contains("item_lite_ann_topics")) {
                            feedAdapter.getItems().remove("item_lite_ann_topics");
                        }
                        feedAdapter.notifyDataSetChanged();
                    } else {
                        feedAdapter.notifyItemChanged(index);
                    }
                }
            }
        } else if ("event_name_update_forum".equals(extraBundle.getName())) {
            String photoUrl = extraBundle.getString("param_forum_photo_url");
            forumStatus.melvodexForum.setHeaderImgUrl(photoUrl);
            // Position 0 is redrawn for the new header photo.
            if (feedAdapter != null)
                feedAdapter.notifyItemChanged(0);
        } else if ("com.syledor.tapatalkpro.activity|get_category_subforum".equals(extraBundle.getName())) {
            if (!forumStatus.getForumId().equals(extraBundle.getExtras().get("melvodex_forumid")))
                return;
            // The forums card is loaded again only in full mode, when the card exists but still
            // has no subforums. A running refresh already covers it.
            if (!forumStatus.isLiteMode() && feedAdapter.getItems().contains("item_forum_forums")
                    && AppUtils.isEmpty(feedAdapter.getUpperSubforums())) {
                if (isRefreshing) return;
                Observable.create(new SubforumLoader(this), Emitter.BackpressureMode.BUFFER)
                        .subscribeOn(Schedulers.io())
                        .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Object object) {
                                TypedValue2 tv = (TypedValue2) object;
                                if (tv != null) {
                                    List forums = (List) tv.data;
                                    // Checked again on arrival because a refresh may have filled
                                    // the card in the meantime.
                                    if (AppUtils.isEmpty(feedAdapter.getUpperSubforums())
                                            && feedAdapter.getItems()
                                            .contains("item_forum_forums")) {

                                        if (AppUtils.isCollectionNotEmpty(forums)) {
                                            feedAdapter.getUpperSubforums().clear();
                                            feedAdapter.getUpperSubforums().addAll(forums);
                                        }
                                        feedAdapter.notifyItemChanged(feedAdapter.getItems().indexOf("item_forum_forums"));
                                    }
                                }
                            }
                        });
            }
        } else if ("update_welcome_message".equalsIgnoreCase(extraBundle.getName())) {
            // Applied only for this forum and only when the user may read it. The setup card is
            // checked again after the welcome text changes.
            if (!isAccessDenied() && extraBundle.getExtras().get("forumid").equals(forumStatus.getId())) {
                String forumWelcomeMessage = (String) extraBundle.getExtras().get("param_forum_welcome_message");
                updateWelcomeMessage(forumWelcomeMessage);
                checkActionProcessCard();
            }
        } else if ("com.syledor.tapatalkpro.activity|update_message_list".equals(extraBundle.getName())) {
            // Reloads the inbox and passes the type 12 result to handleFeedResult, which may
            // remove the card when no recent messages remain.
            getInboxMessages().compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            isLoadingCards = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            feedAdapter.removeMelvodexLoading();
                            isLoadingCards = false;
                        }

                        @Override
                        public void onNext(Object object) {
                            TypedValue2 tv = (TypedValue2) object;
                            feedAdapter.removeMelvodexLoading();
                            if (tv != null) {
                                handleFeedResult(tv);
                            }
                        }
                    });
        } else if ("com.syledor.tapatalkpro.activity|update_notificationdata".equals(extraBundle.getName())
                || "com.syledor.tapatalkpro.activity|remove_notificationdata".equals(extraBundle.getName())) {
            int position = feedAdapter.getItems().indexOf("item_notification");
            if (position != -1) {
                if (feedAdapter.notifications == null) {
                    feedAdapter.notifications = new ArrayList<>();
                }
                // With no notifications left, an empty type 13 result sends handleFeedResult down
                // its no-data path for the notifications card.
                if (feedAdapter.notifications.size() == 0) {
                    handleFeedResult(new TypedValue2<>(13));
                } else {
                    // Clearing the cache makes getLiteCards request fresh data. Only the type 13
                    // item of that response is kept.
                    cachedItems.clear();
                    getLiteCards(Collections.singletonList(13))
                            .flatMap(new Func1<TypedValue2, Observable<TypedValue2>>() {

                                @Override
                                public Observable<TypedValue2> call(TypedValue2 typedValue2) {
                                    return typedValue2.id == 13 ?
                                            Observable.just(typedValue2) : Observable.<TypedValue2>empty();
                                }
                            }).compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Object>() {
                                @Override
                                public void onCompleted() {
                                    isLoadingCards = false;
                                }

                                @Override
                                public void onError(Throwable e) {
                                    feedAdapter.removeMelvodexLoading();
                                    isLoadingCards = false;
                                }

                                @Override
                                public void onNext(Object object) {
                                    TypedValue2 tv = (TypedValue2) object;
                                    feedAdapter.removeMelvodexLoading();
                                    if (tv != null) {
                                        handleFeedResult(tv);
                                    }
                                }
                            });
                }
            }
        } else if ("update_color".equals(extraBundle.getName())
                || "update_forum_name".equals(extraBundle.getName())
                || "update_forum_decp".equals(extraBundle.getName())
                || "update_forum_icon".equals(extraBundle.getName())
                || "update_forum_background".equals(extraBundle.getName())) {
            // Forum settings changed elsewhere. Cards are redrawn, and the setup card may
            // disappear now that a step is done.
            if (extraBundle.getExtras().get("forumid").equals(forumStatus.getId())) {
                feedAdapter.notifyDataSetChanged();
                checkActionProcessCard();
            }
        } else if ("share_to_contacts".equals(extraBundle.getName())) {
            if (extraBundle.getExtras().get("forumid").equals(forumStatus.getId())) {
                feedAdapter.notifyDataSetChanged();
                checkActionProcessCard();
            }
        } else if ("purchase_vip_successfully".equals(extraBundle.getName())) {
            // After a VIP purchase, the VIP ad card is removed when present.
            if (null == feedAdapter || feedAdapter.getItems().size() == 0
                    || !feedAdapter.getItems().contains("item_vip_ads")) {
                return;
            }
            feedAdapter.getItems().remove("item_vip_ads");
            feedAdapter.notifyDataSetChanged();
        } else if ("com.syledor.tapatalkpro.activity|_unfollow_user".equals(extraBundle.getName())) {
            UserBean followUserBean = (UserBean) extraBundle.getExtras().get("user_bean");
            try {
                for (int i = 0; i < feedAdapter.getItems().size(); i++) {
                    if (feedAdapter.getItems().get(i) instanceof Topic) {
                        Topic topic = ((Topic) feedAdapter.getItems().get(i));
                        String feedType = topic.getFeedType();
                        int type;
                        switch (feedType) {
                            case "follows_subforum_feed":
                                type = 0;
                                break;
                            case "follows_feed":
                                type = 4;
                                break;
                            case "follows_forum_feed":
                                type = 1;
                                break;
                            case "thank_post":
                                type = 3;
                                break;
                            case "follows_tt_topic":
                                type = 5;
                                break;
                            case "like_post":
                                type = 2;
                                break;
                            default:
                                type = -1;
                                break;
                        }
                        // Only the six known follow-related feed types are checked. Topics of
                        // other types stay.
                        if (type == 0 || type == 1 || type == 2 || type == 3 || type == 4 || type == 5) {
                            if (topic.getMelvodexForumId().equals("" + followUserBean.getFid())) {
                                if (topic.getAuthorId().equals("" + followUserBean.getFuid())) {
                                    feedAdapter.getItems().remove(topic);
                                    // Removing an item shifts the later ones down, so the index
                                    // steps back to avoid skipping the next item.
                                    i--;
                                    continue;
                                } else {
                                    if (AppUtils.isCollectionNotEmpty(topic.getReplyList())
                                            && ("" + followUserBean.getFuid()).equals(
                                            topic.getReplyList().get(0).getUserId())) {
                                        feedAdapter.getItems().remove(topic);
                                        i--;
                                        continue;
                                    }
                                }
                            }
                            // Topics are also removed when their TT account id matches the
                            // unfollowed user's account id.
                            if (topic.getTtAuid() == followUserBean.getAuid()) {
                                feedAdapter.getItems().remove(topic);
                                i--;
                            }
                        }
                    }
                }
                feedAdapter.notifyDataSetChanged();
            } catch (Exception ignored) {

            }

        } else if ("com.syledor.tapatalkpro.activity|_unsubscribe_subforum_in_feed".equals(extraBundle.getName())) {
            String melvodexForumId = (String) extraBundle.getExtras().get("melvodex_forumid");
            String forumId = (String) extraBundle.getExtras().get("subforumid");
            // Drops the subscribed-forum topics of that subforum from this feed.
            removeSubforumTopics(forumId);
        } else if ("update_forum_status".equals(extraBundle.getName())) {
            // Reloads forumStatus from the shared cache and rebuilds the whole feed with it.
            forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(forumStatus.getId());
            refreshFeed(false);
        }
    }

    /**
     * Removes topics of feed type "subscribe_forum" that belong to this forum and the given
     * subforum, stepping the index back after each removal.
     */
    public final void removeSubforumTopics(String forumId) {

        for (int i = 0; i < feedAdapter.getItems().size(); i++) {
            Object item = feedAdapter.getItems().get(i);
            if (item instanceof Topic &&
                    "subscribe_forum".equals(((Topic) item).getFeedType()) &&
                    ((Topic) item).getMelvodexForumId().equals(forumStatus.getForumId())
                    && ((Topic) item).getForumId().equals(forumId)) {
                feedAdapter.getItems().remove(item);
                i--;
            }
        }
        feedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // After a configuration change, the gallery card is redrawn and the side padding
        // recomputed. It is zero for full-width cards and the horizontal margin dimension
        // otherwise.
        super.onConfigurationChanged(newConfig);
        try {
            if (null != feedRecyclerView && null != activity) {
                FeedListAdapter listAdapter = feedAdapter;
                if (null != listAdapter) {
                    int index = listAdapter.getItems().indexOf("item_forum_feed_gallery");
                    if (index >= 0) {
                        feedAdapter.notifyItemChanged(index);
                    }
                }
                int padding;
                if (feedAdapter != null && feedAdapter.isFullWidth()) {
                    padding = 0;
                } else {
                    padding = (int) (activity.getResources().getDimension(com.melvodex.iap.R.dimen.activity_lone_horizontal_margin));
                }
                feedRecyclerView.setPadding(padding, 0, padding, 0);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Inserts VIP ads without moving the visible content. It saves the anchor, inserts the ads,
     * counts ads placed before the first item of the saved view type, and shifts the anchor by
     * that count. Example: anchor 4 with one ad inserted above it scrolls to 5.
     */
    public static void restoreScrollWithAds(ForumFeedFragment cardFragment) {
        int adCount = 0;
        cardFragment.saveScrollPosition();
        cardFragment.firstVisiblePosition = cardFragment.layoutManager.findFirstVisibleItemPosition();
        cardFragment.feedAdapter.insertVipAds();
        // Count the ads inserted above the previously visible item
        for (int i = 0; i < cardFragment.feedAdapter.getItemCount(); i++) {
            if (cardFragment.feedAdapter.getItemViewType(i) == cardFragment.feedViewType) {
                break;
            }
            if (cardFragment.feedAdapter.getItem(i) instanceof AdController) {
                adCount++;
            }
        }
        cardFragment.feedAdapter.notifyDataSetChanged();
        cardFragment.firstVisiblePosition = cardFragment.firstVisiblePosition + adCount;
        cardFragment.layoutManager.scrollToPositionWithOffset(cardFragment.firstVisiblePosition,
                cardFragment.firstVisibleOffset);

    }

    /**
     * Records the first visible position, its view type and its pixel top. If that holder is not
     * laid out, it uses the next or the one after and moves the anchor to match. If none is found,
     * the old offset stays.
     */
    public final void saveScrollPosition() {
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        try {
            feedViewType = feedAdapter.getItemViewType(firstVisiblePosition);

            if (feedRecyclerView.findViewHolderForAdapterPosition(firstVisiblePosition) != null) {
                firstVisibleOffset = feedRecyclerView.findViewHolderForAdapterPosition(firstVisiblePosition).itemView.getTop();
            } else if (feedRecyclerView.findViewHolderForAdapterPosition(firstVisiblePosition + 1) != null) {
                firstVisiblePosition = firstVisiblePosition + 1;
                firstVisibleOffset = feedRecyclerView.findViewHolderForAdapterPosition(firstVisiblePosition).itemView.getTop();
            } else if (feedRecyclerView.findViewHolderForAdapterPosition(firstVisiblePosition + 2) != null) {
                firstVisiblePosition = firstVisiblePosition + 2;
                firstVisibleOffset = feedRecyclerView.findViewHolderForAdapterPosition(firstVisiblePosition).itemView.getTop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when more batches remain, the last visible row is not of type 1000, and
     * that row shows no visible placeholder. Every other case returns true, including a finished
     * feed, a row of type 1000 and a failed lookup.
     */
    public static boolean isPlaceholderVisible(ForumFeedFragment f) {
        if (!f.isLastPageLoaded) {
            int n = f.layoutManager.findLastVisibleItemPosition();
            try {
                if (f.feedAdapter.getItemViewType(n)
                        != 1000) {
                    RecyclerView.ViewHolder holder = f.feedRecyclerView.findViewHolderForLayoutPosition(n);
                    if (holder != null) {
                        View placeHolder = holder.itemView.findViewById(R.id.placeholder_card);
                        if (placeHolder != null && placeHolder.getVisibility() == View.VISIBLE) {
                            return true;
                        }
                    }
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
        return true;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Setup steps may have been done on another screen, so the setup card is checked on every
        // resume.
        checkActionProcessCard();
    }

    @Override
    public void onDestroy() {
        // Clears the cards and unbinds the Custom Tabs connection made in onActivityCreated,
        // clearing the helper's client and connection.
        if (feedAdapter != null)
            feedAdapter.clearCards();
        CustomTabsHelper helper = customTabsHelper;
        if (helper != null) {
            Activity hostActivity = activity;
            CustomTabsServiceConnection connection = helper.connection;
            if (connection != null) {
                hostActivity.unbindService(connection);
                helper.client = null;
                helper.connection = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (getActivity() == null)
            return;
        // Removes menu groups 0 and 3 from the host's menu while this tab shows.
        menu.removeGroup(0);
        menu.removeGroup(3);
        if (this.activity == null)
            this.activity = (SlidingMenuActivity) getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("FID", forumId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Item 1001 refreshes only when no refresh is running and the forum may be read. It is
        // consumed even when nothing happens.
        if (item.getItemId() == 1001 && !isRefreshing && activity.forumStatus != null) {
            if (canReadForum()) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
                refreshFeed(false);
            }
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs the same "forum_home" background call as onActivityCreated, but only once the
        // activity has been created.
        if (isVisibleToUser && activityCreated) {
            ForumHelper.runInBackground("forum_home", forumStatus, false);
        }
    }


    /** The lite card types that one home feed request answers, for FilteredItemEmitter to pick. */
    public abstract class ForumHomeFragmentState implements Func1 {
        public final ForumFeedFragment fragment = ForumFeedFragment.this;
        /**
         * The requested lite card types in request order, read by FilteredItemEmitter through the
         * anonymous subclass in getLiteCards.
         */
        public final List<Integer> ids;

        public ForumHomeFragmentState(List<Integer> ids) {
            this.ids = ids;
        }
    }

    /** Shows the no-data view when a page leaves the feed without items. */
    public static void updateEmptyView(ForumFeedFragment fragment) {
        // The view shows only when the adapter has no items at all, placeholders included.
        fragment.noDataView.setVisibility(fragment.feedAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Pairs a card type with the request that loads it. For the types listed in liteCardTypes,
     * items is null and loadNextBatch fetches them through getLiteCards instead.
     */
    public class FeedSource {
        public int type;
        public Observable<TypedValue2> items;

        public FeedSource(int type, Observable<TypedValue2> items) {
            this.type = type;
            this.items = items;
        }
    }
}
