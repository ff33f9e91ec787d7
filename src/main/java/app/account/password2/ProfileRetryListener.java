/*
 * Click handler that has the owning ProfileFragment show its lift-ban dialog, reaching the
 * fragment through the view holder's ProfileCallbackHolder.
 */
package app.account.password2;

import android.view.View;

public class ProfileRetryListener implements View.OnClickListener {
    public final ViewHolderProfile viewHolder;

    public ProfileRetryListener(ViewHolderProfile viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        ProfileFragment profileFragment = ((ProfileCallbackHolder) viewHolder.retryCallback).profileFragment;
        profileFragment.showLiftBanDialog();
    }
}
