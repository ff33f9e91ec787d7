/*
 * Shows the users the person follows across forums and lets a tap start a private message.
 * onActivityCreated builds the adapter and two sources, a local FollowingListLoader and a remote
 * loadAllFollowingGroups call, both flattened by groupMapper. loadData subscribes the local source
 * through FollowListSubscriber, which falls back to fetchRemoteGroups when that list is empty or
 * fails. Each delivered list goes through showGroups. A tap on a user runs openUserConversation,
 * and a matching login_request event in onEvent opens a compose screen or a no-permission dialog.
 */
package app.forum.share;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.syledor.tapatalkpro.directory.follow.FollowListType;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.view.MelvoDexLoading;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.follow.ForumFollowLoader;
import app.follow.FollowingListLoader;
import app.follow.list.FollowListAdapter;
import app.forum.cache.AppUtils;
import app.model.PagedList;
import app.status.UserSession;
import app.toolbar.VisibilityLoadBaseFragment;
import app.util.ExtraBundle;
import app.util.ForumStatusCache2;
import app.util.ProgressHelper;
import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FollowListFragment extends VisibilityLoadBaseFragment {
    public static final int NONE = 0;
    public ProgressHelper loading;
    public FollowListAdapter adapter;
    /**
     * Assigned in onActivityCreated before tryLoadData, since loadData subscribes to it directly.
     */
    public Observable<List<UserBean>> cachedGroups;

    /**
     * Set to 1 in onActivityCreated and raised by showGroups after every delivery, so loadData and
     * the first-page empty check only act on the first result.
     */
    public int pageIndex;
    /**
     * Remote fallback, subscribed only through fetchRemoteGroups.
     */
    public Observable<List<UserBean>> remoteGroups;

    /**
     * Does nothing while the host activity is finishing. The progress action runs on subscribe.
     * ForumLookupFunc runs on an IO thread, and its result reaches LoginPmSubscriber on the main
     * thread, bound to the host activity's lifecycle.
     */
    public static void openUserConversation(FollowListFragment fragment, UserBean user) {
        if (!fragment.hostActivity.isFinishing()) {
            ForumInfoEmitter emitter = new ForumInfoEmitter(fragment, user);
            Observable.create(emitter, Emitter.BackpressureMode.BUFFER)
                    .doOnSubscribe(new ShowProgressAction(fragment))
                    .observeOn(Schedulers.io())
                    .flatMap(new ForumLookupFunc(fragment))
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(fragment.hostActivity.bindLifecycle())
                    .subscribe(new LoginPmSubscriber(fragment, user));
        }
    }

    /**
     * Runs the remote source on an IO thread and delivers to FollowListErrorSubscriber on the main
     * thread, tied to this fragment's lifecycle.
     */
    public static void fetchRemoteGroups(FollowListFragment fragment) {
        fragment.remoteGroups
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.<List<UserBean>>bindToLifecycle())
                .subscribe(new FollowListErrorSubscriber(fragment));
    }

    /**
     * Non-empty lists are appended to the adapter. An empty list shows the no-data view only while
     * pageIndex is 1. The index grows on every call, empty or not. For example, a first call with
     * an empty list shows no-data and leaves pageIndex at 2.
     */
    public static void showGroups(FollowListFragment fragment, List<UserBean> groups) {
        fragment.hideLoading();
        View loadingView = fragment.loadingView;
        if (loadingView instanceof MelvoDexLoading) {
            ((MelvoDexLoading) loadingView).setState(1);
        } else {
            loadingView.setVisibility(View.GONE);
        }
        if (!AppUtils.isEmpty(groups)) {
            fragment.adapter.addUsers(groups);
        } else if (fragment.pageIndex == 1) {
            fragment.showNoData(com.melvodex.iap.R.string.tk_select_member_nodata_tip
                    , com.syledor.tapatalkpro.activity.R.drawable.empty_group);
        }
        int currentPage = fragment.pageIndex;
        fragment.pageIndex = currentPage + 1;
    }

    // flattens the followed users of every forum page into one list, tagging each with its forum name
    public Func1<Collection<PagedList<Object>>, List<UserBean>> groupMapper = new Func1<Collection<PagedList<Object>>, List<UserBean>>() {
        // A null or empty collection yields an empty list. Items that are not UserBean are
        // skipped. The beans are modified in place, not copied.
        public List<UserBean> call(Collection<PagedList<Object>> pages) {
            ArrayList<UserBean> arrayList = new ArrayList<>();
            if (AppUtils.isCollectionNotEmpty(pages)) {
                for (PagedList page : pages) {
                    if (AppUtils.isCollectionNotEmpty(page.getItems())) {
                        for (Object item : page.getItems()) {
                            if (item instanceof UserBean) {
                                UserBean bean = (UserBean) item;
                                MelvodexForum forum = page.forum;
                                // A page without a forum leaves the bean's forum name as it was.
                                if (forum != null) {
                                    bean.setForumName(forum.getName());
                                }
                                arrayList.add(bean);
                            }
                        }
                    }
                }
            }
            return arrayList;
        }
    };

    public int forumId;
    public UserBean user;
    @Override
    public void loadData() {
        // With pageIndex above 1 this does nothing, so only the first load reads the local source.
        if (pageIndex == 1) {
            this.cachedGroups
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<List<UserBean>>bindToLifecycle())
                    .subscribe(new FollowListSubscriber(this));
        }
    }

    /**
     * Does nothing once the host is finishing; otherwise it shows a one-button dialog whose button
     * just dismisses it.
     */
    public final void showNoPermissionDialog() {
        if (hostActivity.isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setMessage(getString(com.melvodex.iap.R.string.no_permission_pm));
        builder.setPositiveButton(getResources().getString(com.melvodex.iap.R.string.dlg_positive_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Android accepts window features only before the dialog's content is set, so this must
        // come before show.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new FollowListAdapter(hostActivity);
        adapter.isTrimmed = true;
        adapter.isForumView = true;
        adapter.listType = FollowListType.AUID_PROFILE_FOLLOWING;
        // Taps on rows and avatars go to UserBeanClickListener, which forwards valid users to
        // openUserConversation.
        adapter.listener = new UserBeanClickListener(this);
        CustomizeLinearLayoutManager manager = new CustomizeLinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnabled(false);
        if (app.util.SettingsUtil.isDarkMode(hostActivity)) {
            refreshLayout.setBackgroundColor(ContextCompat.getColor(hostActivity, com.melvodex.iap.R.color.text_white));
        } else {
            refreshLayout.setBackgroundColor(ContextCompat.getColor(hostActivity, com.melvodex.iap.R.color.black_1c1c1f));
        }
        UserSession.getInstance().getCurrentUser();
        // Must be 1 before tryLoadData so loadData subscribes to the local source.
        this.pageIndex = 1;

        ForumFollowLoader loader = new ForumFollowLoader(hostActivity);
        // The raw Observable buffers emissions from FollowingListLoader; mapping through
        // groupMapper gives subscribers a flat List<UserBean>.
        Observable cachedSource = Observable.create(new FollowingListLoader(loader), Emitter.BackpressureMode.BUFFER);
        this.cachedGroups = cachedSource.map(groupMapper);
        this.remoteGroups = (new ForumFollowLoader(hostActivity))
                .loadAllFollowingGroups(1, 500)
                .map(groupMapper);

        // Runs last because loadData dereferences cachedGroups, which would be null any earlier.
        this.tryLoadData();
    }

    @Override
    public void onEvent(ExtraBundle extra) {
        // Only login_request events whose forumid equals the forumId field count. A status missing
        // from ForumStatusCache2 does nothing. With PM permission, a conversation composer opens
        // if the forum supports conversations, otherwise a classic PM composer, both addressed to
        // the user field. Without permission, the dialog appears instead.
        if (extra.getName().equals("com.syledor.tapatalkpro.activity|login_request")) {
            int forumId = extra.getInt("forumid");
            if (forumId == this.forumId) {
                ForumStatus status = ForumStatusCache2.SingletonHolder.INSTANCE.get(forumId);
                if (status != null) {
                    if (status.isCanSendPm()) {
                        if (status.isSupportConversation()) {
                            CreateMessageActivity.openNewConversationToUser(this.hostActivity, status.getId(), this.user, null);
                        } else {
                            CreateMessageActivity.openNewPmToUser(this.hostActivity, status.getId(), this.user, null);
                        }
                        // The activity closes once a compose screen opened; the no-permission
                        // dialog keeps it open.
                        this.hostActivity.finish();
                    } else {
                        this.showNoPermissionDialog();
                    }
                }

            }
        }
    }
}
