/*
 * Shows a forum login form and runs the join, create-account, forgot-password and update-password
 * flows for one forum. onActivityCreated reads the forum id, account info and username from saved
 * state or arguments, then loads the forum status in the background. When the status arrives, it
 * creates the engine, sets up the action bar and binds the form; onResume also binds the form. A
 * form login goes through doLogin to ForumLoginManager; on success it may first show a connect
 * prompt and then calls finishLogin. Each dialog sends its request through the engine, and
 * onEngineResponse shows the result and may reopen a dialog.
 */
package app.login.connect;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.account.password2.ForgetPasswordFragment;
import app.base.ViewBase;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.forum.follow.ForumHelper;
import app.forum.menu.ForumMenuListener;
import app.forum.tasks.PushSettingsManager;
import app.login.connect.prefetch.PrefetchAccountInfoLoader;
import app.network.request.EngineListener;
import app.status.UserSession;
import app.text.StringHelper;
import app.toolbar.BaseForumActivity;
import app.toolbar.BaseToolbarActivity;
import app.util.ExtraBundle;
import app.util.ForumStatusCache2;
import app.util.SettingsUtil;
import app.util.StringUtils;
import app.util.ThemeColors;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the engine's listener: the engine built in onActivityCreated passes this fragment, so
 * the replies to register, forget_password and update_password come back to onEngineResponse.
 */
public class ForumJoinFragment extends ViewBase implements EngineListener {

    public Button loginButton;
    public EditText passwordEdit;
    public EditText usernameEdit;
    public TextView sendPasswordTip;
    /**
     * Filled lazily from getActivity() in several lifecycle methods and cast to BaseForumActivity,
     * so the fragment must be hosted by that activity type.
     */
    public BaseForumActivity hostActivity;
    /**
     * First taken from ForumStatusCache2 by forumId, then replaced by the freshly loaded status in
     * onNext. Most methods dereference it without a null check.
     */
    public ForumStatus forumStatus;
    /**
     * Stays null until the forum status has loaded in onNext. Every dialog's send path calls it.
     */
    public MelvodexEngine engine;
    /**
     * Last non-empty username seen. It is filled from the bundle, from the forum's stored
     * username, or from typing, and is used to prefill the form and the forgot-password screen.
     */
    public String savedUsername = "";
    /**
     * Computed in onActivityCreated and written back in onSaveInstanceState, so it survives
     * recreation.
     */
    public boolean isTidLogin = false;
    /**
     * Prefetched account details from the bundle. They steer handleJoinAction, the menu and the
     * connect-prompt check, and are passed to every login.
     */
    public PrefetchAccountInfo accountInfo;
    public AlertDialog dialog = null;
    public View usernameLabel, orLayout, oauthLayout;
    public View joinContainer;
    /**
     * Assigned the layout root in onCreateView, so the layout's root view must be a ScrollView.
     */
    public ScrollView scrollView;

    /**
     * Key used for the status cache, for loadForumById and for saved state. It is 0 when the
     * bundle lacks the key, because Bundle.getInt defaults to 0.
     */
    public int forumId;
    public final static int emptyCode = 0;

    public ForumJoinFragment() {
        super();
    }

    /**
     * Static helper run once a login succeeds. Only a ForumLoginActivity host has the status
     * cached and is finished with RESULT_OK. Every host, though, gets the status put into
     * ForumStatusCache2 and a login request posted for its id. It reads the fragment's field, not
     * any status passed to a login callback.
     */
    public static void finishLogin(ForumJoinFragment fragment) {
        if (fragment.hostActivity instanceof ForumLoginActivity) {
            ForumHelper.cacheForumStatus(fragment.hostActivity, fragment.forumStatus);
            fragment.hostActivity.setResult(Activity.RESULT_OK);
            fragment.hostActivity.finish();
        }
        ForumStatusCache2.SingletonHolder.INSTANCE.put(fragment.forumStatus);
        AppUtils.postLoginRequest(fragment.forumStatus.getId());
    }

