/*
 * Shows the home feed as a RecyclerView of mixed card items inside a pull-to-refresh layout. Pages
 * are loaded on RxJava background threads and results are applied on the main thread. The first
 * load starts once the views are wired in onActivityCreated and the fragment is visible;
 * fetchFeed(true) restarts at the first page, and loadMore appends using page and nextCursor, with
 * the loading flag allowing one request at a time. Bus events and card callbacks edit the
 * adapter's item list in place or open screens through the hosting activity. Card taps are logged
 * and then dispatched on the ordinal of CardActionName. It also shows a paged welcome dialog under
 * a show-count and close-time limit, and drives social sign-in.
 */
package app.feed.card;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.ViewGroupUtilsApi14;
import androidx.viewpager.widget.ViewPager;

import app.toolbar.BaseToolbarActivity;
import app.account.sync.FavForumsAction;
import app.account.sync.FeedListAction;
import app.account.sync.SearchManager;
import app.feed.card2.CardActionListener2;
import app.feed.card2.CardActionListener3;
import app.feed.card2.CardClickCallback;
import app.feed.card2.CardEventListener;
import app.feed.card2.RecycledViewPoolHolder;
import app.forum.viewmodel.FollowForumViewModel;
import app.feed.gallery.MainFeedDismissClickListener;
import app.feed.gallery.NoOpClickListener;
import app.account.signin.SignInHelper;
import app.notice.award.ForumIntentBuilder;
import app.forum.follow.ActivityUtils;
import app.forum.follow.EndlessScrollListener;
import app.forum.follow.FollowController;
import app.forum.follow.ForumHelper;
import app.ui.WelcomeCardCloseListener;
import app.ui.WelcomeCardController;
import app.ui.WelcomeCardDismissListener;
import app.status.UserSession;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.base.BaseFragment2;
import app.account.ForumRepository;
import app.util.ExtraBundle;
import app.settings.notify2.DismissDialogListener;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.activity.forum.feed.FeedGalleryActivity;
import com.syledor.tapatalkpro.activity.forum.more.SeeMorePopularActivity;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicReplyInfoBean;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.lang.ref.WeakReference;

