/*
 * Dialog click listener that takes a ProfilesActivity; the constructor keeps no reference to it
 * and onClick does nothing, so clicks have no effect.
 */
package app.account.password2;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity;

public class ProfileDialogClickListener implements DialogInterface.OnClickListener {
    public ProfileDialogClickListener(ProfilesActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
