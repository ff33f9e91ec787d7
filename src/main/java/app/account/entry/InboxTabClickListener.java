/*
 * Handles taps on the inbox tab, scrolling its list to the top when inbox is current. Otherwise it
 * moves the pager to page 2, or to page 1 when there is no home fragment.
 */
package app.account.entry;

import android.view.View;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

public class InboxTabClickListener implements View.OnClickListener {
    public final AccountEntryActivity activity;

    public InboxTabClickListener(AccountEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.tabNames.get(activity.currentTab).equals("tab_inbox")) {
            if (activity.inboxFragment != null && activity.inboxFragment.recyclerView != null) {
                activity.inboxFragment.recyclerView.smoothScrollToPosition(0);
            }
        } else {
            // the home tab is optional, so the inbox index shifts
            activity.viewPager.setCurrentItem(activity.homeFragment == null ? 1 : 2);
        }
    }
}
