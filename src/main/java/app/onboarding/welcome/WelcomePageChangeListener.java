/*
 * Keeps the welcome screen in step with the pager. On each page selection it moves the enabled dot
 * from the fragment's currentPage to the new position, then shows that page's image, title and
 * text. Scroll callbacks do nothing.
 */
package app.onboarding.welcome;

import androidx.viewpager.widget.ViewPager;

import com.syledor.tapatalkpro.activity.R;

public class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {

    public final WelcomeFragment fragment;

    public WelcomePageChangeListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Example: going from page 1 to 3 enables dot 3, disables dot 1, then sets currentPage to
        // 3. The update must come after both calls, because the second call reads the old value.
        fragment.pointLayout.getChildAt(position).setEnabled(true);
        fragment.pointLayout.getChildAt(fragment.currentPage).setEnabled(false);
        fragment.currentPage = position;
        // A page's image is set only when that page is selected, so a neighbouring page the pager
        // has already created shows no image until it is chosen. Positions outside 0 to 4 change
        // nothing here.
        switch (position) {
            case 0:
                fragment.pageImages.get(0).setImageResource(R.drawable.ob_image_1);
                fragment.titleView.setText(com.melvodex.iap.R.string.welcome_to_melvodex);
                fragment.contentView.setText(com.melvodex.iap.R.string.guidance_welcome_content);
                break;
            case 1:
                fragment.pageImages.get(1).setImageResource(R.drawable.ob_image_2);
                fragment.titleView.setText(com.melvodex.iap.R.string.guidance_photo_share_title);
                fragment.contentView.setText(com.melvodex.iap.R.string.guidance_photo_share_content);
                break;
            case 2:
                fragment.pageImages.get(2).setImageResource(R.drawable.ob_image_3);
                fragment.titleView.setText(com.melvodex.iap.R.string.guidance_stay_connected_title);
                fragment.contentView.setText(com.melvodex.iap.R.string.guidance_stay_connected_content);
                break;
            case 3:
                fragment.pageImages.get(3).setImageResource(R.drawable.ob_image_4);
                fragment.titleView.setText(com.melvodex.iap.R.string.guidance_community_title);
                fragment.contentView.setText(com.melvodex.iap.R.string.guidance_community_content);
                break;
            case 4:
                fragment.pageImages.get(4).setImageResource(R.drawable.ob_image_5);
                fragment.titleView.setText(com.melvodex.iap.R.string.guidance_streamline_experience_title);
                fragment.contentView.setText(com.melvodex.iap.R.string.guidance_streamline_experience_content);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
