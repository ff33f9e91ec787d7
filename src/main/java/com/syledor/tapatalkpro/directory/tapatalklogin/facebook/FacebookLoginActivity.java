/*
 * onCreate sends a still-valid saved token straight to requestUserInfo. Otherwise it clicks an
 * off-screen LoginButton to start login, and the outcome comes back through onActivityResult and
 * the CallbackManager to the registered callback. On success, a Graph "me" request runs
 * asynchronously under a progress dialog. Its callback puts the token, email, name, raw JSON, id
 * and avatar into a RESULT_OK intent. A profile with an email finishes at once, one without shows
 * a dialog instead, and cancel, login errors or a malformed response finish with no result set.
 */
package com.syledor.tapatalkpro.directory.tapatalklogin.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;

import app.util.JsonPrefs;
import facebook.login.dialog.LoginDialogCancelListener;
import facebook.login.dialog.LoginDialogConfirmListener;
import facebook.login.dialog.LoginDialogDismissListener;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.melvodex.iap.R;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Activity that logs in with a Facebook account and returns the user's profile data as its result.
 */
public class FacebookLoginActivity extends Activity {
    public ProgressDialog progressDialog;
    public AccessToken accessToken;
    public CallbackManager callbackManager;
    public LoginButton loginButton;
    /**
     * Only read when the profile has no email: false shows the retry dialog from
     * showEmailRequiredDialog, and true shows the plain notice pointing to email login.
     */
    public boolean emailLoginRequired = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the login result never reaches the callback registered in
        // onCreate.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.syledor.tapatalkpro.activity.R.layout.facebook_oauth_lay);
        callbackManager = CallbackManager.Factory.create();
        // Never added to the layout; it serves only to start login through performClick below.
        loginButton = new LoginButton(this);

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                accessToken = loginResult.getAccessToken();
                requestUserInfo(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                // Finishing without setResult gives the caller RESULT_CANCELED.
                finish();
            }

            @Override
            public void onError(FacebookException e) {
                finish();
            }
        });

        ProfileTracker profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(
                    Profile oldProfile,
                    Profile currentProfile) {
            }
        };

        // Asking for "email" is what lets the Graph response include the email field read later.
        loginButton.setReadPermissions("email", "public_profile");

        accessToken = AccessToken.getCurrentAccessToken();
        // A saved token counts only when it has not expired and carries permissions. Otherwise the
        // login flow runs, and a valid token goes straight to the profile request.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired() && !accessToken.getPermissions().isEmpty();
        if (!isLoggedIn) {
            loginButton.performClick();
        } else {
            requestUserInfo(accessToken);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // Returns false for every key, leaving the event marked as unhandled.
        return false;
    }

    public final void requestUserInfo(AccessToken accessToken) {
        // Built once and reused, so a later call shows the same dialog.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(FacebookLoginActivity.this, com.syledor.tapatalkpro.activity.R.style.facebook_progress_dialog_style);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        if (!progressDialog.isShowing())
            progressDialog.show();

        // The token string is captured here because the callback puts it into the result.
        final String finalAccessToken = accessToken.getToken();

        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject jObject, GraphResponse response) {
                        // The dialog is closed first, whatever the response holds; errors from
                        // dismiss are ignored.
                        if (progressDialog != null) {
                            try {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                            } catch (Exception ignored) {
                            }
                        }
                        try {
                            JsonPrefs jPrefs = new JsonPrefs(jObject);
                            // Email, name and id are read with an empty-string default rather than
                            // failing when absent.
                            String email = jPrefs.getString("email", "");
                            String data = jObject.toString();
                            String name = jPrefs.getString("name", "");
                            String id = jPrefs.getString("id", "");
                            String avatar;
                            // Any missing "picture" or "data" object throws here, and the catch
                            // below closes the activity with no result set.
                            String avatarUrl = jPrefs.getJsonObject("picture").optJSONObject("data").optString("url");

                            // A silhouette is the placeholder picture, so it yields an empty
                            // avatar; for example, is_silhouette true gives "" even though
                            // avatarUrl holds a URL.
                            if (jPrefs.getJsonObject("picture").optJSONObject("data").optBoolean("is_silhouette", false)) {
                                avatar = "";
                            } else {
                                avatar = avatarUrl;
                            }

                            Intent intent = new Intent();
                            intent.putExtra("token", finalAccessToken);
                            intent.putExtra("email", email);
                            intent.putExtra("name", name);
                            intent.putExtra("data", data);
                            intent.putExtra("id", id);
                            intent.putExtra("avatar", avatar);
                            // The result is set before the email check, so it is already in place
                            // whichever path ends the activity.
                            setResult(RESULT_OK, intent);
                            // An empty email keeps the activity open behind a dialog; that
                            // dialog's button listeners receive this activity.
                            if (null == email || email.equals("")) {
                                if (!emailLoginRequired) {
                                    showEmailRequiredDialog(FacebookLoginActivity.this);
                                } else {
                                    new AlertDialog.Builder(new ContextThemeWrapper(FacebookLoginActivity.this, com.syledor.tapatalkpro.activity.R.style.TkLightStyle))
                                            .setTitle(R.string.aargh)
                                            .setMessage(getString(R.string.use_email_login))
                                            .setPositiveButton(getString(R.string.post_countdown_ok),
                                                    new LoginDialogDismissListener(FacebookLoginActivity.this))
                                            .create()
                                            .show();
                                }
                            } else {
                                FacebookLoginActivity.this.finish();
                            }
                        } catch (Exception ignored) {
                            // Any failure while reading the response ends the activity; a result
                            // set before the failure stays set.
                            FacebookLoginActivity.this.finish();
                        }

                    }
                }
        );
        Bundle parameters = new Bundle();
        // "picture.type(large)" is what returns the picture.data object read in the callback.
        parameters.putString("fields", "id,name,email,birthday,picture.type(large)");
        request.setParameters(parameters);
        // Runs asynchronously; the dialog stays up until the callback dismisses it.
        request.executeAsync();
    }

    public static void showEmailRequiredDialog(FacebookLoginActivity activity) {
        // A null activity throws NullPointerException here, before any dialog is built.
        Objects.requireNonNull(activity);
        // Try again goes to the confirm listener and cancel to the cancel listener, both given
        // this activity.
        new AlertDialog.Builder(new ContextThemeWrapper(activity, com.syledor.tapatalkpro.activity.R.style.TkLightStyle))
                .setTitle(R.string.opps).setMessage(activity.getString(R.string.facebook_require_email))
                .setPositiveButton(activity.getString(R.string.try_again), new LoginDialogConfirmListener(activity))
                .setNegativeButton(activity.getString(R.string.cancel), new LoginDialogCancelListener(activity))
                .create().show();
    }
}
