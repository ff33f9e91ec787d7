/*
 * Reacts to the pager landing on a tab by clearing that tab's adapter keyword and reloading its
 * full list. Tab 0 reloads from contactsCache after excludeCachedEmails, and tab 1 from
 * followedUsers. Only page selection matters; the scroll callbacks do nothing.
 */
package app.emailinvite;

import androidx.viewpager.widget.ViewPager;

import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;

public class EmailPageChangeListener implements ViewPager.OnPageChangeListener {

    public final EmailContactActivity activity;

    public EmailPageChangeListener(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        /* Not used. */
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /* Not used. */
    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 or 1 is ignored.
        if (position == 0) {
            // The adapter may not exist yet, so the keyword is reset only when it does.
            if (activity.contactFragments[0].adapter != null) {
                activity.contactFragments[0].adapter.keyword = "";
            }
            activity.updateFragmentData(
                    activity.contactFragments[0],
                    EmailContactActivity.excludeCachedEmails(activity, activity.contactsCache));
        } else if (position == 1) {
            if (activity.contactFragments[1].adapter != null) {
                activity.contactFragments[1].adapter.keyword = "";
            }
            activity.updateFragmentData(
                    activity.contactFragments[1],
                    activity.followedUsers);
        }
    }
}
