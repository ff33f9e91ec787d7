/*
 * Keeps the pager in step with the tab bar. Selecting a tab moves the pager to the same index, and
 * the pager's page-change listeners then run as they would for a swipe. Reselecting or leaving a
 * tab does nothing.
 */
package app.emailinvite;

import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;

public class EmailTabSelectListener implements TabLayout.OnTabSelectedListener {

    public final EmailContactActivity activity;

    public EmailTabSelectListener(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tabLayout) {
        /* Nothing to do. */
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tabLayout) {
        /* Nothing to do. */
    }
}
