/*
 * Keeps the members tab strip and view pager in step. Selecting a tab recolors its custom text
 * view with the theme's selected tab color and moves the activity's pager to that tab's index.
 * Unselecting restores the normal tab text color. Tabs whose custom view is not a TextView, or
 * that have none, still switch pages but are not recolored, and reselecting does nothing.
 */
package app.forum.members;

import android.view.View;
import android.widget.TextView;

import app.util.ThemeColors;

import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.forum.home.people.MembersContainerActivity;

public class MembersTabListener implements TabLayout.OnTabSelectedListener {
    public final MembersContainerActivity activity;

    public MembersTabListener(MembersContainerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        if (tabView instanceof TextView) {
            ((TextView) tabView).setTextColor(ThemeColors.ThemeColorsHolder.INSTANCE.getTabSelectedColor(activity));
        }
        // The pager index is taken straight from the tab position, so tabs and pages must be in
        // the same order.
        activity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        if (tabView instanceof TextView) {
            ((TextView) tabView).setTextColor(ThemeColors.ThemeColorsHolder.INSTANCE.getTabTextColor(activity));
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
