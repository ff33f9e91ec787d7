package app.slidingmenu.listeners;

import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

public class TabSelectionListener implements TabLayout.c {
    public final SlidingMenuActivity activity;

    public TabSelectionListener(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    /**
     * Reselecting a tab does nothing.
     */
    @Override
    public void a(TabLayout.f_2 tab) {

    }

    @Override
    public void b(TabLayout.f_2 tab) {
        // Stores the selected position before notifying the activity, so onTabSelected and
        // refreshTabs see the new value.
        activity.onTabSelected(activity.selectedTabPosition = tab.d);
        activity.refreshTabs();
    }

    @Override
    public void c(TabLayout.f_2 tab) {
        activity.onTabUnselected(tab.d);
    }
}
