/*
 * Shows the email sign-in screen inside ObJoinActivity. onCreateView inflates the layout and finds
 * its views. onActivityCreated needs the host activity and the arguments: it sets the theme and
 * title and underlines the forgot-password link. It also keeps the login button disabled until
 * LoginFieldsWatcher sees input, and attaches the click, key and toggle handlers. Later lifecycle
 * calls fetch the activity again if it is still null, hide the action bar and keyboard, and
 * reapply the side padding after a configuration change.
 */
package app.onboarding2;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.transition.ViewGroupUtilsApi14;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.melvodex.iap.R;

import app.base.ViewBase;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.forum.follow.ForumHelper;
import app.forum.follow.ThemeStyler;
import app.network.request.BundleParams;
import app.text.StringHelper;

public class EmailLoginFragment extends ViewBase {
    public ObJoinActivity activity;
    public View rootView;
    public View oauthLayout;
    public View middleView;
    public Button loginButton;
    public AutoValidateEditText usernameInput;
    public AutoValidateEditText passwordInput;
    public TextView forgotPasswordText;
    public TextView signupText;
    public ImageView passwordToggle;
    public TextView policyText;
    /**
     * Comes from the tag_bool_is_save_profile argument and only affects the last password-toggle
     * flag.
     */
    public boolean saveProfile = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is added to the container by the
        // fragment machinery, not here.
        rootView = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_email_register, container, false);
        oauthLayout = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_oauth_layout);
        loginButton = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_begin_button);
        // The ripple background is set in code, replacing whatever background the layout gives the
        // button.
        loginButton.setBackgroundResource(com.syledor.tapatalkpro.activity.R.drawable.button_orange_ripple);
        usernameInput = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_username_et);
        passwordInput = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_password_et);
        forgotPasswordText = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_forget_password_tv);
        passwordToggle = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_password_btn);
        policyText = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_policy_text);
        signupText = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_change_tv);
        middleView = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.middle_view);
        // These three views are forced visible whatever the layout sets.
        forgotPasswordText.setVisibility(View.VISIBLE);
        signupText.setVisibility(View.VISIBLE);
        middleView.setVisibility(View.VISIBLE);
        return rootView;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.activity = (ObJoinActivity) getActivity();
        BundleParams params = new BundleParams(getArguments());
        // Missing arguments leave saveProfile false.
        this.saveProfile = params.getBooleanOrDefault("tag_bool_is_save_profile", false);
        // Theme and title are applied here rather than in onCreateView because they need the host
        // activity.
        ThemeStyler.setStatusBarTheme(activity, true);
        String loginTitle = getString(R.string.onboarding_login);
        ActivityUtils.setActionBarTitle(activity, loginTitle);
        // The forgot-password label is wrapped in <u> tags and parsed with Html.fromHtml, so it
        // shows underlined.
        String forgetpassword_raw_str = StringHelper.newBuilderFromString("<u>").append(getString(R.string.forget_password)).append("</u>").toString();
        Spanned forgetpassword_spn = Html.fromHtml(forgetpassword_raw_str);
        forgotPasswordText.setText(forgetpassword_spn);
        passwordInput.setHint(R.string.password);
        forgotPasswordText.setOnClickListener(new ForgotPasswordClickListener(this));
        // Login starts disabled; LoginFieldsWatcher watches both fields and is what enables it.
        loginButton.setEnabled(false);
        // Each listener is built with this fragment rather than with a single view.
        loginButton.setOnClickListener(new SignInClickListener(this));
        // The last argument is true except on the save-profile path.
        ActivityUtils.setupPasswordToggle(passwordToggle, passwordInput, false, !saveProfile);
        LoginFieldsWatcher fieldsWatcher = new LoginFieldsWatcher(this);
        usernameInput.addTextChangedListener(fieldsWatcher);
        passwordInput.addTextChangedListener(fieldsWatcher);
        ViewGroupUtilsApi14.setPolicyText(activity, policyText, null);
        policyText.setVisibility(View.VISIBLE);
        String signUp = getResources().getString(R.string.onboarding_signup);
        signupText.setText(signUp);
        signupText.setTextColor(getResources().getColor(com.syledor.tapatalkpro.activity.R.color.blue_2092f2));
        signupText.setOnClickListener(new EmailSignUpClickListener(this));
        // A zero delay schedules the simulated tap on the username field with no wait.
        AppUtils.simulateTapDelayed(usernameInput, 0L);
        usernameInput.setFocusable(true);
        // Both fields share keyListener, a field initializer, so it is already set by the time
        // this line runs.
        usernameInput.setOnKeyListener(keyListener);
        passwordInput.setOnKeyListener(keyListener);


        // Starts the background action named "login" every time the activity is created.
        ForumHelper.runBackgroundAction("login", true);
    }

    /**
     * Enter and key code 84 only drop focus and show the cursor again. Returning false lets the
     * event continue to its default handling.
     */
    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            switch (keyCode){
                case KeyEvent.KEYCODE_ENTER:
                case 84:
                    // Focus is cleared from both fields, whichever one received the key.
                    usernameInput.clearFocus();
                    passwordInput.clearFocus();
                    usernameInput.setCursorVisible(true);
                    passwordInput.setCursorVisible(true);
                    break;
            }
            return false;
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The side padding is read again from resources so it follows the new configuration's
        // dimension values.
        int sideMargin = (int) getResources().getDimension(
                com.syledor.tapatalkpro.activity.R.dimen.ob_welcome_oauth_side_margin);
        // Only the left and right padding are set; top and bottom become 0.
        rootView.setPadding(sideMargin, 0, sideMargin, 0);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back through ObJoinActivity.goBack and consumes the event; other items fall
        // through to the superclass.
        if (android.R.id.home == item.getItemId()) {
            activity.goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The activity may not be set yet if the fragment is hidden or shown before
        // onActivityCreated, so it is looked up here.
        if (activity == null) {
            activity = (ObJoinActivity) getActivity();
        }
        // The action bar is hidden whether the fragment is being hidden or shown, since hidden is
        // not checked; a null action bar is skipped.
        ActionBar aCompat = activity.getSupportActionBar();
        if (aCompat != null) {
            aCompat.hide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // passwordInput serves as the view for hiding the keyboard when the screen pauses.
        AppUtils.hideKeyboardView(activity, passwordInput);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the activity reference if it is still unset, for code that runs after resume.
        if (activity == null) {
            activity = (ObJoinActivity) getActivity();
        }
    }
}
