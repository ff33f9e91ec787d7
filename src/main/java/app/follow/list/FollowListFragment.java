/*
 * Drives one follow-list screen. onCreateView inflates the layout; onActivityCreated reads the
 * list type and ids from saved state or intent extras, builds the adapter and starts loadList,
 * plus a cached read through FollowListFetcher when the viewed forum user is the current one.
 * loadList picks a web request or a ForumFollowLoader stream by listType and routes every result
 * into a FollowListLoadCallback built around this fragment. Follow, unfollow and block outcomes
 * arrive through onActivityResult and onEvent, which edit adapter rows in place and adjust
 * itemCount. The scroll listener, click listener and subscribers in this package receive the
 * fragment itself and work on its public fields, above all adapter.
 */
package app.follow.list;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.BlogLikerResponseHandler;
import app.account.FollowerListResponseHandler;
import app.account.FollowingListResponseHandler;
import app.account.UserFollowListAction;
import app.base.BaseFragment2;
import app.follow.ForumFollowLoader;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.model.UserProfilePrefs;
import app.status.UserSession;
import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;
import app.util.ExtraBundle;
import app.util.ForumStatusCache2;
import app.util.StringUtils;
import app.post.data.TaggedValue;

import com.syledor.tapatalkpro.directory.follow.FollowListType;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.iap.R;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows a followers, following or blog-liker list, either Melvodex-wide (keyed by auid) or per
 * forum (keyed by forum uid). It loads pages of 30 and keeps the title count and the stored
 * following count in step.
 */
public class FollowListFragment extends BaseFragment2 {
    /**
     * Host activity, which gets the title and supplies the lifecycle binding for the cached read.
     */
    public BaseToolbarActivity activity;
    public MelvodexForum forum;
    public ForumStatus forumStatus;
    public FollowListType listType;
    /**
     * Count shown in parentheses in the title. It is seeded from the extras, lowered as rows are
     * unfollowed or blocked, and stored as the following count in onPause.
     */
    public int itemCount;
    /**
     * Account id whose list is shown. onActivityCreated falls back to the signed-in user's auid
     * when it is 0.
     */
    public int targetAuid;
    /**
     * Forum user id whose list is shown. It is compared with userId to tell whether the list
     * belongs to the current user.
     */
    public int targetUid;
    public int forumId;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public FollowListAdapter adapter;
    /**
     * Set to true by loadList as each request starts.
     */
    public boolean loading = false;
    /**
     * Next page for loadList. It is reset to 1 when the screen is set up, and each page asks for
     * 30 entries.
     */
    public int page = 1;
    /**
     * Copied to adapter.isTrimmed.
     */
    public boolean hideFollow = false;

    public UserProfilePrefs followCountStore;
    /**
     * Returned as tag_follow_count by buildResultIntent. It starts at 0 and only falls, once per
     * block handled in onEvent, so two blocks give -2.
     */
    public int followCount = 0;
    public String selfUsername;
    public String likerAuids;
    public String blogId;
    public View rootView;
    public FollowRequestHelper requestHelper;
    /**
     * Current user's id in this forum, taken from the cached forum or ForumStatus. It stays 0 when
     * neither is found.
     */
    public int userId;

