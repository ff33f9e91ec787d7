/*
 * Shows the onboarding welcome screen: a five-page image pager with dot indicators above one
 * shared title and text, a Start button, and email, Facebook and Google sign-in images. onAttach
 * keeps the host activity, and onCreateView builds the views, the sign-in helper and the
 * listeners. onActivityCreated wires the Start button, and onViewCreated starts a tag load. The
 * listeners in this package read the public fields directly, so onCreateView must run before any
 * of them fire. A static click history shared by all instances links a Start tap to a later email
 * sign-in tap.
 */
package app.onboarding.welcome;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.transition.ViewGroupUtilsApi14;
import androidx.viewpager.widget.PagerAdapter;

import app.account.signin.SignInHelper;
import app.base.ViewBase;
import app.cache2.PrefsUtil;
import app.forum.cache.AppUtils;
import app.onboarding.OnboardingTagsLoader;
import app.toolbar.BaseToolbarActivity;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.syledor.tapatalkpro.view.WrapContentHeightViewPager;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.config.FunctionConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WelcomeFragment extends ViewBase {

    public WrapContentHeightViewPager pager;
    public LinearLayout pointLayout;
    public TextView titleView;
    public TextView contentView;
    public Button startButton;
    public TextView policyText;
    /**
     * Index of the page whose dot is enabled. It starts at 0, matching the dot enabled in
     * onCreateView, and WelcomePageChangeListener updates it.
     */
    public int currentPage;
    /**
     * Set in onAttach; the cast there requires the host to be a BaseToolbarActivity.
     */
    public BaseToolbarActivity activity;
    /**
     * One ImageView per pager page, created once in onCreateView and handed out by the adapter.
     */
    public List<ImageView> pageImages;
    public ImageView emailImage;
    public ImageView facebookImage;
    public ImageView googleImage;
    /**
     * Created in onCreateView; it receives forwarded activity results and carries the two result
     * callbacks.
     */
    public SignInHelper loginController;
    /**
     * Static, so it outlives fragment instances; it holds at most one entry, the pending Start
     * click.
     */
    public static final Stack<String> clickHistory = new Stack<String>();


    // Logs an event when a tap on Start is followed by a tap on email sign-in.
    public static void recordWelcomeClick(String click) {
        Stack<String> history = clickHistory;
        // Only the first Start tap is pushed; further Start taps while one is pending are ignored,
        // so the stack never grows past one entry.
        if (history.size() == 0 && click.equals("ob_welcome_click_start,Start")) {
            history.push(click);
        }
        // Example: Start and then LoginEM leaves size 1 with Start on top, so the event is logged
        // and the history cleared. LoginEM with no earlier Start does nothing, and Facebook or
        // Google taps leave a pending Start in place.
        if (history.size() == 1 && history.peek().equals("ob_welcome_click_start,Start")
                && click.equals("ob_welcome_click_start,LoginEM")) {
            MelvodexTracker.getInstance().logEvent2("ob_call_start_back_sign_in");
            history.clear();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so policyText is already bound.
        ViewGroupUtilsApi14.setPolicyText(this.getActivity(), policyText, null);


        // Start opens ObInterestActivity, marked as the end of onboarding, and stores the config's
        // getPpVersion value as the accepted version.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(activity, ObInterestActivity.class);
                intent.putExtra("key_data_from", "type_for_end_ob");
                activity.startActivity(intent);

                PrefsUtil.saveAcceptVersion(activity, FunctionConfig.getFunctionConfig(activity).getPpVersion());
                MelvodexTracker.getInstance().logEventWithParam("ob_welcome_click_start", "Type", "Start");

                // Leaves a pending Start, so that a later email sign-in tap logs the
                // back-to-sign-in event.
                recordWelcomeClick("ob_welcome_click_start,Start");
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to loginController, which exists only after onCreateView has
        // run.
        loginController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a BaseToolbarActivity.
        this.activity = (BaseToolbarActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.guidance_welcome_layout, container, false);

        pager = (WrapContentHeightViewPager) view.findViewById(R.id.guidance_viewpager);
        pointLayout = (LinearLayout) view.findViewById(R.id.guidance_point_layout);
        titleView = (TextView) view.findViewById(R.id.guidance_title_tv);
        contentView = (TextView) view.findViewById(R.id.guidance_content_tv);
        startButton = (Button) view.findViewById(R.id.guidance_start_btn);
        policyText = (TextView) view.findViewById(R.id.guidance_welcome_policy_text);
        facebookImage = (ImageView) view.findViewById(R.id.facebook_img);
        googleImage = (ImageView) view.findViewById(R.id.google_img);
        emailImage = (ImageView) view.findViewById(R.id.email_img);


        // Each login image's background must be a GradientDrawable, or the cast fails; it is
        // filled white with a zero-width white stroke.
        GradientDrawable facebookLoginDrawable = (GradientDrawable) facebookImage.getBackground();
        facebookLoginDrawable.setColor(getContext().getResources().getColor(com.melvodex.iap.R.color.all_white));
        facebookLoginDrawable.setStroke(0, getContext().getResources().getColor(com.melvodex.iap.R.color.all_white));
        facebookImage.setBackground(facebookLoginDrawable);

        GradientDrawable googleLoginDrawable = (GradientDrawable) googleImage.getBackground();
        googleLoginDrawable.setColor(getContext().getResources().getColor(com.melvodex.iap.R.color.all_white));
        googleLoginDrawable.setStroke(0, getContext().getResources().getColor(com.melvodex.iap.R.color.all_white));
        googleImage.setBackground(googleLoginDrawable);

        GradientDrawable emailLoginDrawable = (GradientDrawable) emailImage.getBackground();
        emailLoginDrawable.setColor(getContext().getResources().getColor(com.melvodex.iap.R.color.all_white));
        emailLoginDrawable.setStroke(0, getContext().getResources().getColor(com.melvodex.iap.R.color.all_white));
        emailImage.setBackground(emailLoginDrawable);
        // The helper uses the activity saved in onAttach. Both callbacks are installed before any
        // click listener is attached, so each sign-in started from here has somewhere to report.
        loginController = new SignInHelper(activity);
        loginController.resultListener = new LoginResultCallback(this);
        loginController.callback = new InterestFlowCallback(this);
        googleImage.setOnClickListener(new GoogleLoginClickListener(this));
        facebookImage.setOnClickListener(new FacebookLoginClickListener(this));
        emailImage.setOnClickListener(new EmailLoginClickListener(this));

        // Five dots and five pages. This count must match getCount in WelcomePagerAdapter and the
        // five cases in WelcomePageChangeListener.
        int pointCount = 5;
        ImageView imageView;
        for (int i = 0; i < pointCount; i++) {
            imageView = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = AppUtils.dpToPx(activity, 5.0F);
            params.leftMargin = AppUtils.dpToPx(activity, 5.0F);
            imageView.setLayoutParams(params);
            imageView.setBackgroundResource(R.drawable.welcome_page_selector);
            // All dots start disabled, and only dot 0 is enabled below, which marks page 0 as
            // current to match currentPage.
            imageView.setEnabled(false);
            pointLayout.addView(imageView);
        }
        pointLayout.getChildAt(0).setEnabled(true);
        pageImages = new ArrayList<ImageView>(pointCount);

        // Compares the screenLayout size bucket: large and xlarge screens get a fixed pager height
        // from resources, and smaller screens keep the pager's default sizing.
        boolean isLargeScreen = (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isLargeScreen) {
            pager.setExactlyHeight(activity.getResources().getDimensionPixelOffset(R.dimen.guidance_view_pager_height));
        }
        // The page views are created once and kept in pageImages; instantiateItem adds them to the
        // pager and destroyItem removes them again.
        for (int i = 0; i < pointCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            imageView = new ImageView(activity);
            imageView.setLayoutParams(params);
            pageImages.add(imageView);
        }
        pager.setAdapter(new WelcomePagerAdapter());
        pager.setCurrentItem(0);
        // The listener is added after setCurrentItem(0), so page 0's content comes from
        // instantiateItem rather than onPageSelected.
        pager.addOnPageChangeListener(new WelcomePageChangeListener(this));
        return view;
    }

        @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only on the first display.
        MelvodexTracker.getInstance().logEvent2("ob_welcome_viewed");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Loads tags on an io thread and delivers them on the main thread; bindToLifecycle ties
        // the subscription to the activity's lifecycle.
        new OnboardingTagsLoader(activity)
                .loadTags(true)
                .subscribeOn(Schedulers.io())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new WelcomeDataSubscriber(this));
    }

    public class WelcomePagerAdapter extends PagerAdapter {

        /**
         * Makes the first-page setup run only the first time page 0 is instantiated, filling page
         * 0's image, title and text, since no page-selected event fires for the initial page.
         */
        public boolean imageShown;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0 && !imageShown) {
                WelcomeFragment.this.pageImages.get(0).setImageResource(R.drawable.ob_image_1);
                WelcomeFragment.this.titleView.setText(com.melvodex.iap.R.string.welcome_to_melvodex);
                WelcomeFragment.this.contentView.setText(com.melvodex.iap.R.string.guidance_welcome_content);
                imageShown = true;
            }
            // position runs from 0 to 4 because of getCount, within pageImages' five entries; the
            // view itself is the key that isViewFromObject compares.
            container.addView(WelcomeFragment.this.pageImages.get(position));
            return WelcomeFragment.this.pageImages.get(position);
        }

        @Override
        public int getCount() {
            // Must equal the dot count and the pageImages size set up in onCreateView.
            return 5;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
