/*
 * Forwards tab-layout selection changes to the sliding-menu activity; reselecting the current tab
 * does nothing.
 */
package app.slidingmenu.listeners;

import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

public class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    public final SlidingMenuActivity activity;

    public TabSelectionListener(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The assignment runs first, so selectedTabPosition already holds the new index when
        // onTabSelected and refreshTabs are called.
        activity.onTabSelected(activity.selectedTabPosition = tab.getPosition());
        activity.refreshTabs();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        activity.onTabUnselected(tab.getPosition());
    }
}
