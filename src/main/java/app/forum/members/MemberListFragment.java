/*
 * Shows one of three member lists of the current forum in a pull-to-refresh RecyclerView, ten
 * users per page. The type comes from the arguments: 0 loads the member list or online users, 2
 * recent members, and any other value, such as 1, the inactive users waiting for approval.
 * loadMembers builds a source for the type, removes duplicate users, checks follow status, then
 * hands the page to the adapter on the main thread. The page, loading and noMoreData fields are
 * shared with LoadMoreScrollListener and the refresh paths, and neither refreshList nor the scroll
 * listener starts a load while one runs. Static helpers serve the click listeners for approving,
 * following and opening profiles.
 */
package app.forum.members;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.ViewGroupUtilsApi14;

import app.forum.cache.AppUtils;
import app.forum.follow.ThemeStyler;
import app.login.CookieRetryListener;
import app.forum.tasks.OnlineUsersCallSubscriber;
import app.forum.tasks.OnlineUsersLoader;
import app.forumuser.ForumUserRepository;
import app.forumuser.InactiveUsersFetcher;
import app.forumuser.MemberListFetcher;
import app.forumuser.RecentMemberListFetcher;
import app.feed.card.FeedForumItem;
import app.follow.FollowStatusChecker;
import app.cache.dir.ForumCookieStore;
import app.text.StringHelper;
import app.toolbar.BaseForumActivity;
import app.base.BaseFragment2;
import app.util.ExtraBundle;
import app.util.StringUtils;

