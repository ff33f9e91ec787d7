/*
 * Handles taps on the home tab. If home is already current, the list scrolls smoothly to the top;
 * otherwise the pager moves to page 1, right after the feed page.
 */
package app.account.entry;

import android.view.View;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

public class HomeTabClickListener implements View.OnClickListener {
    public final AccountEntryActivity activity;

    public HomeTabClickListener(AccountEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.tabNames.get(activity.currentTab).equals("tab_home")) {
            if (activity.homeFragment != null && activity.homeFragment.recyclerView != null) {
                activity.homeFragment.recyclerView.smoothScrollToPosition(0);
            }
        } else {
            activity.viewPager.setCurrentItem(1);
        }
    }
}
