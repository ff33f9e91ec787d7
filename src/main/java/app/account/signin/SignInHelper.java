/*
 * Drives Google and Facebook sign-in for a weakly held activity. The start methods launch the
 * provider screen with request code 4097 (Google) or 4098 (Facebook), and the host activity must
 * forward its results to onActivityResult. That method reads the email and token and passes them
 * to checkEmail, which asks the server whether the email is already registered. A registered email
 * goes to startSignIn, whose outcome reaches resultListener through SignInListenerAdapter; an
 * unknown email goes to startRegister, which opens ObUploadAvatarActivity. showProgress and
 * dismissProgress share one spinner across these steps, either ObJoinActivity's own dialog or this
 * helper's progressDialog.
 */
package app.account.signin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.forum.follow.ActivityUtils;
import app.network.request.BundleParams;
import app.onboarding.EmailCheckRequest;
import app.util.Logger2;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.directory.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.facebook.FacebookLoginActivity;
import com.melvodex.base.config.TIDSignActionType;
import com.melvodex.iap.R;

import java.lang.ref.WeakReference;

public class SignInHelper {
    /**
     * Held weakly so the helper does not keep the activity alive; every method re-reads it and
     * stops early when it is null.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Created lazily by showProgress and then reused, but only when the host is not an
     * ObJoinActivity, which supplies its own dialog.
     */
    public ProgressDialog progressDialog;
    /**
     * Told once per provider result: isGoogle names the provider and hasData says whether an
     * account or email was obtained. It may be null.
     */
    public SignInCallback callback;
    /**
     * Receives the server's sign-in outcome through SignInListenerAdapter. The register path never
     * calls it.
     */
    public AccountSignInHelper.SignInCallback resultListener;

    public interface SignInCallback {
        void onResult(boolean isGoogle, boolean hasData);
    }

    public SignInHelper(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * The host activity must call this from its own onActivityResult; request codes other than
     * 4097 and 4098 are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 4097:
                // A result that arrives after the activity is gone or finishing is dropped without
                // informing callback.
                if (activityRef.get() == null || activityRef.get().isFinishing())
                    return;

                Activity activity1 = activityRef.get();
                try {
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    // getResult throws ApiException when sign-in failed or was cancelled; the
                    // catch below reports that as (true, false) and shows a network-error toast.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    if (account != null) {
                        String email = account.getEmail();
                        String username = email.substring(0, email.indexOf("@"));
                        // String.valueOf turns a missing photo URL into the text "null" rather
                        // than a null reference.
                        String avatar = String.valueOf(account.getPhotoUrl());
                        String token = account.getIdToken();
                        // checkEmail answers asynchronously, so callback gets (true, true) before
                        // the server has replied.
                        checkEmail(token, email, username, avatar, TIDSignActionType.GOOGLE_CONNECT);

                        if (callback != null) {
                            callback.onResult(true, true);
                        }

                    } else {
                        dismissProgress();
                        if (callback != null) {
                            callback.onResult(true, false);
                        }
                    }
                } catch (Exception e) {
                    dismissProgress();
                    if (callback != null) {
                        callback.onResult(true, false);
                    }

                    ToastUtils.showToastSafe(activity1, activity1.getString(R.string.network_error));

                }
                break;
            case 4098:

