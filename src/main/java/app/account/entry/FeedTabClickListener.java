/*
 * Handles taps on the feed tab. If feed is already the current tab, its list scrolls smoothly to
 * the top; otherwise the pager moves to page 0.
 */
package app.account.entry;

import android.view.View;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

public class FeedTabClickListener implements View.OnClickListener {
    public final AccountEntryActivity activity;

    public FeedTabClickListener(AccountEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.tabNames.get(activity.currentTab).equals("tab_feed")) {
            // Either the fragment or its list may not exist yet, and then the tap does nothing.
            if (activity.feedFragment != null && activity.feedFragment.recyclerView != null) {
                activity.feedFragment.recyclerView.smoothScrollToPosition(0);
            }
        } else {
            activity.viewPager.setCurrentItem(0);
        }
    }

}
