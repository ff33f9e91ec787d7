/*
 * Runs the onboarding sign-up page. onCreateView finds the Google, Facebook, email and skip views.
 * onActivityCreated reads the source tag from the arguments, builds a SignInHelper with its two
 * callbacks, attaches the click listeners and picks the subtitle from that tag. Activity results
 * go back to the helper so its logins can finish. Home presses and visibility changes are tracked.
 */
package app.onboarding2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syledor.tapatalkpro.directory.onboarding.ObInterestActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.iap.R;

import app.network.request.BundleParams;
import app.toolbar.VisibilityLoadFragment;
import app.forum.follow.ForumHelper;

/**
 * This is the onboarding sign-up page. It offers Google, Facebook and email options plus a "Not
 * now" skip, and it routes their results through signUpHelper.
 */
public class OnboardingSignUpFragment extends app.toolbar.VisibilityLoadFragment {
    /**
     * Built in onActivityCreated and used by onActivityResult, so it has to exist before any
     * result comes back.
     */
    public app.account.signin.SignInHelper signUpHelper;
    public Activity activity;
    /**
     * Source tag from key_data_from; it picks the subtitle and gates the ob_result_viewed event.
     */
    public String dataFrom;
    public View oauthLayout;
    public View rootView;
    /**
     * The three sign-in buttons; each gets a ripple background here and a click listener in
     * onActivityCreated.
     */
    public View googleLayout, facebookLayout, registerLayout;

    // "Not now" TextView
    public TextView notNowText;

    public TextView signUpText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The local rootView shadows the field, which is then assigned the same view.
        View rootView = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_onboardingloginfragment, container, false);
        this.rootView = rootView;

        oauthLayout = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_oauth_layout);

        googleLayout = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_oauth_google_layout);
        facebookLayout = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_oauth_facebook_layout);
        registerLayout = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_register_layout);

        // Each button's ripple background is set in code, over whatever the layout sets.
        googleLayout.setBackgroundResource(com.syledor.tapatalkpro.activity.R.drawable.save_profile_google_btn_ripple);
        facebookLayout.setBackgroundResource(com.syledor.tapatalkpro.activity.R.drawable.save_profile_facebook_btn_ripple);
        registerLayout.setBackgroundResource(com.syledor.tapatalkpro.activity.R.drawable.save_profile_register_btn_ripple);
        notNowText = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.not_now_tv);
        // "Not now" is always shown on this page.
        notNowText.setVisibility(View.VISIBLE);
        // Subtitle whose text onActivityCreated may replace according to dataFrom.
        signUpText = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.tv_sign_up);

        return rootView;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept in a field because onOptionsItemSelected and setUserVisibleHint test its type.
        activity = getActivity();
        BundleParams params = new BundleParams(getArguments());
        // These reads have no effect: only dataFrom is kept, and it defaults to "" when absent.
        params.getBooleanOrDefault("tag_bool_is_save_profile", Boolean.FALSE).booleanValue();
        dataFrom = params.getString("key_data_from", "");
        params.getString("key_forum_name", "");
        params.getString("signup_bind_avatar", "");
        params.getString("signup_bind_email", "");
        params.getString("signup_bind_username", "");

        // The callbacks must be set before any click listener can start a login that reports
        // through them.
        signUpHelper = new app.account.signin.SignInHelper(getActivity());
        // resultListener and callback are both built with this fragment, so the helper reports
        // back into it.
        signUpHelper.resultListener = new OnboardingFinishCallback(this);
        signUpHelper.callback = new InterestDoneCallback(this);

        // Each listener gets this fragment rather than a view.
        googleLayout.setOnClickListener(new GoogleLoginClickListener(this));
        facebookLayout.setOnClickListener(new FacebookLoginClickListener(this));

        registerLayout.setOnClickListener(new EmailFinishClickListener(this));

        notNowText.setOnClickListener(new SkipClickListener(this));

        // dataFrom is never null here because of the "" default, so the switch cannot throw. Only
        // the 30-day and upload-photo sources change the subtitle.
        switch (dataFrom) {
            // For example, "data_from_30_days" sets the end-of-onboarding subtitle, while
            // "data_from_join_forum" or an unknown tag keeps the layout's text.
            case "data_from_30_days":
                signUpText.setText(getText(R.string.ob_end_login_subtitle));
                break;
            case "data_from_purchase_activity":
                break;
            case "data_from_join_forum":
                break;
            case "data_from_upload_photo":
                signUpText.setText(getText(R.string.topic_upload_image_save_profile_dialog_message));
                break;
            case "data_from_entry_profile":
                break;
        }
        tryLoadData();
        // This background action is started on every activity creation.
        ForumHelper.runBackgroundAction("register", true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the helper finish the Google or Facebook login flows it
        // started.
        signUpHelper.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home always consumes the event and tracks the back action. It navigates back only inside
        // ObJoinActivity.
        if (android.R.id.home == item.getItemId()) {
            if (activity instanceof ObJoinActivity) {
                ((ObJoinActivity) activity).goBack();
            }
            // "Sign Up_Back" is logged for every home press, whichever activity hosts the page.
            MelvodexTracker.getInstance().logEvent2("Sign Up_Back");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity is restored if it was cleared, so click handlers that read holder.activity
        // do not see null.
        if (activity == null) {
            activity = getActivity();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A false hint does nothing beyond the superclass call.
        super.setUserVisibleHint(isVisibleToUser);
        // Outside ObInterestActivity the method returns before tracking, so "ob_result_viewed" is
        // only logged there. The bottom bar is hidden while this page is visible.
        if (isVisibleToUser) {
            if (activity instanceof ObInterestActivity) {
                ((ObInterestActivity) activity).setBottomBarVisible(false);
            } else {
                return;
            }
            // Tracker
            if ("type_for_end_ob".equals(dataFrom) || "type_end_ob_search".equals(dataFrom)) {
                // The two tags checked here are not among the switch cases in onActivityCreated,
                // so with either tag the subtitle keeps its layout text.
                MelvodexTracker.getInstance().logEvent2("ob_result_viewed");
            }
        }
    }


}
