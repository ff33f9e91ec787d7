package app.account.password2;

import android.content.DialogInterface;

/**
 * The approve button of the dialog that a profile of an unapproved account shows.
 */
public class ApproveAccountListener implements DialogInterface.OnClickListener {
    public final ProfileFragment profileFragment;

    public ApproveAccountListener(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // forumUser is read at click time, not when the dialog was built.
        profileFragment.requestUserIdentity(profileFragment.forumUser, true);
    }
}