    /**
     * Applies one author's follow, unfollow or block outcome to the loaded rows, matching first by
     * account id and then by forum id. On the user's own following list, a block or unfollow
     * removes the row and a follow marks it. On every other list only the row's following flag is
     * set. Each pass stops at its first match, so removing inside the loop never skips an index.
     * Beans with id 0 are excluded, so an id of 0 never matches.
     */
    public void updateFollowStatus(String authorAuid, String authorFuid, boolean isFollow, boolean isBlocked) {
        // Nothing is loaded before onActivityCreated builds the adapter.
        if (adapter == null)
            return;
        // True only when the list belongs to the current user: the session auid for Melvodex
        // lists, or this forum's userId for forum lists. It is false for BLOG_LIKER_LIST.
        boolean isUserViewFollowing = listType == FollowListType.AUID_PROFILE_FOLLOWING
                || listType == FollowListType.AUID_PROFILE_FOLLOWERS ?
                targetAuid == UserSession.getInstance().getAuid() :
                (listType == FollowListType.FORUM_PROFILE_FOLLOWERS
                        || listType == FollowListType.FORUM_PROFILE_FOLLOWING) && targetUid == userId;
        // Rows are a mixed list. Only TaggedValue entries carrying a UserBean are users; other
        // entries, such as the "full_screen_loading" marker, are skipped.
        ArrayList<Object> itemList = adapter.getItems();
        // viewing own list
        if (isUserViewFollowing && (listType == FollowListType.AUID_PROFILE_FOLLOWING
                || listType == FollowListType.FORUM_PROFILE_FOLLOWING)) {
            // remove from authors that i am following.
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i) instanceof TaggedValue) {
                    TaggedValue value = (TaggedValue) itemList.get(i);
                    if (value != null && value.data instanceof UserBean) {
                        UserBean userBean = (UserBean) value.data;
                        if (userBean.getAuid() != 0 && userBean.getAuid() == AppUtils.toIntOrZero(authorAuid)) {
                            if (isBlocked) {
                                adapter.getItems().remove(i);
                            } else if (!isFollow) {
                                adapter.getItems().remove(i);
                            } else {
                                userBean.setIsFollowing(isFollow);
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
            // remove from authors that i am following on forum.
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i) instanceof TaggedValue) {
                    TaggedValue value = (TaggedValue) itemList.get(i);
                    if (value != null && value.data instanceof UserBean) {
                        UserBean userBean = (UserBean) value.data;
                        if (userBean.getFuid() != 0 && userBean.getFuid() == AppUtils.toIntOrZero(authorFuid)) {
                            if (isBlocked) {
                                adapter.getItems().remove(i);
                            } else if (!isFollow) {
                                adapter.getItems().remove(i);
                            } else {
                                userBean.setIsFollowing(isFollow);
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
            // Own following lists end here. The flag-only passes below serve every other list.
            return;
        }
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i) instanceof TaggedValue) {
                TaggedValue value = (TaggedValue) itemList.get(i);
                if (value.data instanceof UserBean) {
                    UserBean userBean = (UserBean) value.data;
                    if (userBean.getAuid() != 0 && userBean.getAuid() == AppUtils.toIntOrZero(authorAuid)) {
                        userBean.setIsFollowing(isFollow);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i) instanceof TaggedValue) {
                TaggedValue value = (TaggedValue) itemList.get(i);
                if (value.data instanceof UserBean) {
                    UserBean userBean = (UserBean) value.data;
                    if (userBean.getFuid() != 0 && userBean.getFuid() == AppUtils.toIntOrZero(authorFuid)) {
                        userBean.setIsFollowing(isFollow);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

    }

    /**
     * Sets the activity title from listType, adding the count in parentheses when itemCount is
     * above 0; with a count of 0 or less, only the bare name shows. A null listType is first set
     * to account followers, because a switch on a null enum throws.
     */
    public final void updateTitle() {
        if (listType == null) {
            listType = FollowListType.AUID_PROFILE_FOLLOWERS;
        }
        String title = "";
        switch (listType) {
            case BLOG_LIKER_LIST:
                title = getString(R.string.like_list_title);
                break;
            case AUID_PROFILE_FOLLOWERS:
                title = getString(R.string.followers);
                break;
            case AUID_PROFILE_FOLLOWING:
                title = getString(R.string.following);
                break;
            case FORUM_PROFILE_FOLLOWERS:
                title = getString(R.string.followers);
                break;
            case FORUM_PROFILE_FOLLOWING:
                title = getString(R.string.following);
                break;
        }
        if (itemCount > 0) {
            title = StringHelper.appendIntAndString(StringHelper.newBuilderOfTwo(title, " ("), itemCount, ")");
        }
        activity.setTitle(title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = ((BaseToolbarActivity) getActivity());

        // Saved state wins over the intent extras, so a recreated screen keeps its own itemCount.
        // With neither source, every field keeps its default.
        Bundle bundle = savedInstanceState != null ? savedInstanceState :
                activity.getIntent() != null && activity.getIntent().getExtras() != null ?
                        activity.getIntent().getExtras() : null;
        if (bundle != null) {
            listType = (FollowListType) bundle.getSerializable("follow_list_type");
            itemCount = bundle.getInt("follow_list_item_count", 0);
            targetAuid = bundle.getInt("follow_list_auid", 0);
            blogId = bundle.getString("tag_string_blogid");
            targetUid = bundle.getInt("follow_list_uid", 0);
            forumId = bundle.getInt("melvodex_forum_id", 0);
            forum = ForumCache.InstanceHolder.INSTANCE.getForumById(forumId);
            forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(forumId);
            hideFollow = bundle.getBoolean("tag_boolean_hide_follow", false);
            selfUsername = bundle.getString("self_forum_username", "");
            likerAuids = bundle.getString("tag_liker_auids", "");
            if (listType == null) {
                listType = FollowListType.AUID_PROFILE_FOLLOWERS;
            }
            // When the forum is found in the cache, its user id overrides the ForumStatus one read
            // just before.
            if (null != forumStatus && userId == 0) {
                userId = AppUtils.toIntOrZero(forumStatus.getUserId());
            }
            if (forum != null) {
                userId = forum.getUserIdInt();
            }

            // A target of 0 means none was given, so the list is the signed-in user's own.
            if (targetAuid == 0) {
                targetAuid = UserSession.getInstance().getAuid();
            } else {
                UserSession.getInstance().getAuid();
            }
        }
        requestHelper = new FollowRequestHelper(activity);
        followCountStore = UserProfilePrefs.getInstance(activity);
        setHasOptionsMenu(true);
        // rootView comes from onCreateView, which runs before this method.
        recyclerView = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.follow_list_lv);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FollowListAdapter(activity, forumStatus);
        adapter.isTrimmed = hideFollow;
        recyclerView.setAdapter(adapter);
        // The liker list is fetched in one request with no page parameter, so only paged lists get
        // the scroll listener.
        if (listType != FollowListType.BLOG_LIKER_LIST) {
            recyclerView.addOnScrollListener(new FollowListScrollListener(this));
        }
        // Passes the current forum user id to the adapter along with the list type.
        adapter.mode = userId;
        adapter.listType = listType;
        adapter.listener = new FollowListItemClickListener(this);
        // Clears any "full_screen_loading" marker before addFullScreenLoading adds one, so at most
        // one shows.
        if (adapter.getItems().contains("full_screen_loading")) {
            adapter.getItems().remove("full_screen_loading");
            adapter.notifyDataSetChanged();
        }
        page = 1;
        if (requestHelper == null)
            requestHelper = new FollowRequestHelper(activity);
        adapter.addFullScreenLoading();
        // Runs when the viewed forum user is the current one, including when both ids are 0, as
        // for account-wide lists opened without a uid. FollowListFetcher reads cached relations on
        // the io scheduler, and FollowListSubscriber receives them on the main thread for as long
        // as bindLifecycle allows. loadList still runs afterwards for fresh data.
        if (targetUid == userId) {
            rx.Observable listObserver = Observable.create(new FollowListFetcher(this), Emitter.BackpressureMode.BUFFER);
            listObserver.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindLifecycle())
                    .subscribe(new FollowListSubscriber(this));
        }
        loadList();
        updateTitle();
    }

    /**
     * Both request codes read the same extras. A missing tag_user_isfollow counts as still
     * following.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean isblock = data.getBooleanExtra("tag_isblock_user", false);
                String auid = data.getStringExtra("tag_block_auid");
                String uid = data.getStringExtra("tag_block_uid");
                boolean isFollow = data.getBooleanExtra("tag_user_isfollow", true);
                if (isblock) {
                    // A block lowers the count and calls updateFollowStatus with isFollow false,
                    // which drops the row from own following lists.
                    itemCount--;
                    updateFollowStatus(auid, uid, false, isblock);
                    updateTitle();
                } else {
                    // An unfollow also lowers the count and redraws the title, while a follow
                    // leaves both as they are.
                    if (!isFollow) {
                        itemCount--;
                        updateTitle();
                    }
                    updateFollowStatus(auid, uid, isFollow, isblock);
                }
            }

        } else if (requestCode == 2) {
            // Code 2 lowers itemCount only for a block and does not redraw the title here.
            if (resultCode == Activity.RESULT_OK && data != null) {
                boolean isblock = data.getBooleanExtra("tag_isblock_user", false);
                String auid = data.getStringExtra("tag_block_auid");
                boolean isFollow = data.getBooleanExtra("tag_user_isfollow", true);
                String uid = data.getStringExtra("tag_block_uid");
                if (isblock) {
                    itemCount--;
                    updateFollowStatus(auid, uid, false, isblock);
                } else {
                    updateFollowStatus(auid, uid, isFollow, isblock);
                }
            }
        }
    }

    /**
     * Re-reads the horizontal margin dimension, which resources may define per configuration, and
     * applies it as left and right padding.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (recyclerView != null) {
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_follow_list, container, false);
        return rootView;
    }

    @Override
    public void onEvent(ExtraBundle data) {
        if (data == null)
            return;
        // Another screen changed follows. The list reloads only while this activity is not
        // resumed.
        if ("com.syledor.tapatalkpro.activity|update_follow_user".equals(data.getName())) {
            if (adapter != null && !activity.isResumed) {
                loadList();
            }
        } else if ("com.syledor.tapatalkpro.activity|block_melvodex_user".equals(data.getName())) {
            if (adapter == null) {
                return;
            }
            // Only account-wide lists are matched by auid here, so forum and liker lists ignore
            // this event.
            if (listType == FollowListType.AUID_PROFILE_FOLLOWERS
                    || listType == FollowListType.AUID_PROFILE_FOLLOWING) {
                // ttid is the blocked account id. The first row whose UserBean auid equals it is
                // the one removed.
                int ttid = (Integer) data.getExtras().get("ttid");
                int pos = -1;
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    if (adapter.getItems().get(i) instanceof TaggedValue
                            && ((TaggedValue) adapter.getItems().get(i)).data instanceof UserBean
                            && ((UserBean) ((TaggedValue) adapter.getItems().get(i)).data).getAuid() == ttid) {
                        pos = i;
                        break;
                    }
                }
                // followCount falls for both account list types, and itemCount falls too, but the
                // title is not redrawn here.
                if (pos != -1) {
                    if (listType == FollowListType.AUID_PROFILE_FOLLOWERS) {
                        followCount--;
                    } else if (listType == FollowListType.AUID_PROFILE_FOLLOWING) {
                        followCount--;
                    }
                    --itemCount;
                    adapter.getItems().remove(pos);
                    // notifyItemRemoved updates just that row instead of rebinding the whole list.
                    adapter.notifyItemRemoved(pos);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button hands followCount back through buildResultIntent before closing.
        if (android.R.id.home == item.getItemId()) {
            activity.setResult(Activity.RESULT_OK, buildResultIntent());
            activity.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the user's own following list persists its count. The broadcast goes out only when the count
        // changed, so an unchanged count sends no update.
        if (listType == FollowListType.AUID_PROFILE_FOLLOWING && targetAuid == UserSession.getInstance().getAuid()) {
            if (itemCount != followCountStore.getFollowingCount()) {
                followCountStore.setFollowingCount(itemCount);
                AppUtils.postAction("com.syledor.tapatalkpro.activity|update_follow_user");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows so follow flags changed while the screen was hidden are shown.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the keys onActivityCreated reads back. forum, forumStatus and userId are not
        // saved because they are looked up again from forumId.
        super.onSaveInstanceState(outState);
        outState.putSerializable("follow_list_type", listType);
        outState.putInt("follow_list_item_count", itemCount);
        outState.putInt("follow_list_auid", targetAuid);
        outState.putInt("melvodex_forum_id", forumId);
        outState.putString("tag_string_blogid", blogId);
        outState.putInt("follow_list_uid", targetUid);
        outState.putBoolean("tag_boolean_hide_follow", hideFollow);
        outState.putString("self_forum_username", selfUsername);
        outState.putString("tag_liker_auids", likerAuids);

    }

    /**
     * Requests the current page for listType. Every branch routes results into a new
     * FollowListLoadCallback wrapping this fragment, either through the action's callback field,
     * which the response handler receives with the action, or through a list subscriber.
     */
    public final void loadList() {
        loading = true;
        FollowListLoadCallback callback = new FollowListLoadCallback(this);
        UserFollowListAction action = new UserFollowListAction(requestHelper.context);
        switch (listType) {
            case AUID_PROFILE_FOLLOWERS: {
                FollowerListCallback followerCallback = new FollowerListCallback(callback);
                // Without a target auid, no follower request is sent.
                if (targetAuid > 0 && action.context != null) {
                    action.callback = followerCallback;
                    // The page is clamped to at least 1, so the page check below always passes.
                    // For example, page 2 appends "&page=2&per_page=30".
                    int requestPage = page > 0 ? page : 1;
                    String url = AppUtils.buildUrl(action.context, "https://api.forum-service.example/api/user/follower/list");
                    if (targetAuid > 0) {
                        url = StringHelper.concatStringStringInt(url, "&target_au_id=", targetAuid);
                    }
                    if (requestPage > 0) {
                        url = url + "&page=" + requestPage + "&per_page=30";
                    }
                    new OkTkAjaxAction(action.context).getObject(url, new FollowerListResponseHandler(action));
                }
                break;
            }
            case AUID_PROFILE_FOLLOWING: {
                FollowingListCallback followingCallback = new FollowingListCallback(targetAuid, callback);
                // Unlike followers, the following request goes out even with targetAuid 0, just
                // without target_au_id.
                if (action.context != null) {
                    action.callback = followingCallback;
                    int requestPage = page > 0 ? page : 1;
                    String url = AppUtils.buildUrl(action.context, "https://api.forum-service.example/api/user/following/list");
                    if (targetAuid > 0) {
                        url = StringHelper.concatStringStringInt(url, "&target_au_id=", targetAuid);
                    }
                    if (requestPage > 0) {
                        url = url + "&page=" + requestPage + "&per_page=30";
                    }
                    new OkTkAjaxAction(action.context).getObject(url, new FollowingListResponseHandler(action));
                }
                break;
            }
            case FORUM_PROFILE_FOLLOWERS:
                // Forum lists dereference forumStatus here. They ask for 30 rows of the current
                // page on the io scheduler and deliver them on the main thread.
                new ForumFollowLoader(requestHelper.context)
                        .loadForumFollowers(forumStatus.getId(), targetUid, forumStatus.melvodexForum.getUserIdInt(), page, 30)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ListCallbackSubscriber(requestHelper, callback));
                break;
            case FORUM_PROFILE_FOLLOWING:
                new ForumFollowLoader(requestHelper.context)
                        .loadForumFollowing(forumStatus.getId(), targetUid, forumStatus.melvodexForum.getUserIdInt(), page, 30)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SecondListCallbackSubscriber(requestHelper, callback));
                break;
            case BLOG_LIKER_LIST: {
                // fid comes from an int, so it is never empty (0 gives "0"), and only blogId can
                // stop the request. This list has no paging.
                String fid = String.valueOf(forumId);
                BlogLikerCallback likerCallback = new BlogLikerCallback(callback);
                if (action.context != null && !StringUtils.isEmpty(fid) && !StringUtils.isEmpty(blogId)) {
                    action.callback = likerCallback;
                    String url = StringHelper.concatThreeStrings(StringHelper.concatThreeStrings(AppUtils.buildUrl(action.context,
                            "https://api.forum-service.example/api/firebase/list_blog_liker"), "&fid=", fid),
                            "&blog_id=", blogId);
                    new OkTkAjaxAction(action.context).getObject(url, new BlogLikerResponseHandler(action));
                }
                break;
            }
        }
    }

    /**
     * Result extras for the calling screen: the follow count is followCount, and the follower
     * count is always 0.
     */
    public Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("tag_follow_count", followCount);
        intent.putExtra("tag_follower_count", 0);
        return intent;
    }
}
