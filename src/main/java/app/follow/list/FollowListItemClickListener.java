/*
 * Handles taps from the follow list adapter on behalf of a FollowListFragment. Row and avatar taps
 * open a forum profile screen through a view intent that is built from the app's package name.
 * Follow-button taps send a follow or unfollow request through FollowRepository; when the list is
 * a forum profile following list, the fragment's counters are adjusted first. All the state this
 * class reads and changes lives on the owner fragment.
 */
package app.follow.list;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.follow.FollowRepository;
import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;

import com.syledor.tapatalkpro.directory.follow.FollowListType;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.OpenForumProfileBuilder;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Listener to handle list item click event
 */
public class FollowListItemClickListener implements
        FollowListAdapter.FollowListItemListener {

    /**
     * Supplies the list type, the activity, the forum status and the counters used below.
     */
    public final FollowListFragment owner;

    public FollowListItemClickListener(FollowListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(UserBean bean,
                            View view,
                            final int position) {
        // A row tap behaves exactly like an avatar tap.
        onAvatarClick(bean, view, position);
    }

    @Override
    public void onAvatarClick(final UserBean bean, final View view, int position) {
        // Users without any id have no profile to open.
        if (bean.getFuid() == 0 && bean.getAuid() == 0) {
            return;
        }
        FollowListType listType = owner.listType;
        // Both branches build an identical intent, so the list type does not change which screen
        // opens.
        if (listType != FollowListType.FORUM_PROFILE_FOLLOWERS
                && listType != FollowListType.FORUM_PROFILE_FOLLOWING) {
            BaseToolbarActivity activity = owner.activity;
            int fid = bean.getFid();
            OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
            Intent intent = StringHelper.createIntent(Intent.ACTION_VIEW);
            // This is a deep link whose scheme is the app's own package name, so it differs per
            // package.
            intent.setData(Uri.parse(activity.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));
            // The ProfileParams fields are filled as written: rank takes the forum id, avatarUrl
            // takes the forum user id as text, and signature takes the forum avatar URL.
            params.rank = fid;
            intent.putExtra("melvodex_forum_id", fid);
            params.userName = bean.getForumUsername();
            params.avatarUrl = String.valueOf(bean.getFuid());
            params.signature = bean.getForumAvatarUrl();
            params.isOnline = true;
            params.postCount = 2;
            intent.putExtra("forum_profile", params);
            // postCount was just set to 2, so the request code is 2 and startActivityForResult is
            // the path taken; the startActivity branch would need a request code of 0.
            int requestCode = params.postCount;
            if (requestCode != 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } else {
            BaseToolbarActivity activity = owner.activity;
            int fid = bean.getFid();
            OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
            Intent intent = StringHelper.createIntent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(activity.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));
            params.rank = fid;
            intent.putExtra("melvodex_forum_id", fid);
            params.userName = bean.getForumUsername();
            params.avatarUrl = String.valueOf(bean.getFuid());
            params.signature = bean.getForumAvatarUrl();
            params.isOnline = true;
            params.postCount = 2;
            intent.putExtra("forum_profile", params);
            int requestCode = params.postCount;
            if (requestCode != 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onFollowToggle(final UserBean bean, View view, final int viewId, boolean isFollowing) {
        ForumStatus forumStatus = owner.forumStatus;
        // With no forum status, or when not logged in, nothing is sent; only the adapter's local
        // flag flips.
        if (forumStatus == null) return;

        if (forumStatus.isLogin()) {
            FollowListFragment fragment = owner;
            // isFollowing is the state before the tap, so true means an unfollow request.
            if (isFollowing) {
                // Only a forum profile following list changes its item and follow counts, and it
                // does so before the request finishes. The follow count stops at 0: for example, 0
                // becomes -1 and is reset to 0.
                if (FollowListType.FORUM_PROFILE_FOLLOWING == fragment.listType) {
                    fragment.itemCount--;
                    if (--fragment.followCount < 0) {
                        fragment.followCount = 0;
                    }
                    fragment.updateTitle();
                }
                // The request runs on the io scheduler, its result arrives on the main thread, and
                // bindToLifecycle ties the subscription to the activity's lifecycle.
                // UnfollowUserSubscriber receives the outcome.
                new FollowRepository(fragment.activity, fragment.forumStatus.melvodexForum).unfollowUserBean(bean)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(fragment.activity.bindToLifecycle())
                        .subscribe(new UnfollowUserSubscriber(fragment));
            } else {
                // Following again raises both counts, with no upper bound checked.
                if (FollowListType.FORUM_PROFILE_FOLLOWING == fragment.listType) {
                    fragment.itemCount++;
                    fragment.followCount++;
                    fragment.updateTitle();
                }
                // Uses the same threading as the unfollow path; the second argument, false, is
                // passed through as it stands.
                new FollowRepository(fragment.activity, fragment.forumStatus.melvodexForum).followUserBean(bean, false)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(fragment.activity.bindToLifecycle())
                        .subscribe(new FollowUserSubscriber(fragment));
            }
        }
    }
}
