/*
 * Click handler for the ban screen that flips the permanent-ban state: it toggles the checkbox,
 * sets the activity's isPermanent flag to match, and shows or hides the expiration row and its
 * divider.
 */
package app.account.password2;

import android.view.View;

import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity;

public class BanCheckClickListener implements View.OnClickListener {
    public final BanUserActivity activity;

    public BanCheckClickListener(BanUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.spamClearCheckbox.isChecked()) {
            activity.isPermanent = false;
            activity.spamClearCheckbox.setChecked(false);
            // The expiration row only comes back when the forum supports ban expiry; otherwise it
            // stays hidden after the box is cleared.
            if (activity.forumStatus.isBanExpires()) {
                activity.expirationLayout.setVisibility(View.VISIBLE);
                activity.expirationDivider.setVisibility(View.VISIBLE);
            }
        } else {
            activity.isPermanent = true;
            activity.spamClearCheckbox.setChecked(true);
            activity.expirationLayout.setVisibility(View.GONE);
            activity.expirationDivider.setVisibility(View.GONE);
        }
    }
}