import me.relex.circleindicator.CircleIndicator;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedFragment extends BaseFragment2 implements
        SwipeRefreshLayout.OnRefreshListener, AccountEntryActivity.SwipeLockListener,
        CardActionListener2, CardEventListener, CardClickCallback, CardActionListener3, CardActionDataListener {
    /**
     * Set in onActivityCreated; event and card handlers dereference it without a null check, so
     * they expect that method to have run.
     */
    public AccountEntryActivity activity;
    public RecyclerView recyclerView;
    public View progressView = null;
    /**
     * Next page number for the feed request; refreshing fetchFeed and reload reset it to 1, and
     * each non-null loadMore result increments it.
     */
    public int page = 1;
    /**
     * Lets only one feed request run at a time: fetchFeed returns early while it is true, and
     * loadMore's callbacks and reload clear it.
     */
    public boolean loading = false;
    /**
     * Records that disableSwipeRefresh ran, so restoreSwipe replays a touch-down only when the
     * layout really was disabled.
     */
    public boolean swipePending = false;
    public ForumCache forumManager = ForumCache.InstanceHolder.INSTANCE;
    /**
     * The first instance is created in onActivityCreated before any fetch, and each loadMore call
     * replaces it.
     */
    public SearchManager feedLoader;
    public EndlessScrollListener scrollListener;
    public MultiSwipeRefreshLayout swipeRefresh;
    /**
     * Paging cursor taken from the keyword field of the last non-empty loadMore result and sent
     * with the next request.
     */
    public String nextCursor;
    /**
     * Makes startRefresh run once per fragment instance, whether onActivityCreated or
     * setUserVisibleHint triggers it.
     */
    public boolean refreshStarted = false;
    /**
     * Set once the views and adapter are wired, so a visibility change that arrives earlier does
     * not start a load against null views.
     */
    public boolean viewReady = false;
    public CustomizeLinearLayoutManager layoutManager;
    public FeedCardAdapter adapter;
    public SignInHelper socialLoginHelper;
    /**
     * Copied from the last non-empty loadMore result; loadMore returns at once while it is true,
     * and refresh and reload set it back to false.
     */
    public boolean hasMore = false;
    public boolean pendingRefresh = false;

    /**
     * Dispatches app bus events by name. Most cases change adapter.getItems() in place and then
     * notify the adapter. Unknown names fall through to the empty default.
     */
    @Override
    public void onEvent(ExtraBundle busevent) {
        String name = busevent.getName();
        int i = 0;
        String showCardType = "";
        switch (name) {
            // A full refresh goes through onRefresh, so it respects the loading guard and picks
            // the right spinner.
            case "com.syledor.tapatalkpro.activity|refresh_feedlist":
                onRefresh();
                break;
            case "com.syledor.tapatalkpro.activity|_update_groups_card_sort_type":
            case "com.syledor.tapatalkpro.activity|au_get_info_action_result":
            case "com.syledor.tapatalkpro.activity|update_forum_login_status":
            case "com.syledor.tapatalkpro.activity|update_forum_list":
                // Forum list, login, account info and sort changes only need existing cards
                // re-bound, not a new feed request; false keeps item animations.
                refreshCards(false);
                break;
            case "com.syledor.tapatalkpro.activity|confirm_profile_info":
            case "eventname_save_profile_success":
                UserSession userSession = UserSession.getInstance();

                SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                // Picks which prompt card applies. Guests get the registration card unless
                // show_feed_signup_card was turned off. Signed-in users without a confirmed email
                // get the confirm-email card unless show_feed_confirm_email_card is false.
                // Confirmed users get none.
                if (userSession.isGuest()) {
                    if (mSharedPreferences.getBoolean("show_feed_signup_card", true)) {
                        showCardType = "registration";
                    }
                } else if (!userSession.isEmailConfirmed()) {
                    if (mSharedPreferences.getBoolean("show_feed_confirm_email_card", true)) {
                        showCardType = "confirm_email";
                    }
                }

                if (!StringUtils.isEmptyString(showCardType)) {
                    adapter.getItems().size();
                }
                break;
            case "com.syledor.tapatalkpro.activity|_unfollow_user":
                // The unfollowed user. Its fid and fuid are compared as strings with each card's
                // forum id and author or replier id, and its auid with the card's TtAuid.
                UserBean userBean = (UserBean) busevent.getExtras().get("user_bean");
                try {
                    for (int itemIndex = 0; itemIndex < adapter.getItems().size(); itemIndex++) {
                        if (adapter.getItems().get(itemIndex) instanceof Topic) {
                            Topic mTopic = (Topic) adapter.getItems().get(itemIndex);
                            String feedType = mTopic.getFeedType();
                            boolean isFeedCard;
                            // Only these feed types are tied to a followed user, so only they can
                            // be removed; other Topic cards stay.
                            switch (feedType) {
                                case "like_post":
                                case "thank_post":
                                case "follows_forum_feed":
                                case "follows_subforum_feed":
                                case "follows_feed":
                                case "follows_tt_topic":
                                    isFeedCard = true;
                                    break;
                                default:
                                    isFeedCard = false;
                                    break;
                            }

                            if (isFeedCard) {
                                // Forum-scoped match: same forum, and the card's author or first
                                // replier is the unfollowed user. For example, fid 12 and fuid 345
                                // remove a card with forum id "12" and author id "345".
                                if (mTopic.getMelvodexForumId().equals(userBean.getFid() + "")) {
                                    if (mTopic.getAuthorId().equals(userBean.getFuid() + "")) {
                                        adapter.getItems().remove(mTopic);
                                        // Steps back after the removal so the element that slid
                                        // into this index is checked on the next pass instead of
                                        // being skipped.
                                        itemIndex--;
                                        continue;
                                    }
                                    if (AppUtils.isCollectionNotEmpty(mTopic.getReplyList()) && (userBean.getFuid() + "")
                                            .equals(mTopic.getReplyList().get(0).getUserId())) {
                                        adapter.getItems().remove(mTopic);
                                        itemIndex--;
                                        continue;
                                    }
                                }
                                // Account-level match, checked even when the forum ids differ.
                                if (mTopic.getTtAuid() == userBean.getAuid()) {
                                    adapter.getItems().remove(mTopic);
                                    itemIndex--;
                                }
                            }
                        }
                    }
                    // One full notify after the scan covers all removals at once.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                break;
            case "com.syledor.tapatalkpro.activity|update_subforum":
            case "com.syledor.tapatalkpro.activity|update_follow_user":
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            case "com.syledor.tapatalkpro.activity|eventname_remove_feed_recommend_item":
                if (adapter != null) {
                    // Removes only the first recommend_forums card, through adapter.removeCard,
                    // then stops scanning.
                    for (; i < adapter.getItems().size(); i++) {
                        if (adapter.getItems().get(i) instanceof FeedRecommendDataModel) {
                            FeedRecommendDataModel mRecommendDataModel = (FeedRecommendDataModel) adapter.getItems().get(i);
                            if ("recommend_forums".equals(mRecommendDataModel.getFeedType())) {
                                adapter.removeCard(mRecommendDataModel);
                                break;
                            }
                        }
                    }
                }
                break;
            case "com.syledor.tapatalkpro.activity|_unsubscribe_subforum_in_feed":
                String sid = (String) busevent.getExtras().get("melvodex_forumid");
                String fid = (String) busevent.getExtras().get("subforumid");
                for (; i < adapter.getItems().size(); i++) {
                    if (adapter.getItems().get(i) instanceof Topic) {
                        Topic mTopic = (Topic) adapter.getItems().get(i);
                        // Removes every subscribe_forum topic card whose forum id and subforum id
                        // both match the event extras. The index steps back after each removal so
                        // adjacent matches are not skipped.
                        if ("subscribe_forum".equals(mTopic.getFeedType())
                                && mTopic.getMelvodexForumId().equals(sid) && mTopic.getForumId().equals(fid)) {
                            adapter.getItems().remove(mTopic);
                            i--;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case "purchase_vip_successfully":
                if (adapter != null && adapter.getItems().size() != 0) {
                    // The VIP ad card sits in the item list as this plain string marker, so it is
                    // found and removed by equality.
                    if (adapter.getItems().contains("vip_subscription_ads")) {
                        adapter.getItems().remove("vip_subscription_ads");
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case "Event_name_feed_facebook_sign":
                // The two social sign-in events start the matching provider flow on
                // socialLoginHelper. Its result comes back through onActivityResult and the
                // callback set in onActivityCreated.
                socialLoginHelper.startFacebookLogin();
                break;
            case "Event_name_feed_google_sign":
                socialLoginHelper.startGoogleLogin();
                break;
            case "Event_name_feed_sign_success":
                onSignedIn();
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes everything that depends on sign-in state. It marks the activity as needing a
     * refresh, runs its onResume logic directly, then reloads the activity's reloadable fragment
     * and refreshes its refreshable one.
     */
    public final void onSignedIn() {
        activity.needRefresh = true;
        activity.onResume();
        activity.reloadableFragment.reload();
        activity.refreshableFragment.onRefresh();
    }

    /**
     * Turns pull-to-refresh off and records that in swipePending, so restoreSwipe knows a
     * touch-down must be replayed.
     */
    @Override
    public void disableSwipeRefresh() {
        swipeRefresh.setEnabled(false);
        swipePending = true;
    }

    /**
     * Re-enables the layout, then feeds it a synthetic ACTION_DOWN at (0,0) so its gesture
     * tracking starts from a fresh down event. The event is recycled afterwards because
     * MotionEvent.obtain hands out pooled instances.
     */
    @Override
    public void restoreSwipe() {
        swipeRefresh.setEnabled(true);
        if (swipePending) {
            swipePending = false;
            long time = SystemClock.uptimeMillis();
            MotionEvent event = MotionEvent.obtain(time, time,
                    MotionEvent.ACTION_DOWN, 0, 0, 0);
            swipeRefresh.onTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Entry point for pull-to-refresh and the refresh bus event. While a request is in flight it
     * cancels the spinner instead of calling reload, which would clear loading and start a second
     * request. The inline spinner shows only when the full-screen progress view is hidden, so the
     * two indicators never show together.
     */
    @Override
    public void onRefresh() {
        if (!loading) {
            swipeRefresh.setRefreshing(progressView.getVisibility() != View.VISIBLE);
            reload();
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Tells the refresh layout whether the list can still scroll up, so a pull triggers a refresh
     * only at the top. The fragment is held weakly so the layout, which keeps this callback, does
     * not keep it alive. A cleared reference or an empty adapter reports false, so a pull can
     * start a refresh.
     */
    public static class CanScrollUpChecker implements MultiSwipeRefreshLayout.ChildScrollCallback {
        public WeakReference<FeedFragment> fragmentRef;

        public CanScrollUpChecker(FeedFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public boolean canChildScrollUp() {
            if (fragmentRef.get() != null) {
                if (fragmentRef.get().adapter.getItemCount() == 0) {
                    return false;
                }
                // A negative direction means upward: this is true while the list is not scrolled
                // to its top.
                return fragmentRef.get().recyclerView.canScrollVertically(-1);
            } else {
                return false;
            }
        }
    }

    /**
     * Wires the views from onCreateView to the loader, adapter and listeners, then may start the
     * first load and show the welcome dialog. feedLoader and viewReady are set before startRefresh
     * can run, because fetchFeed reads feedLoader.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = (AccountEntryActivity) getActivity();
        if (savedInstanceState != null) {
            savedInstanceState.getStringArrayList("ids");
        } else {
            forumManager.getForumIds(activity);
        }
        feedLoader = new SearchManager(activity);
        viewReady = true;
        swipeRefresh.setOnRefreshListener(this);
        progressView.setVisibility(View.VISIBLE);

        new FeedDismissStore(activity);

        layoutManager = new CustomizeLinearLayoutManager(activity);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);

        // The fragment registers itself for every card callback; the more-button callback goes to
        // onCardMoreClick through a method reference.
        adapter = new FeedCardAdapter(activity, null);
        adapter.cardListener = this;
        adapter.cardClickListener = this;
        adapter.actionListener = this;
        adapter.moreActionListener = this;
        adapter.cardActionListener = this::onCardMoreClick;

        // The pool comes from a singleton holder, so these caps apply to any RecyclerView given
        // the same pool. Each call caps how many detached views of one view type are kept for
        // reuse.
        RecycledViewPoolHolder poolHolder = RecycledViewPoolHolder.SharedPoolHolder.INSTANCE;
        poolHolder.defaultPool.setMaxRecycledViews(16777479, 2);
        poolHolder.defaultPool.setMaxRecycledViews(16777475, 2);
        poolHolder.defaultPool.setMaxRecycledViews(16777217, 5);
        poolHolder.defaultPool.setMaxRecycledViews(16777218, 5);
        poolHolder.defaultPool.setMaxRecycledViews(16777221, 5);
        poolHolder.defaultPool.setMaxRecycledViews(16777222, 5);
        poolHolder.defaultPool.setMaxRecycledViews(16777223, 5);
        poolHolder.defaultPool.setMaxRecycledViews(16777219, 5);
        poolHolder.defaultPool.setMaxRecycledViews(16781314, 5);
        poolHolder.defaultPool.setMaxRecycledViews(16777231, 5);

        recyclerView.setRecycledViewPool(poolHolder.defaultPool);
        recyclerView.setAdapter(adapter);

        try {
            // The listener is removed again in onDestroy.
            scrollListener = new FeedScrollListener(this, layoutManager);
            recyclerView.addOnScrollListener(scrollListener);
        } catch (Exception e) {
        }
        if (swipeRefresh != null) {
            // Moves the spinner's resting position down by the feed_swipe_height dimension.
            swipeRefresh.setProgressViewOffset(false, 0, activity.getResources()
                    .getDimensionPixelOffset(com.syledor.tapatalkpro.activity.R.dimen.feed_swipe_height));
            swipeRefresh.setColorSchemeResources(AppUtils.getRefreshColors());
            swipeRefresh.setCanChildScrollUp(new CanScrollUpChecker(this));
        }
        // If the fragment is already visible, it loads now; otherwise setUserVisibleHint starts
        // the load on first visibility.
        if (getUserVisibleHint()) {
            startRefresh();
        }

        // the welcome card is shown at most 5 times, and not within 30 days of being closed
        long closeTime = activity.getSharedPreferences("per_prefs", Context.MODE_PRIVATE).getLong("feed_welcomecard_close_time", 0L);
        // The window test also requires the current time to be at or after closeTime, so a stored
        // close time in the future does not block the card. For example, a card closed 10 days ago
        // is blocked, and one closed 40 days ago can show.
        boolean canShowWelcome = !(closeTime != 0L && System.currentTimeMillis() - closeTime <= 2592000000L
                && System.currentTimeMillis() >= closeTime);
        int showTimes = activity.getSharedPreferences("per_prefs", Context.MODE_PRIVATE).getInt("FEED_WELCOME_CARD_SHOW_TIMES", 0);
        if (canShowWelcome && showTimes < 5) {
            RelativeLayout welcomeLayout = (RelativeLayout) LayoutInflater.from(activity)
                    .inflate(com.syledor.tapatalkpro.activity.R.layout.welcomecard_dialog_view, null);
            ViewPager pager = (ViewPager) welcomeLayout
                    .findViewById(com.syledor.tapatalkpro.activity.R.id.feed_welcomecard_viewpager);
            CircleIndicator indicator = (CircleIndicator) welcomeLayout
                    .findViewById(com.syledor.tapatalkpro.activity.R.id.pager_indicator);
            View closeView = welcomeLayout.findViewById(com.socialknowledge.earlyretirement.R.id.close);
            WelcomeCardController controller = new WelcomeCardController(activity, pager, indicator);
            // All four pages are built before the pager adapter is created and attached. The
            // indicator observes that adapter so its dots follow the page count.
            controller.firstPageView = controller.createPageView(0);
            controller.secondPageView = controller.createPageView(1);
            controller.thirdPageView = controller.createPageView(2);
            controller.fourthPageView = controller.createPageView(3);
            controller.viewPager.setOffscreenPageLimit(1);
            WelcomeCardController.WelcomePagerAdapter pagerAdapter = controller.new WelcomePagerAdapter(null);
            controller.pagerAdapter = pagerAdapter;
            controller.viewPager.setAdapter(pagerAdapter);
            controller.indicator.setViewPager(controller.viewPager);
            controller.pagerAdapter.registerDataSetObserver(controller.indicator.getDataSetObserver());
            AlertDialog welcomeDialog = new AlertDialog.Builder(activity).setView(welcomeLayout).setCancelable(true)
                    .setOnDismissListener(new WelcomeCardDismissListener(activity)).create();
            welcomeDialog.show();
            closeView.setOnClickListener(new WelcomeCardCloseListener(welcomeDialog, activity));
            // The count goes up each time the dialog is shown, not when it is closed: showTimes 4
            // shows it a fifth time and stores 5, after which the check above fails.
            activity.getSharedPreferences("per_prefs", Context.MODE_PRIVATE).edit()
                    .putInt("FEED_WELCOME_CARD_SHOW_TIMES", showTimes + 1).apply();
        }

        // Created last. onActivityResult forwards to it, the progress dialog is dismissed on every
        // result, and only an authenticated result runs onSignedIn.
        socialLoginHelper = new SignInHelper(activity);
        socialLoginHelper.callback = new SignInHelper.SignInCallback() {
            @Override
            public void onResult(boolean success, boolean isAuth) {
                socialLoginHelper.dismissProgress();
                if (isAuth) {
                    onSignedIn();
                }
            }
        };
    }

    /**
     * Each time the fragment becomes visible after setup, the background feed action runs. Only
     * the first such call loads the feed, because startRefresh runs once.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewReady) {
            startRefresh();
            ForumHelper.runBackgroundAction("feed", false);
        }
    }

    /**
     * Every result is forwarded to the sign-in helper so a provider sign-in started from the feed
     * can finish.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        socialLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only inflates the layout and looks up views. All wiring waits for onActivityCreated, which
     * depends on these fields being set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.ics_feed_layout, container, false);
        recyclerView = (RecyclerView) mView.findViewById(com.syledor.tapatalkpro.activity.R.id.feedfragment_listview);
        progressView = mView.findViewById(com.syledor.tapatalkpro.activity.R.id.fullscreen_progress_lay);
        swipeRefresh = (MultiSwipeRefreshLayout) mView.findViewById(com.syledor.tapatalkpro.activity.R.id.swipe_refresh_layout);
        return mView;
    }

    /**
     * Re-applies the horizontal margin from resources for the new configuration, re-binds every
     * card, and reruns refreshCards without animation.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (recyclerView != null) {
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);

            if (adapter != null) adapter.notifyDataSetChanged();
            refreshCards(true);
        }
    }

    /**
     * Detaches the scroll listener and the scroll-up callback so neither keeps referencing this
     * fragment after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (swipeRefresh != null) {
            swipeRefresh.setCanChildScrollUp(null);
        }
    }

    /**
     * Starts the first-page load once. On first creation the full-screen progress view was just
     * made visible, so that view shows instead of the swipe spinner.
     */
    public final void startRefresh() {
        if (refreshStarted) return;
        refreshStarted = true;
        swipeRefresh.setRefreshing(progressView.getVisibility() != View.VISIBLE);
        fetchFeed(true);
    }

    /**
     * Fetches the next page with page and nextCursor on an io thread and appends the cards on the
     * main thread. The subscription is dropped at fragment DESTROY, so its callbacks stop touching
     * views once the fragment is destroyed.
     */
    public final void loadMore() {
        if (hasMore) return;
        feedLoader = new SearchManager(activity);
        // load more
        Observable.create(new FeedListAction(feedLoader, page, nextCursor), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Subscriber<Object>() {

                    @Override
                    public void onCompleted() {
                    }

                    // A failure clears every loading indicator and the loading flag, so a later
                    // scroll or refresh can retry with the same page and cursor.
                    @Override
                    public void onError(Throwable e) {
                        swipeRefresh.setRefreshing(false);
                        progressView.setVisibility(View.GONE);
                        adapter.removeAllLoading();
                        loading = false;
                    }

                    @Override
                    public void onNext(Object searchResultGroup) {
                        SearchManager.SearchResultGroup resultGroup = (SearchManager.SearchResultGroup) searchResultGroup;
                        loading = false;

                        // A null group, or a non-null empty item list, ends here without moving
                        // page. A group whose items list is null still advances page below and
                        // then returns at the non-empty check.
                        if (resultGroup == null || (resultGroup.items != null && resultGroup.items.size() == 0)) {
                            swipeRefresh.setRefreshing(false);
                            progressView.setVisibility(View.GONE);
                            adapter.removeAllLoading();
                            return;
                        }
                        page++;
                        swipeRefresh.setRefreshing(false);
                        progressView.setVisibility(View.GONE);
                        adapter.removeAllLoading();
                        if (AppUtils.isCollectionNotEmpty(resultGroup.items)) {
                            // hasMore, the cursor and the cards are taken only from a non-empty
                            // result, so an empty page keeps the previous cursor.
                            hasMore = resultGroup.hasMore;
                            adapter.addCards(resultGroup.items);
                            adapter.notifyDataSetChanged();
                            nextCursor = resultGroup.keyword;
                        } else {
                            return;
                        }

                        // Runs only when page is 1 after the increment above, that is when it was
                        // 0 before this result. pageSize then becomes the feed unread count.
                        if (page == 1) {
                            if (resultGroup.pageSize > 0) {
                                // unread badge
                                if (activity.currentTab == 0) {
                                    // The red dot, with a ScrollToVipClickListener, is shown only
                                    // while tab index 0 is current.
                                    activity.showRedDot(true, new ScrollToVipClickListener(FeedFragment.this));
                                }
                                activity.feedUnreadCount = resultGroup.pageSize;
                                int totalUnReadCount = activity.feedUnreadCount;
                                if (totalUnReadCount > 0) {
                                    activity.unreadBadge.setVisibility(View.VISIBLE);
                                    // Counts above 99 are capped in the text: 150 shows as "99+",
                                    // and 42 shows as "42".
                                    if (totalUnReadCount > 99) {
                                        activity.unreadBadge.setText("99+");
                                    } else {
                                        activity.unreadBadge.setText(String.valueOf(totalUnReadCount));
                                    }
                                } else {
                                    if (activity.unreadBadge != null) {
                                        activity.unreadBadge.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Forces a fresh first page. loading is cleared first so fetchFeed does not return early even
     * if a request is still running, and hasMore is reset. The full-screen progress shows only for
     * an empty list, so existing cards stay visible. Nothing happens before the adapter exists.
     */
    public void reload() {
        loading = false;
        hasMore = false;
        if (adapter != null) {
            if (progressView != null && adapter.getItems().size() == 0)
                progressView.setVisibility(View.VISIBLE);
            // Hides the feed red dot; the new first page decides it again.
            activity.showRedDot(false, null);
            page = 1;
            fetchFeed(true);
        }
    }

    /**
     * Runs FavoriteForumsUpdateAction off the main thread and re-binds each adapter position it
     * emits; an emitted -1 means there is no card to update. The subscription is bound to the
     * activity's lifecycle rather than this fragment's, and errors are ignored.
     */
    public final void refreshCards(final boolean skipAnimation) {
        Observable.create(new FavoriteForumsUpdateAction(this, skipAnimation), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new Subscriber<Object>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object integer) {
                        if ((int) integer != -1) {
                            adapter.notifyItemChanged((int) integer);
                        }
                    }
                });
    }

    /**
     * The single entry for loading. A refresh starts over at page 1 through FavForumsAction, and
     * its results go to FeedListUpdateAction on the main thread; otherwise it appends through
     * loadMore. loading is set before either path and is not cleared in this method.
     */
    public final void fetchFeed(boolean refresh) {
        if (loading) return;
        loading = true;
        if (refresh) {
            hasMore = false;
            page = 1;
            Observable.create(new FavForumsAction(feedLoader), Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new FeedListUpdateAction(this));
        } else {
            loadMore();
        }
    }

    // 点击卡片更多
    public void onCardMoreClick(final CardActionName cardName, Object data, final int index) {
        // Handles a card's more button after logging the tap. Branches use the ordinal of
        // CardActionName, so reordering that enum's constants changes which branch runs.
        ViewGroupUtilsApi14.trackCardTap(cardName, "More");

        final AccountEntryActivity activity = this.activity;
        final FeedCardAdapter adapter = this.adapter;
        switch (cardName.ordinal()) {
            case 6:
            case 44:
                ViewGroupUtilsApi14.showHideCardDialog(activity, cardName, index, "", adapter);
                break;
            case 46:
            case 48:
            case 72:
                // Recommendation cards need FeedRecommendDataModel data; any other data ends the
                // call with no dialog.
                if (!(data instanceof FeedRecommendDataModel)) return;
                FeedRecommendDataModel model = (FeedRecommendDataModel) data;
                final String forumId = model.getForumID();
                final String forumName = model.getForumName();
                // A non-empty forum name picks the named variant. For example, the name Cooking
                // gives the moredialog title with "Cooking" in quotes and a dismiss button. An
                // empty name gives the show-less title with a yes button.
                final boolean isForum = !StringUtils.isEmptyString(forumName);
                final int positiveBtn = isForum ? R.string.dismiss : R.string.yes;
                String str = isForum
                        ? activity.getString(R.string.leftright_card_moredialog_title, "\"" + forumName + "\"")
                        : activity.getString(R.string.showless);
                final String dialogTitle = str;
                SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                final SharedPreferences.Editor editor = mSharedPreferences.edit();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                View titleView = LayoutInflater.from(activity)
                        .inflate(com.syledor.tapatalkpro.activity.R.layout.feedcard_dialog_title_textview, null);
                TextView mTextView = (TextView) titleView.findViewById(com.syledor.tapatalkpro.activity.R.id.feedcard_dialog_title);
                mTextView.setText(dialogTitle);
                builder.setCustomTitle(titleView);
                // The editor is handed over uncommitted, together with the forum id, adapter and
                // card index.
                builder.setPositiveButton(positiveBtn, new MainFeedDismissClickListener(cardName, activity, forumId, editor, adapter, index));
                builder.setNegativeButton(R.string.cancel, new NoOpClickListener());
                builder.create().show();
                break;
            case 69:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setMessage(R.string.showless);
                // Confirming passes the card data and its index to FeedRecommendClickListener;
                // cancel uses the shared DismissDialogListener instance.
                dialogBuilder.setPositiveButton(R.string.yes, new FeedRecommendClickListener(data, activity, adapter, index));

                dialogBuilder.setNegativeButton(R.string.cancel, DismissDialogListener.instance);
                AlertDialog dialog1 = dialogBuilder.create();
                dialog1.show();
                break;
            default:
                break;
        }
    }

    /**
     * Cell taps with null data are ignored; other taps are logged and opened through
     * openTappedCard.
     */
    @Override
    public void onCardAction(CardActionName cardName, Object data, int position) {
        if (data == null) return;
        ViewGroupUtilsApi14.trackCardTap(cardName, "Cell");

        ViewGroupUtilsApi14.openTappedCard(cardName, data, activity, adapter);
    }

    /**
     * @param type event type
     */
    @Override
    public void onCardEvent(CardActionName type, Object data, int position) {
        // Logs the tap with section "All", then dispatches on the ordinal. One branch opens
        // SeeMorePopularActivity with type 2, three open the card's forum using the adapter's
        // forumStatus, and one opens the gallery.
        ViewGroupUtilsApi14.trackCardTap(type, "All");
        final FeedCardAdapter adapter = this.adapter;
        final BaseToolbarActivity activity = this.activity;
        switch (type.ordinal()) {
            case 45:
                Intent intent5 = new Intent(activity, SeeMorePopularActivity.class);
                intent5.putExtra("type", 2);
                activity.startActivity(intent5);
                break;
            case 47:
            case 49:
            case 50:
                ViewGroupUtilsApi14.openCardForum(data, activity, adapter.forumStatus);
                break;
            case 83:
                // Reads the adapter item at position instead of data. The gallery opens only when
                // that item is a recommendation whose forum id resolves through getForumById.
                if (adapter.getItems().get(position) instanceof FeedRecommendDataModel) {
                    MelvodexForum melvodexForum = adapter.getForumById(((FeedRecommendDataModel) adapter.getItems().get(position)).getForumID());
                    if (melvodexForum != null) {
                        Intent intent = new Intent(activity, FeedGalleryActivity.class);
                        intent.putExtra("melvodex_forum_id", melvodexForum.getId());
                        activity.startActivity(intent);
                        ActivityUtils.playEnterAnimation(activity);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes two passes over the same ordinal: the first derives analytics fields, the second
     * performs the action. Logging happens only when both feedType and section are set. With an
     * event name it uses logEventWithParam, otherwise trackFeedCardView. For example, ordinal 12
     * logs global_shortcut_click with Type and PM and opens messages. Ordinal 35 with BlogListItem
     * data leaves feedType null, so nothing is logged there.
     */
    @Override
    public void onCardAction2(CardActionName cardName, Object data, int positon) {
        // card click tracking
        if (cardName != null) {
            String feedType = null;
            String section = null;
            String event = null;
            switch (cardName.ordinal()) {
                case 2:
                case 32:
                    if (data instanceof Topic) {
                        feedType = ((Topic) data).getFeedType();
                    } else if (data instanceof FollowForumViewModel) {
                        feedType = ((FollowForumViewModel) data).feedType;
                    }
                    section = "More";
                    break;
                case 4:
                    if (data instanceof FollowForumViewModel) {
                        feedType = ((FollowForumViewModel) data).feedType;
                    }
                    section = "Button";
                    break;
                case 35:
                    if (data instanceof Topic) {
                        feedType = ((Topic) data).getFeedType();
                    }
                    section = "Avatar";
                    break;
                case 12:
                    event = "global_shortcut_click";
                    feedType = "Type";
                    section = "PM";
                    break;
                case 13:
                    event = "global_shortcut_click";
                    feedType = "Type";
                    section = "Topic";
                    break;
                case 14:
                    event = "global_shortcut_click";
                    feedType = "Type";
                    section = "Photo";
                    break;
                case 15:
                    event = "global_shortcut_click";
                    feedType = "Type";
                    section = "Group";
                    break;
                case 60:
                    feedType = "Group";
                    section = "All";
                    break;
                case 61:
                case 62:
                    feedType = "Group";
                    section = "Cell";
                    break;
                case 64:
                    feedType = "Group";
                    section = "Button";
                    break;
                default:
                    break;
            }

            if (StringUtils.isNotEmpty(feedType) && StringUtils.isNotEmpty(section)) {
                if (StringUtils.isNotEmpty(event)) {
                    MelvodexTracker.getInstance().logEventWithParam(event, feedType, section);
                } else {
                    MelvodexTracker.getInstance().trackFeedCardView(feedType, section);
                }
            }
        }

        final AccountEntryActivity activity = this.activity;
        final FeedCardAdapter adapter = this.adapter;
        // Action pass. Ordinals 60, 62, 63 and 64 all open the add-group screen, while 61 opens a
        // forum when data is a forum model.
        switch (cardName.ordinal()) {
            case 0:
                activity.openVipSubscription();
                break;
            case 1:
            case 8:
            case 31:
                ViewGroupUtilsApi14.openCardItem(activity, data, true);
                break;
            case 2:
            case 32:
                ViewGroupUtilsApi14.showCardMenu(activity, data, adapter);
                break;
            case 4: {
                if (data instanceof FollowForumViewModel) {
                    FollowForumViewModel followForumViewModel = (FollowForumViewModel) data;
                    MelvodexForum melvodexForum = followForumViewModel.melvodexForum;
                    // Only follows_forum_feed cards unfollow from here. The result is bound to the
                    // activity lifecycle and handed to RefreshSubscriber with the adapter.
                    if ("follows_forum_feed".equals(followForumViewModel.feedType)) {
                        new FollowController(activity).unfollowForum(melvodexForum)
                                .compose(activity.bindToLifecycle())
                                .subscribe(new RefreshSubscriber(adapter));
                    }
                }
                break;
            }
            case 7: {
                Intent intent3 = new Intent(activity, ObInterestActivity.class);
                intent3.putExtra("key_data_from", "type_for_feed");
                activity.startActivity(intent3);
                break;
            }
            case 12:
                activity.openMessages(true);
                break;
            case 13:
                activity.openNewTopic();
                break;
            case 14:
                activity.openPhotoUpload();
                break;
            case 15:
                activity.openAddGroup();
                break;
            case 34: {
                if (data instanceof Topic) {
                    Topic topic = (Topic) data;
                    // Search-tag cards skip this extra avatar log.
                    if (!topic.isSearchTagCard()) {
                        MelvodexTracker.getInstance().trackFeedCardView(topic.getFeedType(), "Avatar");
                    }
                    // Prefers the forum object already on the card and opens it directly.
                    // Otherwise it loads the forum by id and opens it in OpenForumCallback; with
                    // neither, nothing opens. Both branches return, skipping the break.
                    MelvodexForum melvodexForum = topic.getMelvodexForum();
                    if (melvodexForum != null) {
                        new ForumIntentBuilder(activity, melvodexForum).start();
                        return;
                    } else if (!StringUtils.isEmptyString(topic.getMelvodexForumId()))
                        new ForumRepository(activity).loadForum(topic.getMelvodexForumId(), new OpenForumCallback(activity));
                    return;
                } else if (data instanceof BlogListItem) {
                    BlogListItem blogListItem = (BlogListItem) data;
                    if (blogListItem.getMelvodexForum() != null) {
                        new ForumIntentBuilder(activity, blogListItem.getMelvodexForum()).start();
                        return;
                    } else if (!StringUtils.isEmptyString(blogListItem.getMelvodexForumId()))
                        new ForumRepository(activity).loadForum(blogListItem.getMelvodexForumId(), new OpenForumCallback(activity));
                    return;
                }
                break;
            }
            case 35: {
                if (data instanceof Topic) {
                    Topic topic = (Topic) data;
                    String uid;
                    String avatar;
                    String name;
                    // Chooses whose profile to open: the followed user for like and thank cards,
                    // otherwise the first replier when there are replies, else the topic author.
                    if ("like_post".equals(topic.getFeedType())
                            || "thank_post".equals(topic.getFeedType())) {
                        uid = topic.getFollowUserId();
                        avatar = topic.getFollowUserAvatar();
                        name = topic.getDisplayUsername();
                    } else {
                        if (AppUtils.isCollectionNotEmpty(topic.getReplyList())) {
                            avatar = topic.getReplyList().get(0).getUserIconUrl();
                            uid = topic.getReplyList().get(0).getUserId();
                            name = topic.getReplyList().get(0).getUserName();
                        } else {
                            uid = topic.getAuthorId();
                            avatar = topic.getIconUrl();
                            name = topic.getDisplayUsername();
                        }
                    }
                    // The forum id string is converted with toIntOrZero and used both as the
                    // intent extra and in params.
                    int fid = AppUtils.toIntOrZero(topic.getMelvodexForumId());
                    OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The view intent uses the app's own package name as the URI scheme.
                    intent.setData(Uri.parse(activity.getApplicationContext().getPackageName()
                            + "://profile/view_forum_profile"));
                    params.rank = fid;
                    intent.putExtra("melvodex_forum_id", fid);
                    params.userName = name;
                    params.avatarUrl = uid;
                    params.signature = avatar;
                    params.isOnline = false;
                    intent.putExtra("forum_profile", params);
                    if (params.postCount != 0) {
                        activity.startActivityForResult(intent, params.postCount);
                    } else {
                        activity.startActivity(intent);
                    }
                } else if (data instanceof BlogListItem) {
                    BlogListItem blogListItem = (BlogListItem) data;
                    // Only forum-feed blog items open a profile; other blog items do nothing.
                    if (blogListItem.isForumFeedTopic()) {
                        int fid = blogListItem.getMelvodexForum().getId();
                        OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(activity.getApplicationContext().getPackageName()
                                + "://profile/view_forum_profile"));
                        params.rank = fid;
                        intent.putExtra("melvodex_forum_id", fid);
                        params.userName = blogListItem.getUserName();
                        params.avatarUrl = blogListItem.getUserId();
                        params.isOnline = true;
                        intent.putExtra("forum_profile", params);
                        if (params.postCount != 0) {
                            activity.startActivityForResult(intent, params.postCount);
                        } else {
                            activity.startActivity(intent);
                        }
                    }

                }
                break;
            }
            case 36:
                ViewGroupUtilsApi14.openCardReplies(activity, (Topic) data, true);
                break;
            case 60:
            case 63:
                activity.openAddGroup();
                break;
            case 61:
                if (data instanceof MelvodexForum) {
                    new ForumIntentBuilder(activity, (MelvodexForum) data).start();
                }
                break;
            case 62:
            case 64:
                activity.openAddGroup();
                break;
            case 65:
                // Like ordinal 83 in onCardEvent, this reads the adapter item at the given
                // position instead of the passed data.
                if (adapter.getItems().get(positon) instanceof FeedRecommendDataModel)
                    ViewGroupUtilsApi14.openCardForum(adapter.getItems().get(positon), activity, adapter.forumStatus);
                break;
            default:
                break;
        }
    }
}
