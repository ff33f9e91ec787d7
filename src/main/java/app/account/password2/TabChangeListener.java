/*
 * Tab selection listener for ProfilePostsFragment; the constructor keeps no reference, and none of
 * the three callbacks takes any action.
 */
package app.account.password2;

import com.google.android.material.tabs.TabLayout;

public class TabChangeListener implements TabLayout.OnTabSelectedListener {
    public TabChangeListener(ProfilePostsFragment profilePostsFragment) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
