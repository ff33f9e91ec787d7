/*
 * Runs the email-and-password sign-up screen. onCreateView inflates the layout and binds the
 * views. onActivityCreated relies on those fields, so it must run afterwards: it reads the
 * arguments, wires the validators, listeners, domain autocomplete and icons, and pre-fills a bound
 * email. Validation callbacks such as EmailCheckCallback report back through updateFieldIcon,
 * showFieldError and updateSubmitButton. Together these keep the field icons, the single error tip
 * and the submit button's enabled state in step with both fields' validator results.
 */
package app.onboarding2;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.transition.ViewGroupUtilsApi14;

import app.account.signin.SignInHelper;
import app.base.BaseFragment2;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.forum.follow.ForumHelper;
import app.network.request.BundleParams;
import app.ui.mention.MentionAutoCompleteAdapter;
import app.util.StringUtils;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.view.ValidateEditText.AutoValidateEditText;
import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.Arrays;

public class EmailRegisterFragment extends BaseFragment2 {

    /**
     * View references, all assigned in onCreateView; they are null before it runs.
     */
    public View rootView;
    public View oauthLayout;
    public Button beginButton;
    public AutoValidateEditText emailEdit;
    public View emailLoading;
    public AutoValidateEditText passwordEdit;
    public TextView errorTip;
    public TextView changeText;
    public TextView policyText;
    public ImageView passwordToggle;
    /**
     * Domain suggestions for the email autocomplete, loaded from a string array resource in
     * onActivityCreated.
     */
    public ArrayList<String> emailDomains;
    public MentionAutoCompleteAdapter emailAdapter;
    /**
     * Host activity, captured in onActivityCreated and read again in onResume if still null;
     * showFieldError does nothing for looked-up messages while it is null.
     */
    public Activity activity;
    /**
     * Read from the arguments in onActivityCreated, defaulting to false.
     */
    public boolean isSaveProfile = false;
    /**
     * Last field whose error text was put into errorTip; only showFieldError sets it.
     */
    public View errorView = null;
    /**
     * Replaced by EmailCheckCallback when a check reports a changed email.
     */
    public String username = "";

    /**
     * Prefill values from the arguments, empty when absent; a non-empty bindEmail is typed into
     * the email field and validated at once.
     */
    public String bindUsername = "";
    public String bindEmail = "";
    public String bindAvatar = "";

    /**
     * Created in onActivityCreated, with SignUpSuccessListener set as its result listener.
     */
    public SignInHelper loader;

    public static final int DEFAULT_FLAG = 0;

    /**
     * Right-side field icons for valid (rightIcon) and invalid (errorIcon) input; if a lookup
     * returns null, that state shows no icon.
     */
    public Drawable rightIcon = null;
    public Drawable errorIcon = null;


