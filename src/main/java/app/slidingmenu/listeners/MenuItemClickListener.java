package app.slidingmenu.listeners;

import android.view.View;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

/**
 * This is a click listener for menu item click callback.
 */
public final class MenuItemClickListener implements View.OnClickListener {

    /**
     * SlidingMenuActivity instance that we will invoke method on it.
     */
    public final SlidingMenuActivity activity;

    public MenuItemClickListener(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Reads the tab index of the currently selected tab; currentTabIndex must be a valid
        // position in tabList.
        int tabIndex = activity
                .tabList
                .get(activity.currentTabIndex)
                .getTabIndex();
        // 2002, 7003 and 1092 refresh the current tab, 1093 runs the tab's own action, and any
        // other index does nothing.
        switch (tabIndex) {
            case 2002:
            case 7003:
            case 1092:
                activity.refreshCurrentTab();
                break;
            case 1093:
                activity.performTabAction();
                break;
        }
    }
}
