/*
 * Sends taps on a followed user's avatar or row to FollowListFragment.openUserConversation. Both
 * fid and fuid must be positive, so a user with a zero or negative id is ignored.
 */
package app.forum.share;

import android.view.View;

import androidx.annotation.NonNull;

import com.melvodex.base.model.UserBean;

import app.follow.list.FollowListAdapter;

public class UserBeanClickListener implements FollowListAdapter.FollowListItemListener {

    public final FollowListFragment fragment;

    public UserBeanClickListener(FollowListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAvatarClick(@NonNull UserBean userBean, @NonNull View view, int position) {
        if (userBean.getFid() > 0 && userBean.getFuid() > 0) {
            FollowListFragment.openUserConversation(this.fragment,userBean);
        }
    }

    @Override
    public void onItemClick(@NonNull UserBean userBean, @NonNull View view, int position) {
        if (userBean.getFid() > 0 && userBean.getFuid() > 0) {
            FollowListFragment.openUserConversation(this.fragment,userBean);
        }
    }

    /**
     * Follow toggles are ignored in this list.
     */
    @Override
    public void onFollowToggle(@NonNull UserBean userBean, @NonNull View view, int position, boolean followed) {

    }

}
