package app.emailinvite;

import com.google.android.material.tabs.TabLayout;
import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;

/**
 * Moves the pager to the selected tab's index.
 */
public class EmailTabSelectListener implements TabLayout.c {

    public final EmailContactActivity activity;

    public EmailTabSelectListener(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(TabLayout.f_2 tabLayout) {
        /* Nothing to do. */
    }

    @Override
    public void b(TabLayout.f_2 tab) {
        activity.viewPager.setCurrentItem(tab.d);
    }

    @Override
    public void c(TabLayout.f_2 tabLayout) {
        /* Nothing to do. */
    }
}
