package app.account.password2;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab listener whose callbacks all do nothing.
 */
public class TabChangeListener implements TabLayout.c {
    public TabChangeListener(ProfilePostsFragment profilePostsFragment) {
    }

    @Override
    public void a(TabLayout.Tab tab) {

    }

    @Override
    public void b(TabLayout.Tab tab) {

    }

    @Override
    public void c(TabLayout.Tab tab) {

    }
}