    /**
     * On Enter or Search, both fields lose focus but keep visible cursors. Returning false lets
     * the key event continue to the view's own handling.
     */
    public View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                emailEdit.clearFocus();
                passwordEdit.clearFocus();
                emailEdit.setCursorVisible(true);
                passwordEdit.setCursorVisible(true);
            }
            return false;
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        // Each lookup falls back to the given default when the key is missing.
        BundleParams bundle = new BundleParams(getArguments());
        isSaveProfile = bundle.getBooleanOrDefault("tag_bool_is_save_profile", false);
        bundle.getString("key_data_from", "");
        bundle.getString("key_forum_name", "");
        bindAvatar = bundle.getString("signup_bind_avatar", "");
        bindEmail = bundle.getString("signup_bind_email", "");
        bindUsername = bundle.getString("signup_bind_username", "");

        loader = new SignInHelper(getActivity());
        loader.resultListener = new SignUpSuccessListener(EmailRegisterFragment.this);
        emailEdit.setHint(R.string.email);

        beginButton.setText(R.string.onboarding_signup);

        // Both fields validate while the user types, and both report to one shared
        // FieldValidationListener.
        emailEdit.setValidatorType(TextValidator.Type.EMAIL);
        passwordEdit.setValidatorType(TextValidator.Type.PASSWORD);
        emailEdit.setCheckInEditing(true);
        passwordEdit.setCheckInEditing(true);

        FieldValidationListener fieldValidationListener = new FieldValidationListener(this);
        emailEdit.setCallback(fieldValidationListener);
        passwordEdit.setCallback(fieldValidationListener);

        String[] emailDomains = getResources().getStringArray(com.syledor.tapatalkpro.activity.R.array.email_domain_list);
        this.emailDomains = new ArrayList<>(Arrays.asList(emailDomains));
        emailAdapter = new MentionAutoCompleteAdapter(activity, com.syledor.tapatalkpro.activity.R.layout.email_autocomplete_dropdown_item, this.emailDomains);
        emailEdit.setAdapter(emailAdapter);
        // A threshold of 1 offers domain suggestions after the first typed character.
        emailEdit.setThreshold(1);

        emailEdit.setOnFocusChangeListener(new EmptyFieldClearListener(this));

        // setCompoundDrawables uses bounds that are already set, so each icon is bounded here. Its
        // size comes from its minimum width and height, shifted right by margin; for example, with
        // a 24px-wide icon and a margin of 80px it spans 80 to 104.
        int margin = AppUtils.dpToPx(activity, 40);
        rightIcon = ActivityUtils.getDrawableRes(activity, com.syledor.tapatalkpro.activity.R.drawable.edittext_right_icon);
        if (rightIcon != null) {
            rightIcon.setBounds(margin, 0, margin + rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
        }
        errorIcon = ActivityUtils.getDrawableRes(activity, R.drawable.edittext_error_icon);
        if (errorIcon != null) {
            errorIcon.setBounds(margin, 0, margin + errorIcon.getMinimumWidth(), errorIcon.getMinimumHeight());
        }

        // Submit starts disabled; updateSubmitButton enables it only once both fields report
        // success.
        beginButton.setEnabled(false);
        beginButton.setOnClickListener(new UploadAvatarClickListener(this));

        // The prompt embeds an anchor with href 'login'. Html.fromHtml turns it into a link span,
        // and LoginLinkClickListener handles taps on it.
        String loginTv = getResources().getString(R.string.ob_sign_up_login_message) + " <a href='login'>" + getResources().getString(R.string.guidance_welcome_login) + "</a>";
        changeText.setText(Html.fromHtml(loginTv));
        changeText.setMovementMethod(new LoginLinkClickListener(this));

        policyText.setVisibility(View.VISIBLE);
        ViewGroupUtilsApi14.setPolicyText(
                activity,
                policyText,
                null
        );

        ActivityUtils.setupPasswordToggle(
                passwordToggle,
                passwordEdit,
                false,
                false
        );

        emailEdit.setOnKeyListener(keyListener);
        passwordEdit.setOnKeyListener(keyListener);

        // A prefilled address is validated straight away rather than waiting for typing, so the
        // submit state reflects it.
        if (!StringUtils.isEmptyString(bindEmail)) {
            emailEdit.setText(bindEmail);
            emailEdit.validateNow(true);
        }

        ForumHelper.runBackgroundAction("register", true);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets the side padding from a dimension resource, which may resolve differently under
        // the new configuration.
        int margin = (int) getResources().getDimension(com.syledor.tapatalkpro.activity.R.dimen.ob_welcome_oauth_side_margin);
        rootView.setPadding(margin, 0, margin, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the returned view is attached by the fragment
        // host.
        rootView = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_email_register, container, false);
        oauthLayout = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_oauth_layout);
        beginButton = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_begin_button);
        emailEdit = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_username_et);
        emailLoading = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_email_loading);
        passwordEdit = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_password_et);
        passwordToggle = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_password_btn);
        errorTip = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_error_tip_tv);
        changeText = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_change_tv);
        policyText = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_policy_text);

        // The error tip stays hidden until showFieldError has text for it.
        errorTip.setVisibility(View.GONE);

        changeText.setVisibility(View.VISIBLE);
        // The cast requires the change text's parent to be a LinearLayout; full width plus
        // centered gravity centers the login prompt.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) changeText.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        changeText.setGravity(Gravity.CENTER_HORIZONTAL);
        changeText.setLayoutParams(layoutParams);

        // The forgot-password link is hidden on this sign-up screen.
        View forgetTv = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_login_forget_password_tv);
        forgetTv.setVisibility(View.GONE);

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes back through ObJoinActivity when that is the host. It logs the back
        // event in every case and consumes the item.
        if (android.R.id.home == item.getItemId()) {
            if (activity instanceof ObJoinActivity) {
                ((ObJoinActivity) activity).goBack();
            }
            MelvodexTracker.getInstance().logEvent2("Sign Up_Back");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard when the screen pauses.
        AppUtils.hideKeyboardView(activity, passwordEdit);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null == activity) {
            activity = getActivity();
        }
        // A zero-delay simulated tap targets the email field each time the screen resumes.
        AppUtils.simulateTapDelayed(emailEdit, 0);
        emailEdit.setFocusable(true);
    }

    /**
     * Enables submit only when both fields' current validator results report success, and returns
     * that state. EmailCheckCallback calls it after each check.
     */
    public final boolean updateSubmitButton() {
        boolean isSubmitSuccess = emailEdit.getResult().isSuccess() && passwordEdit.getResult().isSuccess();
        if (isSubmitSuccess) {
            beginButton.setEnabled(true);
        } else {
            beginButton.setEnabled(false);
        }
        return isSubmitSuccess;
    }


    /**
     * Sets a field's right-side icon: 0 clears it, 1 shows rightIcon, 2 shows errorIcon, and 3
     * clears it and, for the email field, shows the loading view. Any other value leaves the
     * drawables unchanged. The loading view is hidden first, so only state 3 leaves it visible.
     */
    public final void updateFieldIcon(EditText editText, int state) {

        if (editText == emailEdit) {
            emailLoading.setVisibility(View.GONE);
        }
        switch (state) {
            case 1:
                editText.setCompoundDrawables(null, null, rightIcon, null);
                break;
            case 2:
                editText.setCompoundDrawables(null, null, errorIcon, null);
                break;
            case 0:
                editText.setCompoundDrawables(null, null, null, null);
                break;
            case 3:
                editText.setCompoundDrawables(null, null, null, null);
                if (editText == emailEdit) {
                    emailLoading.setVisibility(View.VISIBLE);
                }
                break;

        }
        // When the password field shows an icon (states 1 and 2), the toggle moves to a 32dp end
        // margin, leaving room for the icon; otherwise it sits at 10dp.
        if (editText == passwordEdit) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) passwordToggle.getLayoutParams();
            if (state == 1 || state == 2) {
                params.setMarginEnd(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, this.getResources().getDisplayMetrics())));
            } else {
                params.setMarginEnd(((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics())));
            }

            passwordToggle.setLayoutParams(params);
        }
    }

    /**
     * Shows the error tip for a field. A non-empty msg, or a null result, is shown as given; a
     * null result with an empty msg shows an empty tip. Otherwise the text is looked up from
     * result. Results with no mapped text, such as SUCCESS or INVALID_EMAIL, leave errorTip and
     * errorView unchanged, including any earlier error.
     */
    public final void showFieldError(EditText editText, TextValidator.Result result, String msg) {

        if (result == null || !StringUtils.isEmptyString(msg)) {
            errorTip.setText(msg);
            errorTip.setVisibility(View.VISIBLE);
            errorView = editText;
            return;
        }
        if (activity == null) {
            return;
        }
        String error = "";
        switch (result) {
            case INVALID_EMAIL:
                break;
            case SHORT_PASSWORD:
            case LONG_PASSWORD:
                error = activity.getString(R.string.tapatalkid_password_length);
                break;
            case EMAIL_DUPLICATED:
                error = activity.getString(R.string.tapatalkid_sign_up_email_duplicated);
                break;
            case USERNAME_DUPLICATED:
                error = activity.getString(R.string.tapatalkid_sign_up_username_duplicated);
                break;
            case INVALID_USERNAME:
                error = activity.getString(R.string.tapatalkid_username_format);
                break;

            // EMPTY picks its text by the field it came from; any other EditText gets the generic
            // empty message.
            case EMPTY:
                if (editText == emailEdit) {
                    error = activity.getString(R.string.tapatalkid_username_empty);
                } else if (editText == passwordEdit) {
                    error = activity.getString(R.string.tapatalkid_confirmpassword_empty);
                } else {
                    error = activity.getString(R.string.tapatalkid_usernameorpassword_empty);
                }
                break;
        }

        if (!TextUtils.isEmpty(error)) {
            errorTip.setText(error);
            errorTip.setVisibility(View.VISIBLE);
            errorView = editText;
        }
    }


}
