/*
 * One screen edits either a password or an email, chosen by the "view_type" extra: 1 shows new and
 * confirm fields, 2 adds the old password field, and 3 shows only an email field filled from the
 * session. onCreate also reads the stored login type, and for Facebook or Google connect logins it
 * records the provider name and a token for password changes that skip the old password.
 * submitPasswordChange checks the fields and builds the request parameters, and runRequest then
 * runs the update on an IO thread and shows its result on the main thread. On success the screen
 * closes, returning RESULT_OK for the password types, which launch starts for result with code
 * 10001.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;
import app.forum.follow.ThemeStyler;
import app.forum.tasks.AppContextHolder;
import app.forum.tasks.PasswordUpdateAction;
import app.settings.notify2.AccessTokenChangeTracker;
import app.settings.notify2.UpdateAccountClickListener;
import app.status.UserSession;
import app.forum.cache.AppUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.melvodex.base.config.TIDSignActionType;
import com.melvodex.iap.R;

import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateTTIDPwdEmailActivity extends BaseToolbarActivity {

    public UpdateTTIDPwdEmailActivity activityRef;
    public ProgressDialog progressDialog;
    /**
     * Holds 1, 2 or 3 as described above; it stays 0 when there is no intent, and then none of the
     * layout branches below change visibility.
     */
    public int viewType;
    public View oldPasswordLayout;
    public EditText oldPasswordEdit;
    public View newPasswordLayout;
    public EditText newPasswordEdit;
    public View confirmPasswordLayout;
    public EditText confirmPasswordEdit;
    public View emailLayout;
    public EditText emailEdit;
    public View saveView;
    public CallbackManager callbackManager;
    public AccessToken accessToken;
    public AccessTokenTracker accessTokenTracker;
    /**
     * These three stay empty unless onCreate finds an OAuth login with a token, so an OAuth
     * request can carry empty values.
     */
    public String accessTokenString = "";
    public String oauthProvider = "";
    public String email = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeStyler.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        activityRef = this;
        setContentView(com.syledor.tapatalkpro.activity.R.layout.activity_change_pw_email);
        Intent intent = getIntent();
        if (null != intent) {
            // A missing extra falls back to 2, the full change-password form with the old password
            // field.
            viewType = intent.getIntExtra("view_type", 2);
        }
        Toolbar toolbar = findViewById(kin.ecosystem.core.R.id.toolbar);
        setupToolbar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            // Only type 3 gets the email title; types 1, 2 and any other value show the password
            // title.
            actionBar.setTitle(viewType == 3 ? R.string.email : R.string.password);
        }
        oldPasswordLayout = findViewById(com.syledor.tapatalkpro.activity.R.id.layout_old_password);
        newPasswordLayout = findViewById(com.syledor.tapatalkpro.activity.R.id.layout_new_password);
        confirmPasswordLayout = findViewById(com.syledor.tapatalkpro.activity.R.id.layout_confirm_password);
        emailLayout = findViewById(com.syledor.tapatalkpro.activity.R.id.layout_email);
        oldPasswordEdit = findViewById(com.syledor.tapatalkpro.activity.R.id.et_old_password);
        newPasswordEdit = findViewById(com.syledor.tapatalkpro.activity.R.id.et_new_password);
        confirmPasswordEdit = findViewById(com.syledor.tapatalkpro.activity.R.id.et_confirm_password);
        emailEdit = findViewById(com.syledor.tapatalkpro.activity.R.id.et_email);
        saveView = findViewById(com.syledor.tapatalkpro.activity.R.id.tv_save);
        if (viewType == 1) {
            oldPasswordLayout.setVisibility(View.GONE);
            newPasswordLayout.setVisibility(View.VISIBLE);
            confirmPasswordLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.GONE);
        } else if (viewType == 2) {
            oldPasswordLayout.setVisibility(View.VISIBLE);
            newPasswordLayout.setVisibility(View.VISIBLE);
            confirmPasswordLayout.setVisibility(View.VISIBLE);
            emailLayout.setVisibility(View.GONE);
        } else if (viewType == 3) {
            oldPasswordLayout.setVisibility(View.GONE);
            newPasswordLayout.setVisibility(View.GONE);
            confirmPasswordLayout.setVisibility(View.GONE);
            emailLayout.setVisibility(View.VISIBLE);
            UserSession userSession = UserSession.getInstance();
            emailEdit.setText(userSession.getEmail());
        }
        // Taps on save are handled by UpdateAccountClickListener, which is given this activity.
        saveView.setOnClickListener(new UpdateAccountClickListener(this));
        progressDialog = new ProgressDialog(activityRef);
        progressDialog.setMessage(activityRef.getString(R.string.tapatalkid_progressbar));
        // With no stored login type the default SIGN_IN is used; valueOf throws
        // IllegalArgumentException if the stored text names no enum constant.
        String TTIDType = UserSession.getInstance().preferences.getString(
                "tapatalkid_login_type",
                TIDSignActionType.SIGN_IN.toString()
        );
        TIDSignActionType signActionType = TIDSignActionType.valueOf(TTIDType);
        email = UserSession.getInstance().getEmail();
        // Only Facebook and Google connect logins set a provider and token, and every other login
        // type leaves them empty.
        if (signActionType == TIDSignActionType.FACEBOOK_CONNECT) {
            oauthProvider = "facebook";
            // The callback manager exists only for Facebook logins, which is why onActivityResult
            // checks it for null before forwarding.
            callbackManager = CallbackManager.Factory.create();
            // The tracker keeps running until onDestroy stops it.
            accessTokenTracker = new AccessTokenChangeTracker(this);
            accessToken = AccessToken.getCurrentAccessToken();
            if (null != accessToken) {
                accessTokenString = accessToken.getToken();
            }
        } else if (signActionType == TIDSignActionType.GOOGLE_CONNECT) {
            oauthProvider = "google";
            GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(activityRef);
            if (null != googleSignInAccount) {
                // For Google the ID token of the last signed-in account is used, and it stays
                // empty if no account is signed in.
                accessTokenString = googleSignInAccount.getIdToken();
            }
        }
    }

    /**
     * The dialog is shown before subscribing, and each path that ends the request in failure or a
     * result dismisses it.
     */
    public final void runRequest(Observable<AppContextHolder.ActionConfig> observable) {
        progressDialog.show();
        // The action runs on an IO thread and its result arrives on the main thread, where the
        // dialog and toasts are touched; bindToLifecycle comes from the base activity and ties the
        // subscription to this activity's lifecycle.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(activityRef.bindToLifecycle())
                .subscribe(new Observer<AppContextHolder.ActionConfig>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception from the request is reported as a generic network error.
                        progressDialog.dismiss();
                        ToastUtils.showToastRes(activityRef, R.string.network_error);
                    }

                    @Override
                    public void onNext(AppContextHolder.ActionConfig actionConfig) {
                        progressDialog.dismiss();
                        // 1140: the old password is wrong
                        if (actionConfig.code == 1140) {
                            ToastUtils.showToastSafe(activityRef, activityRef.getString(R.string.old_password_error));
                        } else {
                            ToastUtils.showToastSafe(activityRef, actionConfig.message);
                        }
                        // Only password types were started for result in launch, so only they set
                        // RESULT_OK before closing.
                        if (actionConfig.success) {
                            if (viewType == 1 || viewType == 2) {
                                setResult(RESULT_OK);
                            }
                            finish();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook login results must reach the callback manager, which exists only for Facebook
        // logins.
        if(callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tracker is only created for Facebook logins, so other login types skip this.
        if(accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
    }

    public static void launch(Activity activity, int type) {
        Intent intent = new Intent(activity, UpdateTTIDPwdEmailActivity.class);
        intent.putExtra("view_type", type);
        // Password screens are started for result with 10001 so the caller can react to a
        // successful change, and the email screen is started without a result.
        if (type == 1 || type == 2) {
            activity.startActivityForResult(intent, 10001);
        } else {
            activity.startActivity(intent);
        }
        AppUtils.overridePendingAnimation(activity);
    }

    /**
     * The checks run in a fixed order: empty fields, then mismatch, then length. Because && binds
     * tighter than ||, an empty new or confirm password always fails, while an empty old password
     * fails only when isOauth is false. Text is trimmed first, so "  abc  " counts as three
     * characters.
     */
    public static void submitPasswordChange(UpdateTTIDPwdEmailActivity instance, boolean isOauth) {
        String oldPassword = StringHelper.getTrimmedText(instance.oldPasswordEdit);
        String newPassword = StringHelper.getTrimmedText(instance.newPasswordEdit);
        String confirmPassword = StringHelper.getTrimmedText(instance.confirmPasswordEdit);
        if (StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(confirmPassword) || !isOauth && StringUtils.isEmpty(oldPassword)) {
            ToastUtils.showToastRes(instance.activityRef, R.string.tapatalkid_confirmpassword_empty);
        } else if (!confirmPassword.equals(newPassword)) {
            ToastUtils.showToastRes(instance.activityRef, R.string.confirm_password_error);
        } else {
            // A length of 5 or less is rejected, so at least 6 characters are needed: "abcde"
            // fails and "abcdef" passes.
            if (newPassword.length() <= 5 || confirmPassword.length() <= 5) {
                ToastUtils.showToastRes(instance.activityRef, R.string.tapatalkid_password_length);
                return;
            }
            if (!newPassword.equals(confirmPassword)) {
                ToastUtils.showToastRes(instance.activityRef, R.string.tapatalkid_passwordandconfirm);
                return;
            }
            AppContextHolder appContextHolder = new AppContextHolder(instance.activityRef);
            // OAuth accounts prove identity with the provider, token and email gathered in
            // onCreate instead of the old password.
            if (isOauth) {
                String provider = instance.oauthProvider;
                String token = instance.accessTokenString;
                String mail = instance.email;
                HashMap<String, String> params = new HashMap<>();
                // The new password is passed through AppUtils.md5Hex before it goes into the
                // parameters, and so is the old one in the other branch.
                params.put("new_password", AppUtils.md5Hex(newPassword));
                params.put("oauth_by", provider);
                params.put("oauth_token", token);
                params.put("email", mail);
                // Observable.create with BUFFER backpressure keeps any items the action emits
                // until the subscriber handles them.
                instance.runRequest(Observable.create(new PasswordUpdateAction(appContextHolder, params),
                        Emitter.BackpressureMode.BUFFER));
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("old_password", AppUtils.md5Hex(oldPassword));
                params.put("new_password", AppUtils.md5Hex(newPassword));
                instance.runRequest(Observable.create(new PasswordUpdateAction(appContextHolder, params),
                        Emitter.BackpressureMode.BUFFER));
            }
        }
    }
}
