/*
 * Registers as a view pager page-change listener, but every callback is empty and the constructor
 * keeps nothing, so attaching it changes no paging behaviour.
 */
package app.forum.members;

import androidx.viewpager.widget.ViewPager;

import com.syledor.tapatalkpro.forum.home.people.MembersContainerActivity;

public class MembersPageChangeListener implements ViewPager.OnPageChangeListener {
    public MembersPageChangeListener(MembersContainerActivity activity) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
