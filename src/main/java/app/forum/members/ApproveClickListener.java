/*
 * Dialog button handler that approves the pending member it was built with, by calling
 * MemberListFragment.followUser with true; FollowResultAction then applies the answer.
 */
package app.forum.members;

import android.content.DialogInterface;

import com.melvodex.base.model.UserBean;

/**
 * An Click Listener for approve button
 */
public class ApproveClickListener implements DialogInterface.OnClickListener {

    public final UserBean user;
    public final MemberListFragment fragment;

    public ApproveClickListener(MemberListFragment fragment, UserBean user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MemberListFragment.followUser(fragment, user, true);
    }
}