                // On RESULT_OK the spinner goes up here, because startFacebookLogin shows none
                // before launching the Facebook screen.
                if (resultCode == Activity.RESULT_OK) {
                    Logger2.log("track_account", "SignUtil - OnFacebookBack - OK", 'd');
                    showProgress();
                    String email = data.getStringExtra("email");
                    // The Facebook result may carry no email. The user is then told an email is
                    // required, and the flow ends with (false, false).
                    if (StringUtils.isEmptyString(email)) {
                        dismissProgress();

                        Activity activity = activityRef.get();
                        if (activity != null){
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(R.string.email_required);
                            builder.setMessage(R.string.email_required_tip);
                            builder.setPositiveButton(R.string.ok, null);
                            builder.show();
                        }

                        if(callback != null)
                            callback.onResult(false, false);
                        return;
                    }

                    if(callback != null)
                        callback.onResult(false, true);

                    String token = data.getStringExtra("token");
                    // The username is derived the same way as in the Google branch, as the part
                    // before "@".
                    String username = email.substring(0, email.indexOf("@"));
                    String userString = data.getStringExtra("data");
                    String uid = data.getStringExtra("id");
                    String avatarUrl = data.getStringExtra("avatar");
                    // The Facebook token, email, derived username and avatar URL go through the
                    // same email check as Google.
                    checkEmail(token, email, username, avatarUrl, TIDSignActionType.FACEBOOK_CONNECT);
                } else {
                    if(callback != null)
                        callback.onResult(false, false);

                    // On a failed or cancelled Facebook result, the error is logged and a toast is
                    // shown. The toast uses the application context so it does not depend on the
                    // activity.
                    Logger2.log("track_account","SignUtil - OnFacebookBack - Err "+ resultCode,'w');
                    ActivityUtils.logError("OnFacebookBack with error code : " + resultCode);
                    dismissProgress();
                    Application app = MelvodexApp.application;
                    Toast.makeText(app,
                            app.getResources().getString(R.string.unknown_error),
                            Toast.LENGTH_LONG)
                            .show();
                }
                break;
        }
    }

    /**
     * Launches FacebookLoginActivity for a result; its answer comes back through the host's
     * onActivityResult with code 4098.
     */
    public void startFacebookLogin() {
        Activity activity = activityRef.get();
        if (activity == null)
            return;

        Intent intent = new Intent();
        intent.setClass(activity, FacebookLoginActivity.class);
        activity.startActivityForResult(intent, 4098);
    }

    public void startGoogleLogin() {
        if (activityRef.get() == null || activityRef.get().isFinishing())
            return;

        Activity activity1 = activityRef.get();
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity1);
        // Sign-in is launched only when Google Play services reports SUCCESS.
        if (status == ConnectionResult.SUCCESS) {
            // Progress stays up until the email check finishes or fails; a successful sign-in result
            // does not dismiss it.
            showProgress();
            // Requests the email and an ID token for the web client id. The token is later passed
            // to the server as the sign-in credential, and signOutGoogle builds the same options.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestIdToken(activity1.getString(com.syledor.tapatalkpro.activity.R.string.default_web_client_id))
                    .build();
            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity1, gso);
            Intent signInIntent = googleSignInClient.getSignInIntent();
            activity1.startActivityForResult(signInIntent, 4097);
        } else if (status == ConnectionResult.SERVICE_MISSING ||
                status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ||
                status == ConnectionResult.SERVICE_DISABLED) {
            // The three statuses above get Play Services' own error dialog, with request code 0
            // and no cancel listener. getErrorDialog can return null, hence the check.
            Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity1, status, 0, null);
            if (errorDialog != null) {
                errorDialog.show();
            }
        } else {
            // Any other status only shows a toast that Google services are unavailable.
            ToastUtils.showToastRes(activity1, R.string.google_services_not_available);
        }
    }

    public final void checkEmail(String token, String email, String username, String avatar, TIDSignActionType type) {
        Logger2.log("track_account","SignUtil - CheckEmail - Start",'d');
        // An empty email or a missing activity ends the check silently, before any request is
        // made.
        if (StringUtils.isEmptyString(email)) return;
        Activity activity = activityRef.get();
        if (null == activity) return;

        // In the callback, a null hasResult means the request failed; true means the email is
        // registered, so sign in; false means it is unknown, so register.
        new EmailCheckRequest(activity).checkEmailExists(email, username, new EmailCheckRequest.EmailCheckCallback() {
            @Override
            public void onResult(Boolean hasResult, boolean hasReturnName, String oAuthName, String checkName) {
                Logger2.log("track_account","SignUtil - CheckEmail - Callback",'d');
                // The activity is read again because the reply can arrive after the activity has
                // finished.
                Activity activity = activityRef.get();
                if (null == activity || activity.isFinishing())
                    return;
                if (hasResult == null) {
                    ToastUtils.showToastSafe(activity, activity.getString(R.string.network_error_param, "CheckEmailExist"));
                    dismissProgress();
                    return;
                }

                if (hasResult) {
                    Logger2.log("track_account","SignUtil - CheckEmail - Has result, try login",'d');
                    startSignIn(SignInHelper.this, token, email, type);
                } else {
                    Logger2.log("track_account","SignUtil - CheckEmail - No result, try register",'d');
                    // The server's checkName replaces the local-part username only when
                    // hasReturnName is true and checkName is non-empty. For example, hasReturnName
                    // true with checkName "" still registers as "jane.doe".
                    startRegister(SignInHelper.this, token, email,
                            hasReturnName && !StringUtils.isEmptyString(checkName) ? checkName : username, avatar, type);
                }
            }
        });
    }

    /**
     * Runs on the application context, so sign-in does not depend on the activity; the outcome
     * reaches helper.resultListener through the adapter.
     */
    public static void startSignIn(final SignInHelper helper, String token, String email, TIDSignActionType type){

        AccountSignInHelper mTidPro = new AccountSignInHelper(MelvodexApp.application);
        mTidPro.startOAuthSignIn(token, email, type, null, null, false, new SignInListenerAdapter(helper));
    }

    /**
     * Dismisses the spinner, then opens the avatar upload screen with the token, email, chosen
     * username and avatar. Nothing happens if the activity is gone.
     */
    private static void startRegister(SignInHelper helper, String token, String email, String username, String avatar, TIDSignActionType type) {

        Activity activity = helper.activityRef.get();
        if (null != activity) {
            BundleParams params = new BundleParams(activity.getIntent());
            helper.dismissProgress();
            Intent intent = new Intent(activity, ObUploadAvatarActivity.class);
            // This flag is read from the current activity's launch intent. When it is true, the
            // next screen gets the plain theme and is told to save the profile instead of
            // onboarding.
            if (params.getBooleanOrDefault("tag_bool_is_save_profile", false)) {
                intent.putExtra("is_onboarding_theme", false);
                intent.putExtra("intent_bool_is_save_profile", true);
            } else {
                intent.putExtra("is_onboarding_theme", true);
            }
            intent.putExtra("action_type", type);
            intent.putExtra("token", token);
            intent.putExtra("email", email);
            intent.putExtra("username", username);
            intent.putExtra("avatar_url", avatar);
            activity.startActivity(intent);
        }
    }

    public void signOutGoogle(){
        if (activityRef.get() == null || activityRef.get().isFinishing()) return;
        Activity activity = activityRef.get();
        // These options must match the ones used in startGoogleLogin for the sign-out to act on
        // the same client configuration. The completion listener is empty, so the outcome is
        // ignored.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestIdToken(activity.getString(com.syledor.tapatalkpro.activity.R.string.default_web_client_id)).build();
        GoogleSignIn.getClient(activity, gso).signOut()
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                    }
                });
    }

    /**
     * In an ObJoinActivity the activity's own dialog is used. Otherwise the helper's dialog is
     * reused, and a repeat call while it is showing does nothing, so spinners never stack. Any
     * exception is swallowed.
     */
    public void showProgress(){
        try {
            Activity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;
            if (activity instanceof ObJoinActivity) {
                ((ObJoinActivity) activity).showProgressDialog();
            } else {
                if (progressDialog != null && progressDialog.isShowing())
                    return;
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(activity.getResources().getString(R.string.tapatalkid_progressbar));
                }
                if (!activity.isFinishing()) {
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            }
        } catch (Exception ignored){ }
    }

    /**
     * Mirrors showProgress: it closes ObJoinActivity's progressDialog3, or else the helper's
     * dialog. A missing activity also falls to the helper's dialog, and exceptions are swallowed.
     */
    public void dismissProgress(){
        Activity activity = activityRef.get();
        if (activity != null && activity instanceof ObJoinActivity){
            ObJoinActivity obJoin = (ObJoinActivity) activity;
            try {
                if (null != obJoin.progressDialog3 && obJoin.progressDialog3.isShowing())
                    obJoin.progressDialog3.dismiss();
            } catch (Exception ignored) { }
        } else {
            try {
                if (null != progressDialog && progressDialog.isShowing())
                    progressDialog.dismiss();
            } catch (Exception ignored) { }
        }
    }
}
