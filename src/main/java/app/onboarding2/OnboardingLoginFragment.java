/*
 * Login screen inside the join activity with two OAuth buttons and an email option. onCreateView
 * inflates the layout, gives the three buttons ripple backgrounds and hides the sign-up image and
 * text. onActivityCreated then creates a SignInHelper that reports to ForumLoadCallback and
 * attaches one click listener per button. Activity results are forwarded to that helper, while the
 * home button and hidden-state changes go through the host activity's back handling and action
 * bar.
 */
package app.onboarding2;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.iap.R;

import app.account.signin.SignInHelper;
import app.base.ViewBase;
import app.forum.follow.ActivityUtils;
import app.forum.follow.ForumHelper;
import app.forum.follow.ThemeStyler;

public class OnboardingLoginFragment extends ViewBase {
    public View rootView;
    public View oauthLayout;
    public View googleLayout;
    public View facebookLayout;
    public View registerLayout;
    /**
     * Host activity, cast in onActivityCreated; EmailLoginClickListener reads it and checks it for
     * null.
     */
    public ObJoinActivity activity;
    /**
     * Created in onActivityCreated; LoginSuccessCallback dismisses its progress, and
     * onActivityResult forwards to it.
     */
    public SignInHelper loginHelper;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (ObJoinActivity) getActivity();
        // The helper needs the activity, so it is built after the cast above.
        loginHelper = new SignInHelper(activity);
        loginHelper.resultListener = new ForumLoadCallback(this);
        ThemeStyler.setStatusBarTheme(activity, true);
        String title = getString(R.string.onboarding_login);
        ActivityUtils.setActionBarTitle(activity, title);
        googleLayout.setOnClickListener(new GoogleLoginClickListener2(this));
        facebookLayout.setOnClickListener(new FacebookLoginClickListener2(this));
        registerLayout.setOnClickListener(new EmailLoginClickListener(this));
        ForumHelper.runBackgroundAction("login", true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every request and result code to loginHelper without filtering.
        loginHelper.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the side margin dimension on configuration change and applies it left and
        // right, setting top and bottom padding to 0.
        int padding = (int) getResources().getDimension(com.syledor.tapatalkpro.activity.R.dimen.ob_welcome_oauth_side_margin);
        rootView.setPadding(padding, 0, padding, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_onboardingloginfragment, container, false);
        oauthLayout = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_oauth_layout);
        googleLayout = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_oauth_google_layout);
        facebookLayout = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_oauth_facebook_layout);
        registerLayout = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_register_layout);
        googleLayout.setBackgroundResource(com.syledor.tapatalkpro.activity.R.drawable.save_profile_google_btn_ripple);
        facebookLayout.setBackgroundResource(com.syledor.tapatalkpro.activity.R.drawable.save_profile_facebook_btn_ripple);
        registerLayout.setBackgroundResource(com.syledor.tapatalkpro.activity.R.drawable.save_profile_register_btn_ripple);
        // The sign-up image and label in the layout are hidden on this screen.
        rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.image_sign_up).setVisibility(View.GONE);
        rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.tv_sign_up).setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The activity field is still null if this runs before onActivityCreated, so it is fetched
        // here.
        if (null == activity) {
            activity = (ObJoinActivity) getActivity();
        }
        if (null != activity) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (null != actionBar) {
                // The action bar is hidden on every hidden-state change, whether the fragment is
                // being hidden or shown.
                actionBar.hide();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // Home calls the join activity's goBack instead of finishing it.
            activity.goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
