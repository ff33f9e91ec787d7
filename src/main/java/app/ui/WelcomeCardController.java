/*
 * Builds the four pages of a welcome card pager. createPageView inflates one item view for a
 * position and gives it that page's image and message. WelcomePagerAdapter then adds the stored
 * page views to the ViewPager as pages are requested. It reads the firstPageView to fourthPageView
 * fields, which this class does not assign, so they must be set before the pager instantiates
 * pages; addView rejects a null view. pagerAdapter and indicator are not used in this class.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.syledor.tapatalkpro.activity.R;

import androidx.viewpager.widget.PagerAdapter;

import me.relex.circleindicator.CircleIndicator;

public class WelcomeCardController {

    public PagerAdapter pagerAdapter;

    public Activity activity;

    public View firstPageView;

    public View secondPageView;

    public View thirdPageView;

    public View fourthPageView;

    public ViewPager viewPager;

    public CircleIndicator indicator;



    public WelcomeCardController(Activity activity, ViewPager viewPager, CircleIndicator indicator) {
        this.activity = activity;
        this.viewPager = viewPager;
        this.indicator = indicator;
    }

    public final View createPageView(int position)
    {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated with viewPager as the parent for layout params but not attached to it, so the
        // adapter can add the view itself later.
        View view = inflater.inflate(R.layout.welcomcard_itemview, viewPager,false);
        ImageView iamgeView = (ImageView) view.findViewById(R.id.welcomecard_itemview_iamgeview);
        TextView titleText = (TextView)view.findViewById(R.id.welcomecard_itemview_titletext);
        // A position outside 0 to 3 keeps resource 0 and an empty title; setImageResource with 0
        // leaves the image empty.
        int imageResId = 0;
        String title = "";
        switch (position)
        {
            case 0:
                imageResId = R.drawable.welcome_1;
                title = activity.getString(com.melvodex.iap.R.string.welcome_msg_1);
                break;
            case 1:
                imageResId = R.drawable.welcome_2;
                title = activity.getString(com.melvodex.iap.R.string.welcome_msg_2);
                break;
            case 2:
                imageResId = R.drawable.welcome_3;
                title = activity.getString(com.melvodex.iap.R.string.welcome_msg_3);
                break;
            case 3:
                imageResId = R.drawable.welcome_4;
                title = activity.getString(com.melvodex.iap.R.string.welcome_msg_4);
                break;
        }
        titleText.setText(title);
        iamgeView.setImageResource(imageResId);
        return view;
    }

    public class WelcomePagerAdapter extends PagerAdapter {

        public WelcomePagerAdapter(ItemClickCallback callback){
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view leaves the container but stays in its field, so instantiateItem can add the
            // same view again when the page comes back.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = null;
            // Position 3 and any higher value fall to the fourth view; getCount limits positions
            // to 0 through 3.
            switch (position)
            {
                case 0:
                    container.addView(firstPageView);
                    v = firstPageView;
                    break;
                case 1:
                    container.addView(secondPageView);
                    v = secondPageView;
                    break;
                case 2:
                    container.addView(thirdPageView);
                    v = thirdPageView;
                    break;
                default:
                    container.addView(fourthPageView);
                    v = fourthPageView;
                    break;
            }
            return v;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a plain identity check
            // matches the view to its page.
            return view == object;
        }

    }
}
