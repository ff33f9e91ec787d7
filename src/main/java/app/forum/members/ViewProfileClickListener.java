/*
 * Dialog button handler for the approve dialog's neutral button; it opens its user's forum profile
 * through MemberListFragment.openForumProfile.
 */
package app.forum.members;

import android.content.DialogInterface;

import com.melvodex.base.model.UserBean;

/**
 * An Click Listener for View Profile button
 */
public class ViewProfileClickListener implements DialogInterface.OnClickListener {

    public final MemberListFragment fragment;
    public final UserBean user;

    public ViewProfileClickListener(MemberListFragment fragment, UserBean userBean) {
        this.fragment = fragment;
        this.user = userBean;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MemberListFragment.openForumProfile(fragment, user);
    }
}
