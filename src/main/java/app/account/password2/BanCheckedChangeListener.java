/*
 * Reacts when the permanent-ban checkbox changes state, keeping the activity's isPermanent flag
 * and the expiration row in step with it, the same way BanCheckClickListener does for taps.
 */
package app.account.password2;

import android.view.View;
import android.widget.CompoundButton;

import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity;

public class BanCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final BanUserActivity activity;

    public BanCheckedChangeListener(BanUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.isPermanent = true;
            // Setting the box to the state it already has does not notify this listener again, so
            // this call cannot loop back into itself.
            activity.spamClearCheckbox.setChecked(true);
            activity.expirationLayout.setVisibility(View.GONE);
            activity.expirationDivider.setVisibility(View.GONE);
        } else {
            activity.isPermanent = false;
            activity.spamClearCheckbox.setChecked(false);
            // With ban expiry unsupported, clearing the box leaves the expiration row hidden.
            if (activity.forumStatus.isBanExpires()) {
                activity.expirationLayout.setVisibility(View.VISIBLE);
                activity.expirationDivider.setVisibility(View.VISIBLE);
            }
        }
    }
}