import com.melvodex.base.cache.file.ForumCookiesCache;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MemberListFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener {

    public BaseForumActivity activity;

    public RecyclerView recyclerView;

    public SwipeRefreshLayout refreshLayout;

    /**
     * Page to fetch next, starting at 1; refreshList resets it and LoadMoreScrollListener advances
     * it.
     */
    public int page = 1;

    /**
     * Set while a request is in flight, so refreshList and the scroll listener back off.
     */
    public boolean loading;
    
    /**
     * Set after an empty first page or a failed later page, which stops LoadMoreScrollListener
     * from asking for more.
     */
    public boolean noMoreData;

    public MemberListAdapter adapter;

    /**
     * Makes lazyLoad run its first load once only.
     */
    public boolean loaded;

    public ForumStatus forumStatus;

    public OnlineUsersLoader memberModel;

    public ForumUserRepository memberService;

    /**
     * 0 for the member or online list, 2 for recent members; the adapter and FollowClickListener
     * treat 1 as the pending list.
     */
    public int listType;

    /**
     * Read by ItemSpacingDecoration to add 12dp above the first row.
     */
    public boolean hasHeadSpace;

    public LinearLayoutManager layoutManager;

    @Override
    public void onRefresh() {
        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.common_recycler_refresh_layout, container, false);
        recyclerView = (RecyclerView) root.findViewById(com.syledor.tapatalkpro.activity.R.id.recyclerview);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(com.syledor.tapatalkpro.activity.R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(ThemeStyler.getLoadingColors());
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseForumActivity) getActivity();
        Bundle arguments = getArguments();
        // Missing arguments leave type 0 and no head space.
        if (arguments != null) {
            listType = arguments.getInt("type", 0);
            hasHeadSpace = arguments.getBoolean("has_head_space", false);
        }
        forumStatus = activity.getForumStatus();
        // Without a forum status nothing is built and the empty view is requested instead.
        if (forumStatus != null) {
            page = 1;
            noMoreData = false;
            memberModel = new OnlineUsersLoader(activity,forumStatus);
            memberService = new ForumUserRepository(activity, forumStatus);
            adapter = new MemberListAdapter(activity, forumStatus);
            layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Index -1 appends this decoration after any already added.
            recyclerView.addItemDecoration(new ItemSpacingDecoration(this), -1);
            recyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
            // The adapter only tells pending (1) from the rest, so recent members (2) render like
            // type 0.
            adapter.listType = listType == 1 ? 1 : 0;
            adapter.listener = new FollowClickListener(this);
            // Loads now if the fragment is already visible; otherwise setUserVisibleHint starts
            // the load later.
            lazyLoad();
        } else {
            showEmptyView(null);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can change before onActivityCreated, and lazyLoad's activity and status checks
        // make such early calls do nothing.
        lazyLoad();
    }

    public final void lazyLoad() {
        if (getUserVisibleHint()
                && activity != null
                && !loaded
                && forumStatus != null) {
            // Existing rows give way to a full-screen loading row until the first page arrives.
            adapter.getItems().clear();
            adapter.addFullScreenLoading();
            refreshList();
            loaded = true;
        }
    }

    public final void refreshList() {
        // A refresh during a running load only stops the spinner, so no second load is started on
        // top of it.
        if (loading) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // Starts again from page 1 and turns paging back on; onNext replaces the rows for page 1.
        page = 1;
        noMoreData = false;
        loadMembers();
    }

    /** Ends a page's loading: the pull spinner and both loading rows go. */
    private void stopLoading() {
        refreshLayout.setRefreshing(false);
        loading = false;
        adapter.removeFullScreenLoading();
        adapter.removeBottomLoading();
    }

    public final void showEmptyView(String message) {
        if (adapter == null) return;
        // A null or empty message falls back to the no_permission_search string.
        message = StringUtils.isEmptyString(message) ? activity.getString(R.string.no_permission_search) : message;
        adapter.emptyItem = new FeedForumItem("members");
        adapter.emptyItem.title = message;
        // The list is emptied first so the message item is the only row.
        adapter.getItems().clear();
        if (!adapter.getItems().contains(adapter.emptyItem)) {
            adapter.getItems().add(adapter.emptyItem);
            adapter.notifyDataSetChanged();
        }
    }

    public final void loadMembers() {
        // Set before the source is built; onNext, onError or stopLoading clear it again.
        loading = true;
        // Captured so the request parameters keep the page this call was made for.
        final int pageNumber = page;
        Observable<OnlineUsersLoader.OnlineUsersResult> dataObservable;
        if (listType == 0) {
            if (forumStatus.isSupportGetMemberList()) {
                ArrayList<Object> params = new ArrayList<>();
                params.add(pageNumber);
                // Page size 10, used by every paged request below.
                params.add(10);
                dataObservable = Observable.create(new MemberListFetcher(memberService, params), Emitter.BackpressureMode.BUFFER)
                    .map(new Func1<List<UserBean>, OnlineUsersLoader.OnlineUsersResult>() {
                        @Override
                        public OnlineUsersLoader.OnlineUsersResult call(List<UserBean> users) {
                            OnlineUsersLoader.OnlineUsersResult result = new OnlineUsersLoader.OnlineUsersResult();
                            result.success = users != null;
                            result.users = users;
                            // Supplies the fallback text for the empty view when the result
                            // carries none.
                            if (StringUtils.isEmptyString(result.errorMessage)) {
                                result.errorMessage = getString(R.string.no_results_normal);
                            }
                            return result;
                        }
                    });
            } else {
                ArrayList<Object> params = new ArrayList<>();
                // page and count are only sent when the forum supports advanced online users
                if (memberModel.forumStatus.isAdvancedOnlineUsers()) {
                    params.add(pageNumber);
                    params.add(10);
                }
                // OnlineUsersCallSubscriber already emits an OnlineUsersResult, so this branch
                // needs no mapping.
                dataObservable = Observable.create(new OnlineUsersCallSubscriber(memberModel, params), Emitter.BackpressureMode.BUFFER);
            }
        } else if (listType == 2) {
            ArrayList<Object> params = new ArrayList<>();
            params.add(pageNumber);
            params.add(10);
            params.add("recent");
            dataObservable = Observable.create(new RecentMemberListFetcher(memberService, params), Emitter.BackpressureMode.BUFFER)
                .map(new Func1<List<UserBean>, OnlineUsersLoader.OnlineUsersResult>() {
                    @Override
                    public OnlineUsersLoader.OnlineUsersResult call(List<UserBean> users) {
                        OnlineUsersLoader.OnlineUsersResult result = new OnlineUsersLoader.OnlineUsersResult();
                        result.success = users != null;
                        result.users = users;
                        if (StringUtils.isEmptyString(result.errorMessage)) {
                            result.errorMessage = getString(R.string.no_results_normal);
                        }
                        return result;
                    }
                });
        } else {
            if (forumStatus.isSupportGetInactiveUsers()) {
                ArrayList<Object> params = new ArrayList<>();
                params.add(pageNumber);
                params.add(10);
                // Switches to the main thread before the filter because a rejected result touches
                // the loading views and shows a dialog.
                dataObservable = Observable.create(new InactiveUsersFetcher(memberService, params), Emitter.BackpressureMode.BUFFER)
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Func1<ForumUserRepository.ResultHolder, Boolean>() {
                        @Override
                        public Boolean call(ForumUserRepository.ResultHolder resultHolder) {
                            // Without a login or moderator result, a login retry dialog is shown
                            // and the item is dropped, so onNext never runs for this page and
                            // the loading state is reset here.
                            if (resultHolder.loginMod) {
                                return true;
                            }
                            stopLoading();
                            // RetryLoadCallback saves the forum cookies and reloads the same page.
                            ViewGroupUtilsApi14.createModeratorLoginDialog(activity, forumStatus, new RetryLoadCallback())
                                            .show();
                            return false;
                        }
                    })
                    .map(new Func1<ForumUserRepository.ResultHolder, OnlineUsersLoader.OnlineUsersResult>() {
                        @Override
                        public OnlineUsersLoader.OnlineUsersResult call(ForumUserRepository.ResultHolder resultHolder) {
                            // The holder's value is cast to a user list, and a null value marks
                            // the result unsuccessful.
                            List<UserBean> users = (List<UserBean>) resultHolder.value;
                            OnlineUsersLoader.OnlineUsersResult result = new OnlineUsersLoader.OnlineUsersResult();
                            result.success = users != null;
                            result.users = users;
                            if (StringUtils.isEmptyString(result.errorMessage)) {
                                // The pending list uses its own empty text, no_pending_user.
                                result.errorMessage = getString(R.string.no_pending_user);
                            }
                            return result;
                        }
                    });
            } else {
                // An unsupported pending list completes with no items, so neither onNext nor
                // onError runs and the loading state is reset here.
                dataObservable = Observable.empty();
                stopLoading();
                // Only the first page swaps in the empty view; a later page keeps the rows already
                // shown.
                if (page == 1) {
                    showEmptyView(null);
                }
            }
        }
        // Fetching and the follow check run on the io scheduler, delivery on the main thread,
        // bound to the activity's lifecycle.
        dataObservable.flatMap(new Func1<OnlineUsersLoader.OnlineUsersResult, Observable<OnlineUsersLoader.OnlineUsersResult>>() {
            @Override
            public Observable<OnlineUsersLoader.OnlineUsersResult> call(final OnlineUsersLoader.OnlineUsersResult result) {
                final List<UserBean> users = result.users;
                // Duplicates share the name-plus-fuid key. LinkedHashMap keeps the first-seen
                // order while a later bean replaces the value, so [A-1, B-2, A-1'] becomes [A-1',
                // B-2].
                Map<String, UserBean> map = new LinkedHashMap<>();
                if (AppUtils.isCollectionNotEmpty(users)) {
                    for (UserBean bean: users) {
                        map.put(bean.getForumUserDisplayNameOrUserName() + "-" + bean.getFuid(), bean);
                    }
                    // Rewrites result.users in place; users is that same list, so the follow check
                    // gets the deduplicated users.
                    result.users.clear();
                    result.users.addAll(map.values());
                }
                // When logged out, a null user id goes to the follow check.
                String userId = forumStatus.isLogin() ? forumStatus.getUserId() : null;
                // MemberListMapper stores the checked list in result only when it has items;
                // otherwise the deduplicated list stays.
                return new FollowStatusChecker(activity)
                        .checkFollowStatus(users, forumStatus.getForumId(), userId)
                        .map(new MemberListMapper(this, result));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<OnlineUsersLoader.OnlineUsersResult>bindToLifecycle())
                .subscribe(new Subscriber<OnlineUsersLoader.OnlineUsersResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears the loading state as stopLoading does; page keeps the value the
                        // scroll listener already advanced.
                        refreshLayout.setRefreshing(false);
                        loading = false;
                        adapter.removeFullScreenLoading();
                        adapter.removeBottomLoading();
                        // A failed first page shows the default empty view; a failed later page
                        // ends paging.
                        if (page == 1) {
                            showEmptyView(null);
                        } else {
                            noMoreData = true;
                        }
                    }

                    @Override
                    public void onNext(OnlineUsersLoader.OnlineUsersResult result) {
                        refreshLayout.setRefreshing(false);
                        loading = false;
                        adapter.removeFullScreenLoading();
                        adapter.removeBottomLoading();
                        // Page 1 replaces every row, including those from an earlier refresh.
                        if (page == 1) {
                            adapter.getItems().clear();
                        }
                        // With nothing to add, only the first page ends paging and shows the empty
                        // view; an empty later page leaves noMoreData as it was.
                        if (result.success && AppUtils.isCollectionNotEmpty(result.users)) {
                            adapter.getItems().addAll(result.users);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (page == 1) {
                                noMoreData = true;
                                String message = result.errorMessage;
                                message = StringUtils.isEmptyString(message) ? getString(R.string.no_results_normal) : message;
                                showEmptyView(message);
                            }
                        }
                    }
                });
    }

    public static void followUser(MemberListFragment fragment, UserBean user, boolean follow) {
        // FollowResultAction handles the answer, and may ask for a moderator login and retry.
        fragment.memberService.approveUser(user.getFuid(), user.getForumUsername(), follow)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(fragment.activity.<ForumUserRepository.ResultHolder>bindToLifecycle())
            .subscribe(new FollowResultAction(fragment, user, follow));
        // The row is marked as following at once, before the request answers; indexOf finds the
        // user by equals, and -1 means the row is no longer there.
        MemberListAdapter adapter = fragment.adapter;
        int index = adapter.getItems().indexOf(user);
        if (index != -1 && adapter.getItems().get(index) instanceof UserBean) {
            ((UserBean) adapter.getItems().get(index)).setIsFollowing(true);
            adapter.notifyItemChanged(index);
        }
    }

    public static void saveForumCookies(MemberListFragment fragment) {
        // Cookies are keyed by forum URL and user name, and stored with writeTime now and a
        // saveForTime of 1800000 ms, i.e. 30 minutes.
        String key = ForumCookieStore.getCookieKey(fragment.activity, fragment.forumStatus.melvodexForum.getUrl(), fragment.forumStatus.melvodexForum.getUserNameOrDisplayName());
        ForumCookiesCache cache = new ForumCookiesCache();
        cache.writeTime = System.currentTimeMillis();
        cache.saveForTime = 1800000L;
        cache.cookies = fragment.forumStatus.cookies;
        ForumCookieStore.save(key, cache);
    }

    @Override
    public void onEvent(ExtraBundle data) {
        if (data == null) {
            return;
        }
        // Follow changes refresh only the type 0 list, and only while the activity is not resumed.
        if ("com.syledor.tapatalkpro.activity|update_follow_user".equals(data.getName()) && adapter != null) {
            if (listType == 0 && !activity.isResumed) {
                refreshList();
            }
        }
        // Member list updates refresh any list type, subject to refreshList's loading guard.
        if ("com.syledor.tapatalkpro.activity|update_member_list".equals(data.getName())) {
            refreshList();
        }
    }

    /**
     * Login retry for the pending list: the cookies are saved, then the current page is requested
     * again. stopLoading in the filter has already reset loading.
     */
    public class RetryLoadCallback implements CookieRetryListener {
        @Override
        public void retry() {
            saveForumCookies(MemberListFragment.this);
            loadMembers();
        }
    }

    /**
     * Login retry for an approve request; it keeps the user and flag and sends them again through
     * followUser.
     */
    public class FollowRetryCallback implements CookieRetryListener {

        public UserBean user;
        public boolean follow;

        public FollowRetryCallback(UserBean user, boolean follow) {
            this.user = user;
            this.follow = follow;
        }

        @Override
        public void retry() {
            saveForumCookies(MemberListFragment.this);
            followUser(MemberListFragment.this, user, follow);
        }
    }

    public static void openForumProfile(MemberListFragment fragment, UserBean userBean) {
        BaseForumActivity activity = fragment.activity;
        // Builds a view_forum_profile intent under the app's package scheme. The forum id goes
        // into both params.rank and the melvodex_forum_id extra, and the fuid into
        // params.avatarUrl.
        OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams(null);
        Intent intent = StringHelper.createIntent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(activity.getApplicationContext().getPackageName()
                + "://profile/view_forum_profile"));
        int forumId = fragment.forumStatus.getId();
        params.rank = forumId;
        intent.putExtra("melvodex_forum_id", forumId);
        params.avatarUrl = String.valueOf(userBean.getFuid());
        params.userName = userBean.getForumUsername();
        params.isOnline = false;
        intent.putExtra("forum_profile", params);

        // A nonzero params.postCount serves as the request code for a result; otherwise the
        // profile opens without one.
        if (params.postCount != 0) {
            activity.startActivityForResult(intent, params.postCount);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Argument keys match those read in onActivityCreated.
     */
    public static MemberListFragment newInstance(int type, boolean hasHeadSpace) {
        MemberListFragment fragment = new MemberListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putBoolean("has_head_space", hasHeadSpace);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The neutral button opens the user's profile and the positive button approves through
     * followUser with true; there is no negative button.
     */
    public static void showApproveDialog(final MemberListFragment fragment, final UserBean user) {
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(fragment.activity);
        aBuilder.setTitle(R.string.approve_account);
        aBuilder.setMessage(fragment.activity.getString(R.string.approve_msg, user.getForumUsername()));
        aBuilder.setNeutralButton(R.string.view_profile, new ViewProfileClickListener(fragment, user));
        aBuilder.setPositiveButton(R.string.ForumMenuAdapter_topic_menu_approve, new ApproveClickListener(fragment, user));
        aBuilder.show();
    }
}
