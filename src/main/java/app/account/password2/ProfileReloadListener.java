/*
 * Click handler that asks the owning ProfileFragment to request the user's identity again, passing
 * its current forumUser and true.
 */
package app.account.password2;

import android.view.View;

public class ProfileReloadListener implements View.OnClickListener {
    public final ViewHolderProfile viewHolder;

    public ProfileReloadListener(ViewHolderProfile viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        //re-request data.
        ProfileFragment profileFragment = ((ProfileCallbackHolder) viewHolder.retryCallback).profileFragment;
        // The holder's callback is cast to ProfileCallbackHolder to reach the fragment, so any
        // other callback type would throw here.
        profileFragment.requestUserIdentity(profileFragment.forumUser, true);
    }
}