    /**
     * Runs when the join/register menu item is picked. The four branches are tested in order and
     * the first match wins: forced single sign-on, the join flow, the register fragment, and
     * finally an informational dialog.
     */
    public final void handleJoinAction() {
        // Forced single sign-on runs only on stages past 1, when account info has no custom fields
        // and the force_ttid_username pref is set. It logs in with the Melvodex ID session values
        // and skips the dialog.
        if (forumStatus.isTtgStageOver1() && null != accountInfo && AppUtils.isEmpty(accountInfo.customFields)
                && UserSession.getInstance().prefs.getBoolean("force_ttid_username", false)) {
            if (hostActivity instanceof ForumMenuListener) {
                ((ForumMenuListener) hostActivity).showMessages();
            }
            // Unlike the form login, these options set forceSso and skipDialog, pass an empty
            // token and no extra params, and still clear the cache.
            ForumLoginManager.LoginOptions loginOptions = new ForumLoginManager.LoginOptions();
            loginOptions.forceSso = true;
            loginOptions.skipDialog = true;
            loginOptions.username = UserSession.getInstance().getDisplayName();
            loginOptions.password = UserSession.getInstance().getUsername();
            loginOptions.ssoToken = "";
            loginOptions.extraParams = null;
            loginOptions.clearCache = true;
            loginOptions.accountInfo = accountInfo;
            doLogin(loginOptions);
            return;
        }

        // On stage 1 with a Melvodex ID already logged in, the user is sent to the ObJoinActivity
        // join flow instead of registering here.
        if (forumStatus.isTtgStage1() && UserSession.getInstance().isAlreadyLoginMelvodexId()) {
            ((ForumMenuListener) hostActivity).onRefresh();
            ObJoinActivity.startJoin(hostActivity, "data_from_join_forum", forumStatus.melvodexForum.getName());
            return;
        }

        // On a ForumLoginActivity host the register fragment is pushed onto the activity's
        // fragment stack before the switch. On any other host nothing is shown and the method
        // returns.
        if (forumStatus.isSsoRegister()) {
            RegisterFragment registerFragment = RegisterFragment.newInstance(accountInfo, forumId, false);
            if (hostActivity instanceof ForumLoginActivity) {
                ForumLoginActivity loginActivity = (ForumLoginActivity) hostActivity;
                loginActivity.fragmentStack.push(registerFragment);
                loginActivity.switchToFragment(registerFragment);
            }
            return;
        }

        // Fallback when no branch above applies. The dialog's only button has a null listener, so
        // it just dismisses.
        String forumName = forumStatus.melvodexForum.getName();
        new AlertDialog.Builder(hostActivity)
                .setTitle(forumName)
                .setMessage(R.string.forum_sso_register_has_user_tip)
                .setPositiveButton(R.string.ok, null).show();
    }

    /**
     * Uses GONE, not INVISIBLE, so the two views take no layout space. It is called at the end of
     * binding, after every login result, and on visibility changes once the email is verified.
     */
    public final void hideOauthViews() {
        orLayout.setVisibility(View.GONE);
        oauthLayout.setVisibility(View.GONE);
    }

    /**
     * Returns quietly when the fragment is detached or the activity has no support action bar.
     * Otherwise it drops the toolbar spinner and custom view so the plain title and the up arrow
     * show.
     */
    public final void setupActionBar() {
        AppCompatActivity supportParent = (AppCompatActivity) getActivity();
        if (supportParent == null)
            return;

        ActionBar supportActionBar = supportParent.getSupportActionBar();

        if (supportActionBar == null)
            return;
        if (supportParent instanceof BaseToolbarActivity) {
            ((BaseToolbarActivity) supportParent).hideSpinner();
        }
        supportActionBar.setDisplayShowCustomEnabled(false);
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(R.string.onboarding_login);
    }

