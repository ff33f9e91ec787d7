/*
 * Dialog button listener that dismisses its dialog, then starts a forum login for the ForumStatus
 * given at construction, using the owner's host activity. LoginPmSubscriber attaches it as the
 * login button of its prompt.
 */
package app.forum.share;

import android.content.DialogInterface;

import app.login.connect.ForumLoginManager;

import com.melvodex.base.forum.ForumStatus;

public class LoginDialogPositiveListener implements DialogInterface.OnClickListener {
    public final FollowListFragment owner;
    public final ForumStatus status;

    public LoginDialogPositiveListener(final FollowListFragment owner, final ForumStatus status) {
        this.owner = owner;
        this.status = status;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        new ForumLoginManager(owner.hostActivity).login(status, null);
    }
}
