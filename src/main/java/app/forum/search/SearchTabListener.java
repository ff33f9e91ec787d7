/*
 * Keeps the search tabs, their text colours and the view pager in step with one another.
 */
package app.forum.search;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;

import app.util.ThemeColors;

public class SearchTabListener implements TabLayout.OnTabSelectedListener {
    public final ForumSearchActivity activity;

    public SearchTabListener(ForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        if (tabView instanceof TextView) {
            ((TextView) tabView).setTextColor(ThemeColors.ThemeColorsHolder.INSTANCE.getTabSelectedColor(activity));
        }
        // The pager follows the tab by index, so tab order and page order must match.
        activity.viewPager.setCurrentItem(tab.getPosition());
        // Once a search has been submitted, the current keyword is pushed to the query subject
        // again, so the newly selected tab gets results for it. The flag is static and shared by
        // all instances.
        if (ForumSearchActivity.searchSubmitted) {
            activity.querySubject.onNext(activity.currentKeyword);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Restores the normal tab colour. Only tabs whose custom view is a TextView are
        // recoloured.
        View tabView = tab.getCustomView();
        if (tabView instanceof TextView) {
            ((TextView) tabView).setTextColor(ThemeColors.ThemeColorsHolder.INSTANCE.getTabTextColor(activity));
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
