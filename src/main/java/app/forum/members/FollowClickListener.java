/*
 * Handles the action on a member row, in one of two ways set by the fragment's list type. In the
 * pending list (type 1), a tap on a user not yet approved opens the approve dialog, and an
 * approved user gets no action. In any other list it runs the follow check for the user. On
 * success it takes the cached forum status, redraws the list and posts the update_follow_user
 * event that MemberListFragment.onEvent listens for.
 */
package app.forum.members;

import app.follow.FollowRelationStore;
import app.util.ForumStatusCache2;
import app.util.ToastUtils;
import app.forum.cache.AppUtils;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.TkRxException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * A Click listener for the member item action: approve in the pending list, follow otherwise.
 */
public class FollowClickListener implements MemberListAdapter.MemberActionListener {

    public final MemberListFragment fragment;

    public FollowClickListener(MemberListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFollowToggle(final UserBean user, boolean follow) {
        if (fragment.listType == 1) {
            if (!user.isApproved()) {
                MemberListFragment.showApproveDialog(fragment, user);
            }
        } else {
            // Work and delivery both stay on the main thread because onNext touches the adapter,
            // and the subscription is bound to the activity's lifecycle.
            FollowRelationStore.checkFollowing(fragment.activity, fragment.forumStatus, user)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(fragment.activity.<Boolean>bindToLifecycle())
                    .subscribe(new Subscriber<Boolean>() {

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only a TkRxException's message is shown as a toast, and any other
                            // error is dropped without notice.
                            if(e instanceof TkRxException) {
                                ToastUtils.showToastSafe(fragment.activity, ((TkRxException) e).getMsg());
                            }
                        }

                        @Override
                        public void onNext(Boolean result) {
                            // Swaps in the cached status for the same id before the rows are
                            // redrawn.
                            fragment.forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(fragment.forumStatus.getId());
                            fragment.adapter.notifyDataSetChanged();
                            AppUtils.postAction("com.syledor.tapatalkpro.activity|update_follow_user");
                        }
                    });
        }
    }
}
