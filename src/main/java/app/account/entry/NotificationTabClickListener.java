/*
 * Handles taps on the notification tab. When it is already current, the fragment's reset is called
 * instead of a scroll. Otherwise the pager moves to page 3, or to page 2 when the home fragment is
 * absent.
 */
package app.account.entry;

import android.view.View;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

public class NotificationTabClickListener implements View.OnClickListener {
    public final AccountEntryActivity activity;

    public NotificationTabClickListener(AccountEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.tabNames.get(activity.currentTab).equals("tab_notification")) {
            if (activity.notificationFragment != null) {
                activity.notificationFragment.reset();
            }
        } else {
            activity.viewPager.setCurrentItem(activity.homeFragment == null ? 2 : 3);
        }
    }


}