    /**
     * Every guard must pass: without a host activity, a forum status and its melvodexForum, the
     * form is left unbound. The method runs from onResume and again after the forum status loads,
     * so the listeners may be attached more than once.
     */
    public final void bindLoginForm() {
        if (hostActivity != null && null != forumStatus
                && null != forumStatus.melvodexForum) {
            if (hostActivity instanceof ForumMenuListener) {
                ((ForumMenuListener) hostActivity).onRefresh();
            }
            // Both views get a selector drawable from the current theme, so the press feedback
            // follows the theme colours.
            AppUtils.setBackgroundSafe(loginButton, ThemeColors.ThemeColorsHolder.INSTANCE.createSelectorDrawable(hostActivity, true));
            AppUtils.setBackgroundSafe(oauthLayout, ThemeColors.ThemeColorsHolder.INSTANCE.createSelectorDrawable(hostActivity, true));
            // The bottom tip is formatted with the forum's host URL.
            sendPasswordTip.setText(hostActivity.getString(R.string.forum_login_bottom_tip, forumStatus.melvodexForum.getHostUrl()));

            // The field is only prefilled when it is empty, so a repeated bind does not overwrite
            // what the user typed.
            if (!StringUtils.isEmptyString(savedUsername) &&
                    usernameEdit.getText().toString().length() == 0) {
                usernameEdit.setText(savedUsername);
            }

            // Both fields are trimmed before the check. The enable rule below uses raw lengths, so
            // a password of three spaces enables the button but is rejected here with a toast.
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String username = StringHelper.getTrimmedText(usernameEdit);
                    String password = StringHelper.getTrimmedText(passwordEdit);
                    if (StringUtils.isEmptyString(username) || StringUtils.isEmptyString(password)) {
                        BaseForumActivity baseForumActivity = hostActivity;
                        ToastUtils.showToastSafe(baseForumActivity, baseForumActivity.getResources().getString(R.string.register_sgin_empty));
                        return;
                    }
                    // The typed credentials are written onto the forum model before the login
                    // starts. The raw password goes in with the forum's MD5 support flag.
                    forumStatus.melvodexForum.setUserName(username);
                    forumStatus.melvodexForum.setUnEncodePassword(password, forumStatus.isSupportMd5());
                    forumStatus.clearForumCache(hostActivity);
                    ((ForumMenuListener) hostActivity).showMessages();
                    AppUtils.hideKeyboardView(hostActivity, loginButton);
                    // Form logins clear the cache, force the view and show no dialog, in contrast
                    // to the forced single sign-on options.
                    ForumLoginManager.LoginOptions loginOptions = new ForumLoginManager.LoginOptions();
                    loginOptions.username = username;
                    loginOptions.showDialog = false;
                    loginOptions.clearCache = true;
                    loginOptions.forceView = true;
                    loginOptions.accountInfo = accountInfo;
                    doLogin(loginOptions);
                }
            });

            // Sets the initial state to match any prefilled text, since the watcher only reacts to
            // later edits.
            loginButton.setEnabled(usernameEdit.getText().toString().length() > 0 &&
                    passwordEdit.getText().toString().length() > 0);

            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only non-empty text is kept. Typing "bob" and then deleting it leaves
                    // savedUsername at "b", the last non-empty value, and that value is what gets
                    // saved with instance state.
                    if (usernameEdit.getText().toString().length() > 0) {
                        savedUsername = usernameEdit.getText().toString();
                    }

                    loginButton.setEnabled(usernameEdit.getText().toString().length() > 0 &&
                            passwordEdit.getText().toString().length() > 0);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            };

            usernameEdit.addTextChangedListener(textWatcher);
            passwordEdit.addTextChangedListener(textWatcher);

            View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // The scroll runs 200 ms after focus arrives. Both fields share this
                        // listener, so focusing the password field also scrolls to the username
                        // label.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                scrollView.smoothScrollTo(0, usernameLabel.getTop());
                            }
                        }, 200);
                    }
                }
            };

            usernameEdit.setOnFocusChangeListener(focusChangeListener);
            passwordEdit.setOnFocusChangeListener(focusChangeListener);

            // The OAuth rows end up hidden every time the form is bound, whatever the forum or
            // session state.
            hideOauthViews();
        }
    }

    /**
     * Always clears the progress indicator. The toast only appears when there is a non-empty
     * message.
     */
    public final void showLoginError(String errorMsg) {
        ((ForumMenuListener) hostActivity).onRefresh();
        if (!StringUtils.isEmptyString(errorMsg)) {
            ToastUtils.showToastSafe(hostActivity, errorMsg);
        }
    }

    /**
     * Builds the create-account dialog, prefilled with the given values. Its local usernameEdit
     * and passwordEdit shadow the form fields of the same name. A validation failure reopens it
     * with what the user typed; a failed register reply reopens it empty.
     */
    public final void showCreateAccountDialog(String emailStr, final String username, final String password) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        View createAccountView = View.inflate(hostActivity, com.syledor.tapatalkpro.activity.R.layout.createaccountdialog, null);
        TextView titleView = createAccountView.findViewById(com.syledor.tapatalkpro.activity.R.id.titletext);
        final EditText usernameEdit = createAccountView.findViewById(com.syledor.tapatalkpro.activity.R.id.usernameedit);
        final EditText passwordEdit = createAccountView.findViewById(com.syledor.tapatalkpro.activity.R.id.passwordedit);
        final EditText emailEdit = createAccountView.findViewById(com.syledor.tapatalkpro.activity.R.id.emailedit);
        final CheckBox passwordMode = createAccountView.findViewById(com.syledor.tapatalkpro.activity.R.id.showpassbox);

        titleView.setText(getString(R.string.joinforum_text_createaccountdial_title));

        if (!StringUtils.isEmptyString(emailStr)) {
            emailEdit.setText(emailStr);
        }
        if (!StringUtils.isEmptyString(username)) {
            usernameEdit.setText(username);
        }
        if (!StringUtils.isEmptyString(password)) {
            passwordEdit.setText(password);
        }

        passwordMode.setText(getString(R.string.joinforum_text_createaccountdial_showpass));
        // The dialog always opens with the password masked, whatever was shown last time.
        passwordMode.setChecked(false);
        passwordMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }

        });

        builder.setView(createAccountView);
        builder.setPositiveButton(getString(R.string.createaccountdialog_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Guards against a click arriving after the host has started finishing.
                if (hostActivity == null || hostActivity.isFinishing()) {
                    return;
                }
                AppUtils.hideKeyboardView(hostActivity, usernameEdit);
                String email = StringHelper.getTrimmedText(emailEdit);
                String username = StringHelper.getTrimmedText(usernameEdit);
                String password = StringHelper.getTrimmedText(passwordEdit);
                String errorText = null;
                // The checks run in order: any empty field, then a password of three characters or
                // fewer ("abc" fails, "abcd" passes), then the email pattern and the name rule.
                // Only the first error found is shown.
                if (StringUtils.isEmptyString(email) || StringUtils.isEmptyString(username)
                        || StringUtils.isEmptyString(password)) {
                    errorText = getResources().getString(R.string.tapatalkid_usernameorpasswordoremail_empty);
                } else if (password.length() <= 3) {
                    errorText = getResources().getString(R.string.tapatalkid_password_length);
                } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
                        || !ActivityUtils.isValidName(username)) {
                    errorText = getResources().getString(R.string.tapatalkid_createaccount_error);
                }

                if (!StringUtils.isEmptyString(errorText)) {
                    ToastUtils.showToastSafe(hostActivity, errorText);
                    // A fresh dialog is shown with the entered values, because the button click
                    // has already dismissed the current one.
                    showCreateAccountDialog(email, username, password);
                } else {
                    ((ForumMenuListener) hostActivity).showMessages();
                    // Strings go in as bytes in the platform default charset, in the order email,
                    // password, username. The optional token and hash are appended after them.
                    ArrayList<Object> param = new ArrayList<>();
                    UserSession session = UserSession.getInstance();
                    // When the Melvodex ID is logged in but not bound to this forum and the
                    // username matches the session username case-insensitively, the register call
                    // also sends the auth token and a signature over
                    // "forumId|melvodexId|username". Otherwise only the three plain fields are
                    // sent.
                    if (session.isAlreadyLoginMelvodexIdNotLoginForum()
                            && username.equalsIgnoreCase(session.getUsername())) {
                        param.add(email.getBytes());
                        param.add(password.getBytes());
                        param.add(username.getBytes());
                        param.add(session.getAuthToken());
                        // With forum id 12, ID 345 and username "bob", the hashed string is
                        // "12|345|bob".
                        param.add(AppUtils.md5Hex(forumStatus.getForumId()
                                + "|" + session.getMelvodexId() + "|" + username));
                    } else {
                        param.add(email.getBytes());
                        param.add(password.getBytes());
                        param.add(username.getBytes());
                    }
                    // Asynchronous; the reply arrives in onEngineResponse under "register".
                    engine.callAsyncList("register", param);
                }
            }
        });
        // Does nothing beyond the dialog's own dismiss.
        builder.setNegativeButton(hostActivity.getString(R.string.createaccountdialog_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        // Skips showing when the host is finishing, and swallows any exception thrown while
        // showing the window.
        try {
            if (!hostActivity.isFinishing())
                builder.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Asks for a username and sends forget_password. An empty field reopens the dialog. Note that
     * the hash is built from the session's username, not from the typed one.
     */
    public final void showForgetPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        View resetpassView = View.inflate(hostActivity, com.syledor.tapatalkpro.activity.R.layout.joindialongresetpass, null);
        TextView titleView = resetpassView.findViewById(com.syledor.tapatalkpro.activity.R.id.titletext);
        final EditText usernameEdit = resetpassView.findViewById(com.syledor.tapatalkpro.activity.R.id.usernameedit);
        TextView bottomTextView = resetpassView.findViewById(com.syledor.tapatalkpro.activity.R.id.botomtext);
        titleView.setText(getString(R.string.joinforum_resetpassworddialog_title));
        bottomTextView.setText(getString(R.string.joinforum_forgetpassword_tips));
        builder.setView(resetpassView);
        builder.setPositiveButton(getString(R.string.loginerrordialog_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (!ActivityUtils.hasInput(usernameEdit)) {
                    showForgetPasswordDialog();
                } else {
                    String username = StringHelper.getTrimmedText(usernameEdit);
                    AppUtils.hideKeyboardView(hostActivity, usernameEdit);
                    UserSession session = UserSession.getInstance();
                    ArrayList<Object> params = new ArrayList<>();
                    params.add(username.getBytes());
                    // Payload order: typed username bytes, session auth token, hash of
                    // "forumId|id|sessionUsername".
                    params.add(session.getAuthToken());
                    params.add(AppUtils.md5Hex(forumStatus.getForumId()
                            + "|" + session.getMelvodexId() + "|" + session.getUsername()));
                    engine.callAsyncList("forget_password", params);
                    ((ForumMenuListener) hostActivity).showMessages();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.joinforum_resetpassworddialog_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        try {
            if (!hostActivity.isFinishing())
                builder.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Second reset step. The field named usernameEdit holds the new password and is shown in
     * visible-password mode. There is no cancel button, and empty input simply lets the dialog
     * close.
     */
    public final void showUpdatePasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        View resetpassView1 = View.inflate(hostActivity, com.syledor.tapatalkpro.activity.R.layout.joindialongresetpass1, null);
        TextView titleView1 = resetpassView1.findViewById(com.syledor.tapatalkpro.activity.R.id.titletext);
        final EditText usernameEdit = resetpassView1.findViewById(com.syledor.tapatalkpro.activity.R.id.usernameedit);
        TextView bottomTextView = resetpassView1.findViewById(com.syledor.tapatalkpro.activity.R.id.botomtext);
        titleView1.setText(getString(R.string.joinforum_resetpassworddialog_title));
        usernameEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        bottomTextView.setText(getString(R.string.joinforum_text_resetpassstep2_bottomtext));
        builder.setView(resetpassView1);
        builder.setPositiveButton(getString(R.string.loginerrordialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!ActivityUtils.hasInput(usernameEdit))
                    return;
                UserSession session = UserSession.getInstance();
                String password = StringHelper.getTrimmedText(usernameEdit);
                ArrayList<Object> params = new ArrayList<>();
                // Payload order: new password bytes, session auth token, hash over the forum id,
                // session ID and session username.
                params.add(password.getBytes());
                params.add(session.getAuthToken());
                params.add(AppUtils.md5Hex(forumStatus.getForumId()
                        + "|" + session.getMelvodexId() + "|" + session.getUsername()));
                engine.callAsyncList("update_password", params);
                ((ForumMenuListener) hostActivity).showMessages();
            }
        });

        try {
            if (!hostActivity.isFinishing())
                builder.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Creates a new ForumLoginManager for each attempt. Inside onResult, the name forumStatus
     * refers to the callback's parameter, which shadows the field, while finishLogin still reads
     * the field.
     */
    public final void doLogin(ForumLoginManager.LoginOptions loginOptions) {
        ForumLoginManager forumLoginManager = new ForumLoginManager(hostActivity);
        forumLoginManager.performLogin(forumStatus, loginOptions, new ForumLoginManager.LoginCallback() {
            @Override
            public void onResult(boolean success, ForumStatus forumStatus, String errorMsg, String sslUrl, boolean switchCheckUserInfoFailed) {
                hideOauthViews();
                if (hostActivity instanceof ForumMenuListener) {
                    ((ForumMenuListener) hostActivity).onRefresh();
                }
                // On failure, the form stays open with a toast. On success, push settings are
                // loaded for the logged-in user before the connect check runs.
                if (!success) {
                    showLoginError(errorMsg);
                } else {
                    PushSettingsManager pushSettingsManager = new PushSettingsManager(hostActivity);
                    pushSettingsManager.loadPushSettings(forumStatus.getUserId());

                    // check connect if user already login tid
                    boolean isAllowToBindTidLogin = forumStatus.isTtgStage1()
                            && UserSession.getInstance().isAlreadyLoginMelvodexIdNotLoginForum()
                            && UserSession.getInstance().isMelvodexIdVerifyEmail() && accountInfo != null && !accountInfo.hasUser && !forumStatus.isHasBindTid();
                    if (isAllowToBindTidLogin) {
                        // The preference under the forum's id holds comma-separated
                        // "userId-millis" records. For example, the value "5-100,7-900" read by
                        // user 7 skips "5-100" and parses 900.
                        String connectRecords = hostActivity.getSharedPreferences("connect_tid_prefs", Context.MODE_PRIVATE)
                                .getString(String.valueOf(forumStatus.getId()), "");
                        // the first record of this user decides: prompted within the last 30 days or not
                        boolean isReachLimit = false;
                        if (!StringUtils.isEmptyString(connectRecords)) {
                            String prefix = StringHelper.concatTwoStrings(forumStatus.getUserId(), "-");
                            Iterator<String> iterator = StringUtils.splitComma(connectRecords).iterator();
                            while (iterator.hasNext()) {
                                String record = iterator.next();
                                // Matching on the "userId-" prefix keeps user 7 from matching a
                                // record of user 17 or 77.
                                if (!record.startsWith(prefix)) {
                                    continue;
                                }
                                try {
                                    // If now minus the stored time is below the limit, the prompt
                                    // is suppressed. A record that does not parse leaves the flag
                                    // false, and the loop still stops at that first matching
                                    // record.
                                    long time = Long.valueOf(record.substring(prefix.length()));
                                    isReachLimit = System.currentTimeMillis() - time < 2592000000L;
                                } catch (NumberFormatException ignored) {
                                }
                                break;
                            }
                        }
                        if (!isReachLimit) {
                            // Runs the prompt action and flattens it through ConnectPromptFunc.
                            // Only onCompleted finishes the login; onError and onNext do nothing.
                            // The return below skips the direct finishLogin call.
                            Observable.create(new ConnectPromptAction(ForumJoinFragment.this), Emitter.BackpressureMode.BUFFER)
                                    .flatMap(new ConnectPromptFunc(ForumJoinFragment.this))
                                    .subscribe(new Subscriber() {
                                        @Override
                                        public void onCompleted() {
                                            ((ForumMenuListener) hostActivity).onRefresh();
                                            ForumJoinFragment.finishLogin(ForumJoinFragment.this);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }

                                        @Override
                                        public void onNext(Object o) {
                                        }
                                    });
                            return;
                        }
                    }
                    ForumJoinFragment.finishLogin(ForumJoinFragment.this);
                }
            }
        });
    }

    /**
     * Recovers the host from getActivity() when needed and drops the reply if the fragment is
     * detached. Every reply clears the progress and the forum cache. Method-specific handling only
     * runs when the payload is a HashMap.
     */
    @Override
    public void onEngineResponse(EngineResponse response) {
        if (hostActivity == null) {
            if (getActivity() == null) {
                return;
            } else {
                hostActivity = (BaseForumActivity) getActivity();
            }
        }
        ((ForumMenuListener) hostActivity).onRefresh();
        forumStatus.clearForumCache(hostActivity);
        String method_name = response.getMethod();
        if (!StringUtils.isEmptyString(method_name) && response.getResponse() instanceof HashMap) {
            if (method_name.equals("register")) {
                HashMap responseData = (HashMap) response.getResponse();
                boolean result = (Boolean) responseData.get("result");
                // Only a failed register is handled here: the server text is toasted and an empty
                // create-account dialog opens.
                if (!result) {
                    byte[] text = (byte[]) responseData.get("result_text");
                    ToastUtils.showToastBytes(hostActivity, text);
                    showCreateAccountDialog("", "", "");
                }
            } else if (method_name.equals("forget_password")) {
                HashMap responseData = (HashMap) response.getResponse();
                boolean result = (Boolean) responseData.get("result");
                // A successful reply that is verified leads to the update-password dialog. One
                // that is not verified only shows a toast. Either way, the server text is
                // preferred and the default string is used when the text is null or empty.
                if (result) {
                    boolean isReset = (Boolean) responseData
                            .get("verified");
                    if (isReset){
                        byte[] text = (byte[]) responseData
                                .get("result_text");
                        if (text != null && text.length > 0) {
                            ToastUtils.showToastBytes(hostActivity, text);
                        } else {
                            String stringRes = getActivity().getString(R.string.resetpassword_defaulttext_true);
                            ToastUtils.showToastSafe(hostActivity, stringRes);
                        }
                        showUpdatePasswordDialog();
                    } else {
                        byte[] text = (byte[]) responseData
                                .get("result_text");
                        if (text != null && text.length > 0) {
                            ToastUtils.showToastBytes(hostActivity, text);
                        } else {
                            String stringRes = getActivity().getString(R.string.resetpassword_defaulttext_true);
                            ToastUtils.showToastSafe(hostActivity, stringRes);
                        }
                    }
                } else {
                    // A failed request shows the server text or the failure default, then reopens
                    // the username dialog so the user can retry.
                    byte[] text = (byte[]) responseData
                            .get("result_text");
                    if (null != text && text.length > 0) {
                        ToastUtils.showToastBytes(hostActivity, text);
                    } else {
                        String stringRes = hostActivity.getString(R.string.resetpassword_defaulttext_false);
                        ToastUtils.showToastSafe(hostActivity, stringRes);
                    }
                    showForgetPasswordDialog();
                }
            } else if (method_name.equals("update_password")) {
                HashMap responseData = (HashMap) response.getResponse();
                boolean result = (Boolean) responseData.get("result");
                // The server text is toasted either way; a failed update reopens the new-password
                // dialog.
                if (result) {
                    byte[] text = (byte[]) responseData.get("result_text");
                    ToastUtils.showToastBytes(hostActivity, text);
                } else {
                    byte[] text = (byte[]) responseData.get("result_text");
                    ToastUtils.showToastBytes(hostActivity, text);
                    showUpdatePasswordDialog();
                }
            }
        }
    }

    @Override
    public void setRetryable(boolean retryable) {

    }

    @Override
    public boolean isRetryable() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state is preferred over the fragment arguments, so after recreation the stored
        // values win.
        if (hostActivity == null) {
            hostActivity = (BaseForumActivity) getActivity();
        }

        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getArguments();
        }

        if (bundle != null) {
            forumId = bundle.getInt("melvodex_forum_id");
            forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(forumId);
            accountInfo = (PrefetchAccountInfo) bundle.getSerializable("account_info");
            savedUsername = bundle.getString("user");
            // isTidLogin is also true whenever a Melvodex ID session exists that is not yet logged
            // in to the forum, whatever the bundle says.
            isTidLogin = bundle.getBoolean("isTidLogin") || UserSession.getInstance().isAlreadyLoginMelvodexIdNotLoginForum();
        }

        // The instanceof check also fails when the host is null, which skips loading entirely.
        if (hostActivity instanceof BaseForumActivity) {
            if (hostActivity instanceof ForumMenuListener) {
                ((ForumMenuListener) hostActivity).showMessages();
            }
            // Loads the forum by id, then fetches its status. The work runs on the io scheduler
            // and its results are delivered on the main thread, because onNext touches views.
            hostActivity.loadForumById(forumId)
                    .flatMap(new Func1<Object, Observable<ForumStatus>>() {
                        @Override
                        public Observable<ForumStatus> call(Object status) {
                            return hostActivity.fetchForumStatus((MelvodexForum) status);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<ForumStatus>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // When the status cannot be loaded, the host activity is finished. Any
                            // exception during that teardown is swallowed.
                            try {
                                if (hostActivity instanceof ForumMenuListener) {
                                    ((ForumMenuListener) hostActivity).onRefresh();
                                }
                                if (hostActivity != null && !hostActivity.isFinishing()) {
                                    hostActivity.finish();
                                }
                            } catch (Exception ignore) {
                            }
                        }

                        @Override
                        public void onNext(ForumStatus status) {
                            if (hostActivity instanceof ForumMenuListener) {
                                ((ForumMenuListener) hostActivity).onRefresh();
                            }
                            forumStatus = status;
                            if (hostActivity instanceof ForumMenuListener) {
                                ((ForumMenuListener) hostActivity).onRefresh();
                            }
                            // The username stored on the forum is only used when nothing came from
                            // the bundle.
                            if (StringUtils.isEmptyString(savedUsername)
                                    && !StringUtils.isEmptyString(forumStatus.getUserName())) {
                                savedUsername = forumStatus.getUserName();
                            }
                            // The engine must exist before the form is bound, because the dialogs
                            // and forms send through it.
                            engine = new MelvodexEngine(ForumJoinFragment.this, forumStatus, hostActivity, null);
                            setupActionBar();
                            bindLoginForm();
                        }
                    });
        }
    }

    /**
     * The horizontal margin resource can differ by configuration, so padding is reapplied after a
     * rotation or resize.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePadding();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is rebuilt from scratch. The forgot-password item (37378) is always added, and
        // the early return below skips only the join/register item.
        menu.clear();
        menu.add(
                1, 37378, Menu.FIRST,
                R.string.melvodex_forget_password_title);
        if (forumStatus != null) {
            if (forumStatus.isNewTtgType() && null != accountInfo && accountInfo.hasUser) {
                return;
            }
            SpannableString t;
            // Stages past 1 label the item "join"; otherwise it reads "register".
            if (forumStatus.isTtgStageOver1())
                t = new SpannableString(getString(R.string.join));
            else
                t = new SpannableString(getString(R.string.register));
            int titleTextColor;
            if (hostActivity != null) {
                // Black text is used only when the theme has a custom background and dark mode is
                // on; otherwise the text is white.
                titleTextColor = ThemeColors.ThemeColorsHolder.INSTANCE.hasCustomBackground(hostActivity)
                        && SettingsUtil.isDarkMode(hostActivity)
                        ? com.syledor.tapatalkpro.activity.R.color.text_all_black : R.color.text_white;
                t.setSpan(new ForegroundColorSpan(ContextCompat.getColor(hostActivity, titleTextColor)), 0, t.length(), 0);
            }
            // Order 0 sorts the item ahead of the forgot-password item added with Menu.FIRST,
            // which is 1. It is always shown as an action.
            MenuItem loginItem = menu.add(1, 37377, 0, t);
            loginItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            ThemeColors.ThemeColorsHolder.INSTANCE.updateToolbarTitleColor(hostActivity, 37377);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up once here. Later methods assume they exist, so the lifecycle
        // methods that use them must run after onCreateView.
        View fv = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.forum_join_layout, container, false);
        joinContainer = fv.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_join_container);
        loginButton = (Button) fv.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_login_btn);
        passwordEdit = (EditText) fv.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_login_password_et);
        usernameEdit = (EditText) fv.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_login_username_et);
        sendPasswordTip = (TextView) fv.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_login_send_password_tip_tv);
        usernameLabel = fv.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_login_username_name_tv);
        orLayout = fv.findViewById(com.syledor.tapatalkpro.activity.R.id.or_layout);
        oauthLayout = fv.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_oauth_melvodex_layout);

        usernameEdit.setHint(null);
        passwordEdit.setHint(null);

        scrollView = (ScrollView) fv;
        return fv;
    }

    @Override
    public void onEvent(ExtraBundle bundle) {
        super.onEvent(bundle);

        // Reacts only to the profile-saved event. It refreshes the forum list and prefetches
        // account info for the session username, passing the result through PrefetchLoginCallback
        // to an SsoAccountSelectListener.
        if (bundle != null && "eventname_save_profile_success".equals(bundle.getName())) {
            ForumHelper.sendUpdateForumList();
            if (hostActivity instanceof ForumMenuListener) {
                ((ForumMenuListener) hostActivity).showMessages();
            }
            String username = UserSession.getInstance().getUsername();
            SsoAccountSelectListener callback = new SsoAccountSelectListener(this);
            PrefetchAccountInfoLoader load = new PrefetchAccountInfoLoader(forumStatus, hostActivity);
            load.prefetch(username, new PrefetchLoginCallback(this, callback));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding the fragment dismisses the keyboard from the username field; showing it restores
        // the action bar setup.
        if (hostActivity == null) {
            hostActivity = (BaseForumActivity) getActivity();
        }
        if (!hidden) {
            // update ActionBar
            setupActionBar();
        } else {
            AppUtils.hideKeyboardView(hostActivity, usernameEdit);
        }

        // The OAuth views are hidden whenever the Melvodex ID email is verified, whichever way
        // visibility changed.
        if (UserSession.getInstance().isMelvodexIdVerifyEmail()) {
            hideOauthViews();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 37377 is the join/register item and 37378 the forgot-password item, matching the ids
        // added in onCreateOptionsMenu. Both cases report the event as handled, even on hosts that
        // switch nothing.
        if (item.getItemId() == 37377) {
            handleJoinAction();
            return true;
        } else if (item.getItemId() == 37378) {
            // Falls back to the last remembered username when the field is blank after trimming.
            String username = StringHelper.getTrimmedText(usernameEdit);
            if (StringUtils.isEmptyString(username)) {
                username = savedUsername;
            }
            ForgetPasswordFragment passwordFragment = new ForgetPasswordFragment();
            passwordFragment.username = username;
            if (hostActivity instanceof ForumLoginActivity) {
                ForumLoginActivity loginActivity = (ForumLoginActivity) hostActivity;
                loginActivity.fragmentStack.push(passwordFragment);
                loginActivity.switchToFragment(passwordFragment);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binding here does nothing until the forum status and its forum model exist, so the first
     * real bind usually comes from onNext.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (hostActivity == null) {
            hostActivity = (BaseForumActivity) getActivity();
        }
        updatePadding();

        bindLoginForm();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the same ones onActivityCreated reads back, so the state round-trips.
        outState.putString("user", savedUsername);
        outState.putBoolean("isTidLogin", isTidLogin);
        outState.putInt("melvodex_forum_id", forumId);
        outState.putSerializable("account_info", accountInfo);
    }

    /**
     * Keeps the top and bottom padding and replaces left and right with the margin dimension. The
     * float is truncated by the cast, so 16.7 becomes 16.
     */
    public final void updatePadding() {
        int padding = (int) getResources().getDimension(com.brandio.ads.R.dimen.activity_horizontal_margin);
        joinContainer.setPadding(padding, joinContainer.getPaddingTop(), padding, joinContainer.getPaddingBottom());
        joinContainer.invalidate();
    }

    /**
     * Declares a single callback that receives the chosen prefetched account and a token nonce. No
     * implementation appears here.
     */
    public interface Callback2 {
        void onSsoAccountSelected(PrefetchAccountInfo account, String tokenNonce);
    }
}
