/*
 * Drives forum login for a host Activity. login either opens the web login page or runs
 * startLoginFlow, which shows a spinner, obtains account info (passed in, null, or prefetched
 * silently on an IO thread) and hands it to onAccountInfoReady on the main thread. That step
 * finishes an already logged-in forum, starts a join or inactive-user path, logs in again through
 * performLogin, or falls to handleStage, which acts by entry stage. performLogin picks one
 * ForumLoginRequest mode from LoginOptions, and finishLogin refreshes the host, caches the status
 * and may start a connect prompt. The instance fields carry state between these steps, so
 * startLoginFlow must run before handleStage or continueRegistration.
 */
package app.login.connect;

import androidx.appcompat.app.AlertDialog;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import app.account.ForumAccountSync;
import app.account.ForumLoginRequest;
import app.account.SignInAction;
import app.account.SignInSubscriber;
import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.follow.ActivityUtils;
import app.forum.follow.ForumHelper;
import app.forum.follow.ThemeStyler;
import app.forum.menu.ForumMenuListener;
import app.forum.tasks.ConfirmSilentEmailCallback;
import app.forum.tasks.FeedConfig;
import app.forum.tasks.PushSettingsManager;
import app.forum.ui.OptionItem;
import app.network.request.RequestParams;
import app.status.UserSession;
import app.toolbar.BaseToolbarActivity;
import app.base.common.ui.ThemedContext;
import app.util.ForumStatusCache2;
import app.util.StringUtils;
import app.util.Transformers;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.ForumLoginActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.syledor.tapatalkpro.net.CloudFlareWebActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.base.util.UserAgent;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * To show the forum login UI.
 */
public class ForumLoginManager {
    /**
     * Host screen. The flow casts it to BaseToolbarActivity or ForumMenuListener and checks for
     * ForumLoginActivity, so the host must match those casts. Several UI steps return early when
     * it is null or finishing.
     */
    public Activity activity;
    /**
     * The forum being logged in. It is set by startLoginFlow and replaced by the login success
     * listener and by finishLogin. login prefers it over its argument when opening web login.
     */
    public ForumStatus forumStatus;
    /**
     * Entry stage read by handleStage: 1, 2 or 3. Any other value makes handleStage only dismiss
     * the progress.
     */
    public int stage = 0;
    /**
     * Optional first row of the stage 1 options dialog; an empty title adds no row.
     */
    public String title;
    /**
     * Created lazily by showProgress and reused on later calls; cancelled by dismissProgress.
     */
    public ProgressDialog progressDialog;

    /**
     * Latest account info. It is passed to the login and register screens and checked by
     * finishLogin before the connect prompt.
     */
    public PrefetchAccountInfo accountInfo;
    /**
     * Set by login and told the result when onAccountInfoReady finds the forum already logged in.
     */
    public LoginCallback loginCallback;
    /**
     * Told of account info that startLoginFlow obtains on its own, as opposed to info it was
     * given.
     */
    public AccountInfoListener accountListener;

    public ForumLoginManager(Activity activ) {
        activity = activ;
    }

    /**
     * Login the forum status', default is display dialog
     * @param status The forum status to login
     * @param callback Callback to inform login result. Can be null
     */
    public void login(ForumStatus status, LoginCallback callback) {
        // Reuses account info already fetched by a sliding menu host, so startLoginFlow can skip
        // the silent prefetch.
        PrefetchAccountInfo info = null;
        if (activity instanceof SlidingMenuActivity) {
            info = ((SlidingMenuActivity) activity).prefetchAccountInfo;
        }
        // A null status or one with a web login URL goes to the web page instead. A previously set
        // forumStatus wins over the argument, and openWebLogin does nothing if both are null.
        if (status == null || !StringUtils.isEmptyString(status.getLoginWebviewUrl())) {
            if (forumStatus != null) {
                status = forumStatus;
            }
            openWebLogin(activity, status);
            return;
        }
        // Fully qualified because the nested interface shares its simple name; the package class
        // is built around this manager.
        accountListener = new app.login.connect.AccountInfoListener(this);
        loginCallback = callback;
        // Normal login always enters at stage 1, which shows the options dialog when needed.
        startLoginFlow(status, info, 1);
    }

    /**
     * Stage 1: login the forum status, show dialog when need.
     *
     * Stage 2: directly display the login activity.
     *
     * Stage 3: directly display the register activity.
     *
     * @param status The forum to login
     * @param info Account info already known, or null to fetch it.
     * @param fromMark The entry stage
     */
    public final void startLoginFlow(ForumStatus status, PrefetchAccountInfo info, int fromMark) {
        // Without a status or a host nothing starts and no spinner appears.
        if (status == null || activity == null) return;

        // Stored before the asynchronous work, because onAccountInfoReady and handleStage read
        // these fields rather than arguments.
        this.forumStatus = status;
        this.accountInfo = info;
        this.stage = fromMark;

        // The spinner stays up until handleStage or one of the onAccountInfoReady branches
        // dismisses it.
        showProgress();
        Observable<PrefetchAccountInfo> startInfo;
        if (info != null) {
            // if account info is passed, skip creating one.
            startInfo = Observable.just(info);
        } else if (this.forumStatus.isSsoStageEnable() && !UserSession.getInstance().isLoggedIn()) {
            // SSO-stage forums with no logged-in app session skip the prefetch, so the steps
            // downstream receive null info.
            startInfo = Observable.just(null);
        } else {
            // SilentLoginAction runs the prefetch. Buffer mode keeps its single emission until the
            // subscriber is ready.
            startInfo = Observable.create(
                    new SilentLoginAction(this, status, activity), Emitter.BackpressureMode.BUFFER);
        }
        // The prefetch runs on an IO thread and results arrive on the main thread, wrapped by the
        // host's transformer; this cast requires a BaseToolbarActivity host.
        startInfo.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(((BaseToolbarActivity) activity).getTransformer())
                // on success
                .doOnNext(new Action1<PrefetchAccountInfo>() {
                    @Override
                    public void call(PrefetchAccountInfo o) {
                        PrefetchAccountInfo data = o;

                        // Null results leave accountInfo untouched. The listener only hears of
                        // info that differs by identity from the stored one: info given to
                        // startLoginFlow is the same object and is not reported, while silently
                        // fetched info is.
                        if (data != null) {
                            if (accountInfo != data && accountListener != null) {
                                accountListener.onAccountInfo(data);
                            }
                            accountInfo = data;
                        }
                    }
                }).subscribe(new Subscriber<PrefetchAccountInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed prefetch does not stop the flow. It continues with null info,
                        // so the stage UI still appears.
                        onAccountInfoReady(ForumLoginManager.this, null);
                    }

                    @Override
                    public void onNext(PrefetchAccountInfo data) {
                        onAccountInfoReady(ForumLoginManager.this, data);
                    }
                });
    }

    /**
     * Called on the prefetched account info is available, dismiss the progress and display UI.
     */
    public static void onAccountInfoReady(ForumLoginManager flow, PrefetchAccountInfo data) {

        // Forums where isTtgStageOver1 is false skip the checks below and go straight to
        // handleStage.
        if (flow.forumStatus.isTtgStageOver1()) {
            // Already logged in: report success, save and sync the forum, then finish with flag
            // true so no connect prompt follows.
            if (flow.forumStatus.isLogin()) {
                flow.dismissProgress();
                if (flow.loginCallback != null) {
                    flow.loginCallback.onResult(true, flow.forumStatus, null, null, false);
                }
                ForumCache.InstanceHolder.INSTANCE.saveForumAsync(flow.forumStatus.melvodexForum);
                new ForumAccountSync(flow.activity).syncForum(flow.forumStatus.melvodexForum,
                        "", flow.forumStatus.melvodexForum.getChannel(), flow.forumStatus.melvodexForum.getPostCount());
                flow.finishLogin(flow.forumStatus, false);
                ((BaseToolbarActivity) flow.activity).isStarted = false;
            } else {
                if (UserSession.getInstance().isByoUser()) { // byo join
                    flow.dismissProgress();
                    ObJoinActivity.startJoin(flow.activity, "data_from_join_forum",
                            flow.forumStatus.melvodexForum.getName());
                    ((BaseToolbarActivity) flow.activity).isStarted = false;
                } else if (flow.forumStatus.isTtgUserInactive()) {
                    flow.dismissProgress();
                    // Inside the login screen the inactive state is reported through ForumHelper
                    // and that screen closes. Anywhere else, a dialog explains the state instead.
                    if (flow.activity instanceof ForumLoginActivity) {
                        ForumHelper.sendUserInactive(flow.forumStatus.getId());
                        flow.activity.finish();
                    } else {
                        buildInactiveDialog(flow.activity).show();
                    }
                } else if (flow.forumStatus.isTtgUserLeft()) {
                    // log in again with the account id only, without a password check
                    LoginOptions options = new LoginOptions();
                    options.melvodexIdOnly = true;
                    options.checkPassword = false;
                    options.showDialog = false;
                    options.forceSso = false;
                    options.skipDialog = false;
                    // With forceSso and showDialog false and createAccount at its default,
                    // performLogin falls through to its melvodexIdOnly branch and calls
                    // loginWithMelvodexId.
                    flow.performLogin(flow.forumStatus, options, new LoginResultHandler(flow));

                } else {
                    // Remaining states of a forum past stage 1 fall back to the stage handling.
                    flow.handleStage(data);
                }
            }
        } else {
            flow.handleStage(data);
        }
    }

    /**
     * Dismisses the spinner and shows the UI for the current stage. Stage 1 shows an options
     * dialog, or continues registration for forums past stage 1. Stage 2 opens the login screen
     * and stage 3 goes to registration.
     */
    public final void handleStage(PrefetchAccountInfo data) {
        dismissProgress();
        if (data != null) {
            UserSession.getInstance();
            boolean hasUser = accountInfo.hasUser;
        }
        if (stage == 1) {
            // Forums past stage 1 go to registration instead of the options menu.
            if (forumStatus.isTtgStageOver1()) {
                continueRegistration();
            } else {
                if (activity == null || activity.isFinishing()) { return; }

                // Row order matters for the click listener. With a title present, login is at
                // position 1; without one, it is at position 0. Each icon is picked by the theme
                // from a light and a dark drawable.
                ArrayList<OptionItem> list = new ArrayList<OptionItem>();

                if (!StringUtils.isEmptyString(title)) {
                    list.add(new OptionItem(title, 0));
                }

                list.add(new OptionItem(R.string.onboarding_login, ThemeStyler.pickThemedInverse(activity,
                        com.syledor.tapatalkpro.activity.R.drawable.menu_moderation,
                        com.syledor.tapatalkpro.activity.R.drawable.menu_moderation_dark)));
                list.add(new OptionItem(R.string.register, ThemeStyler.pickThemedInverse(activity,
                        com.syledor.tapatalkpro.activity.R.drawable.slidingmenu_sgin_light,
                        com.syledor.tapatalkpro.activity.R.drawable.slidingmenu_sgin_dark)));

                list.add(new OptionItem(R.string.not_now, ThemeStyler.pickThemedInverse(activity,
                        com.syledor.tapatalkpro.activity.R.drawable.menu_notnow,
                        com.syledor.tapatalkpro.activity.R.drawable.menu_notnow_dark)));

                IconTextAdapter menuAdapter = new IconTextAdapter(this, activity,
                        com.syledor.tapatalkpro.activity.R.layout.forummenuitem, list);

                // title, dismiss listener, adapter and item click listener
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(forumStatus.melvodexForum.getName());
                builder.setOnDismissListener(new DismissListener(this));
                // OptionClickListener receives the row clicks, and DismissListener runs however
                // the dialog closes.
                builder.setAdapter(menuAdapter, new OptionClickListener(this));
                final AlertDialog dialog = builder.create();
                dialog.show();

            }
        } else if (stage == 2) {
            // A host that is closing gets no login screen.
            if (activity == null || activity.isFinishing()) return;
            openLoginActivity();
        } else if (stage == 3) {
            continueRegistration();
        }
    }

    /**
     * Picks the registration path. BYO users on stage-1 forums go to the join screen, SSO-register
     * forums open the register screen, and all other forums only see a tip dialog.
     */
    public final void continueRegistration() {
        if (activity == null || activity.isFinishing()) { return; }
        if (forumStatus.isTtgStage1() && UserSession.getInstance().isByoUser()) {
            // byo
            dismissProgress();
            ObJoinActivity.startJoin(activity, "data_from_join_forum",
                    forumStatus.melvodexForum.getName());
        } else if (forumStatus.isSsoRegister()) {
            // false is forwarded as the SSO register extra of the register screen.
            openRegisterActivity(false);
        } else {
            showSsoHasUserTip();
        }
    }

    /**
     * Dismiss the progress dialog.
     *
     * No exception should be thrown by this method.
     */
    public final void dismissProgress() {
        // Only cancels a dialog that exists and is showing. Any exception is swallowed, so callers
        // can call this at any point in the flow.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Open the login activity.
     *
     * @see #openLoginIfActive(ForumLoginManager)
     */
    public final void openLoginActivity() {
        // The native login screen is used only when the forum has no web login URL. It receives
        // the forum id and the current account info.
        if (StringUtils.isEmptyString(forumStatus.getLoginWebviewUrl())) {
            Intent intent = new Intent(activity, ForumLoginActivity.class);
            intent.putExtra("melvodex_forum_id", forumStatus.getId());
            intent.putExtra("account_info", accountInfo);
            activity.startActivity(intent);
            AppUtils.overridePendingAnimation(activity);
        } else {
            openWebLogin(activity, forumStatus);
        }
    }

    /**
     * Open the login activity in register mode.
     *
     * @param isFirstLogin Passed on as the sso register flag.
     */
    public final void openRegisterActivity(boolean isFirstLogin) {
        Intent intent = new Intent(activity, ForumLoginActivity.class);
        intent.putExtra("melvodex_forum_id", forumStatus.getId());
        intent.putExtra("account_info", accountInfo);
        // The same login screen is reused; should_register switches it to register mode.
        intent.putExtra("should_register", true);
        intent.putExtra("forum_login_should_sso_register", isFirstLogin);
        activity.startActivity(intent);
        AppUtils.overridePendingAnimation(activity);
    }

    /**
     * Informational only: the OK button has no listener, so nothing follows the dialog.
     */
    public final void showSsoHasUserTip() {
        if (activity == null || activity.isFinishing()) { return; }
        // title, message and negative button
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(forumStatus.melvodexForum.getName());
        builder.setMessage(R.string.forum_sso_register_has_user_tip);
        builder.setNegativeButton(R.string.ok, null);
        builder.create().show();
    }

    public final void showProgress() {
        // Built once and reused; later calls only show it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(activity.getString(R.string.tapatalkid_progressbar));
        }

        progressDialog.setIndeterminate(false);
        // No cancel listener is attached, so an outside touch only hides the spinner and the flow
        // keeps going.
        progressDialog.setCanceledOnTouchOutside(true);
        if (!activity.isFinishing()) {
            try { // prevent weird exceptions
                progressDialog.show();
            } catch (Exception ignored) { }
        }
    }

    /**
     * Perform login to the passed forum status. Show dialog is customizable.
     */
    public void performLogin(ForumStatus status, LoginOptions options, final LoginCallback callback) {

        ForumLoginRequest request = new ForumLoginRequest(activity, status, MelvodexEngine.CallMethod.ASNC);
        // Tells the callback first. On success with forceView it only refreshes the host;
        // otherwise finishLogin runs with forceSso as its flag, so SSO logins skip the connect
        // prompt.
        ForumLoginRequest.ForumLoginListener listener = new ForumLoginRequest.ForumLoginListener() {
            @Override
            public void onSuccess(ForumStatus data) {
                if (callback != null) {
                    callback.onResult(true, data, null, null, false);
                }
                if (options.forceView) {
                    // If forceView is set but the host is gone, execution reaches finishLogin,
                    // which returns at once on the null activity.
                    if (activity != null) {
                        ((ForumMenuListener) activity).onRefresh();
                        return;
                    }
                }
                finishLogin(data, options.forceSso);
            }

            @Override
            public void onError(int code, String errorMessage, String action) {
                if (callback != null) {
                    // retryHttps is true only for error code 4097.
                    callback.onResult(false, null, errorMessage, action,
                            code == 4097);
                }

                // Action 98 gets the same inactive-user handling as onAccountInfoReady uses.
                if ("98".equals(action)) {
                    if (activity instanceof ForumLoginActivity) {
                        ForumHelper.sendUserInactive(status.getId());
                        activity.finish();
                    } else {
                        buildInactiveDialog(activity).show();
                    }
                }
            }
        };

        // Records the newer forum status. When clearCache is set (the default), it also opens the
        // thread given by tid through a thread/view_topic link on the app's package scheme, marked
        // to force login.
        ForumLoginRequest.ForumLoginSuccessListener successListener = new ForumLoginRequest.ForumLoginSuccessListener() {
            @Override
            public void onSuccess(ForumStatus newForumStatus, String tid) {
                forumStatus = newForumStatus;
                if (options.clearCache) {
                    Topic topic = new Topic();
                    topic.setId(tid);

                    Activity activ = activity;
                    int fid = forumStatus.getId();
                    OpenThreadBuilder$ThreadParams params = new OpenThreadBuilder$ThreadParams();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(activ.getApplication().getPackageName() + "://thread/view_topic"));
                    params.forumId = fid;
                    params.sourceType = 6;
                    intent.putExtra("melvodex_forum_id", fid);
                    params.forceLogin = true;
                    params.topic = topic;
                    params.origin = UserAgent.buildOrigin(false, "loginforceview");

                    intent.putExtra("forum_thread_params", params);

                    if (params.requestCode != 0) {
                        activ.startActivityForResult(intent, params.requestCode);
                    } else {
                        activ.startActivity(intent);
                    }
                }
            }
        };

        // Account info from the options replaces the stored one, so the login and register screens
        // and finishLogin see it.
        if (options.accountInfo != null) {
            accountInfo = options.accountInfo;
        }
        // The branch order sets precedence: createAccount, then forceSso, then showDialog, then
        // melvodexIdOnly, then a plain login. With default options, showDialog is true, so
        // loginWithCheck runs with password checking.
        if (options.createAccount) {
            request.register(options.username, options.password, options.email, options.customFields, listener);
            return;
        }
        if (options.forceSso) {
            // With skipDialog, loginWithSso is called directly. Otherwise the same settings are
            // placed on the request, SignInAction runs it on an IO thread, and SignInSubscriber
            // takes the result on the main thread.
            if (options.skipDialog) {
                request.skipPasswordCheck = false;
                request.loginWithSso(options.username, options.password, options.ssoToken, true, true, true, options.extraParams, options.checkPassword,
                        listener, successListener);
            } else {
                request.skipPasswordCheck = false;
                request.username = options.username;
                request.password = options.password;
                request.ssoToken = options.ssoToken;
                request.extraParams = options.extraParams;
                request.withSso = true;
                request.allowRegister = true;
                request.saveLogin = true;
                request.checkPassword = true;
                request.loginListener = listener;
                request.successListener = successListener;
                Observable observable = Observable.create(new SignInAction(request, false), Emitter.BackpressureMode.BUFFER)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                Context context = request.context;
                // The theme transformer is used only when the request's context is a
                // ThemedContext; otherwise the identity transformer leaves the stream unchanged.
                observable.compose(context instanceof ThemedContext ? ((ThemedContext) context).getTransformer() : Transformers.IDENTITY_TRANSFORMER)
                        .subscribe(new SignInSubscriber(request));
            }
        } else if (options.showDialog) {
            // skipPasswordCheck is always the inverse of checkPassword here.
            request.skipPasswordCheck = !options.checkPassword;
            request.loginWithCheck(options.username, options.password, true, options.checkPassword,
                    options.extraParams, listener, successListener);
        } else if (options.melvodexIdOnly) {
            request.loginWithMelvodexId(listener);
        } else {
            // A plain login uses the password stored on the forum, not options.password;
            // showDialog must be false for this branch to run.
            String pwd = status.melvodexForum.getPassword();
            request.login(options.username, pwd, true, false, true, listener, successListener);
        }
    }

    /**
     * Called when the forum login or register is done.
     *
     * Finish ForumLoginActivity if running and cache the logged in forum status.
     *
     * @param data The login result data.
     * @param flag Skips the connect prompt when true.
     */
    public final void finishLogin(final ForumStatus data, boolean flag) {
        // With no host nothing happens: no refresh, no caching and no prompt.
        if (activity == null) {
            return;
        }
        // force overwrite forum status.
        forumStatus = data;

        String email = forumStatus.getRegisterEmail();
        UserSession session = UserSession.getInstance();
        // BYO users send their register email until the byo_has_confirm_silent_email preference is
        // true; this method only reads that flag. An empty register email sends nothing.
        if (session.isByoUser()) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            if (!preferences.getBoolean("byo_has_confirm_silent_email", false)) {
                // send the register email of the silent user to the server
                FeedConfig feedConfig = new FeedConfig(activity);
                SignInCallback signInCallback = new SignInCallback(this);
                if (activity != null && !StringUtils.isEmptyString(email)) {
                    feedConfig.listener = signInCallback;
                    // The request body holds the email plus device, locale and session details.
                    // timezone is the raw UTC offset in seconds without daylight saving, so UTC+2
                    // gives 7200.
                    RequestParams requestParams = RequestParams.create(feedConfig.context);
                    requestParams.params.put("email", email);
                    requestParams.params.put("app_type", "android");
                    requestParams.params.put("device_type", AppUtils.getDeviceModel());
                    requestParams.params.put("device_id", AppUtils.md5Hex(AppUtils.getDeviceId(requestParams.context)));
                    requestParams.params.put("language", AppUtils.getLanguageCode(requestParams.context));
                    requestParams.params.put("locale", AppUtils.getLocaleString(requestParams.context));
                    requestParams.params.put("country", requestParams.context.getResources().getConfiguration().locale.getCountry());
                    requestParams.params.put("timezone", TimeZone.getDefault().getRawOffset() / 1000);
                    String buildTime = MelvodexApp.BuildInfo.buildTime;
                    requestParams.params.put("build_time", buildTime == null ? "" : buildTime);
                    int auId = UserSession.getInstance().getAuId();
                    // au_id is sent only when the session id is not -1, and token only when it is
                    // non-empty.
                    if (auId != -1) {
                        requestParams.params.put("au_id", auId);
                    }
                    String token = UserSession.getInstance().getToken();
                    if (!StringUtils.isEmptyString(token)) {
                        requestParams.params.put("token", token);
                    }
                    // App params are flattened to strings. An entry whose toString throws, such as
                    // one with a null value, is dropped rather than failing the request.
                    HashMap<String, Object> map = requestParams.getAppParams();
                    OkTkAjaxAction action = new OkTkAjaxAction(feedConfig.context);
                    ConfirmSilentEmailCallback emailCallback = new ConfirmSilentEmailCallback(feedConfig);
                    HashMap stringParams = new HashMap<>();
                    if (map != null) {
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            try {
                                stringParams.put(entry.getKey(), entry.getValue().toString());
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    action.postObject("https://apis.example/api/silent_user/email/update", stringParams, emailCallback);
                }
            }
        }

        // refresh
        if (activity instanceof ForumMenuListener) {
            ((ForumMenuListener) activity).onRefresh();
        }

        // finish login activity
        if (activity instanceof ForumLoginActivity) {
            // The login screen caches the status through ForumHelper and then closes.
            ForumHelper.cacheForumStatus(activity, data);
            activity.finish();
        }

        // cache the forum status
        ForumStatusCache2.SingletonHolder.INSTANCE.forumStatusMap.put(data.getId(), data);

        // Recorded as the last forum the user logged into.
        AppUtils.setLastLoginForumId(data.getId());

        // Push settings are loaded for the user id of the new login.
        new PushSettingsManager(activity).loadPushSettings(data.getUserId());

        // connect prompt, only for known account info without a user and no bound id
        if (flag || !data.isTtgStage1() ||
                accountInfo == null || accountInfo.hasUser || data.isHasBindTid()) {
            return;
        }

        // Reached only when flag is false and the forum is at stage 1, on top of the account
        // checks above. ConnectPrompt's values are flat-mapped by LoginCheckMapper and consumed by
        // LoginCompleteSubscriber.
        Observable.create(new ConnectPrompt(this), Emitter.BackpressureMode.BUFFER)
                .flatMap(new LoginCheckMapper(this)).subscribe(new LoginCompleteSubscriber(this));
    }

    /**
     * Options hosting values to change the behaviour of
     * {@link ForumLoginManager#performLogin(ForumStatus, LoginOptions, LoginCallback)} during forum login.
     */
    public static class LoginOptions {
        public String username = "";
        public String password = "";
        /**
         * Because showDialog defaults to true, melvodexIdOnly and the plain password login only
         * take effect when a caller sets it to false.
         */
        public boolean showDialog = true;
        public boolean melvodexIdOnly = false;
        public boolean checkPassword = true;
        /**
         * When true, the success listener opens the thread whose id the login returns.
         */
        public boolean clearCache = true;
        /**
         * Passed unchanged to the SSO and check-login calls; null is the default.
         */
        public HashMap<String, Object> extraParams = null;
        public boolean forceSso = false;
        /**
         * Only matters together with forceSso; it chooses the direct loginWithSso call over the
         * SignInAction stream.
         */
        public boolean skipDialog = false;
        public String ssoToken = "";
        /**
         * When true, a successful login refreshes the host instead of calling finishLogin.
         */
        public boolean forceView = false;
        public PrefetchAccountInfo accountInfo = null;
        /** The register form's new account: created (register) with these, then logged in. */
        public boolean createAccount = false;
        public boolean fromRegisterPage = false;
        public boolean sameEmailAsMelvodexId = false;
        public boolean autoRegister = false;
        /**
         * Used, along with customFields, only by the createAccount branch.
         */
        public String email = null;
        public HashMap<String, Object> customFields = null;
    }

    /**
     * Callback after forum login.
     */
    public interface LoginCallback {
        /**
         * called when the forum login finished or failed.
         */
        void onResult(boolean success, ForumStatus status, String errorMessage, String errorCode, boolean retryHttps);
    }

    /**
     * Callback informed when new account info is available.
     */
    public interface AccountInfoListener {
        void onAccountInfo(PrefetchAccountInfo data);
    }

    /**
     * To build a user inactive dialog.
     * @return The Alert dialog built.
     */
    public static AlertDialog buildInactiveDialog(Activity activity) {
        // title, message and positive button
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Returned unshown so that callers decide when to show it; the OK button has no listener.
        builder.setTitle(R.string.forum_user_inactive_tip_title);
        builder.setMessage(R.string.forum_user_inactive_tip_msg);
        builder.setPositiveButton(R.string.ok, null);
        return builder.create();
    }

    /**
     * To open the web login activity.
     *
     * @see #openLoginIfActive(ForumLoginManager)
     */
    public static void openWebLogin(Activity activity, ForumStatus status) {
        // A null status silently opens nothing. Otherwise the web screen gets the login URL, the
        // forum id and the forum's URL.
        if (status == null) return;

        Intent intent = new Intent(activity, CloudFlareWebActivity.class);
        intent.putExtra("login_forum_url", status.getLoginWebviewUrl());
        intent.putExtra("melvodex_forum_id", status.getId());
        intent.putExtra("login_forum", true);
        intent.putExtra("url", status.melvodexForum.getUrl());
        activity.startActivity(intent);
    }

    /**
     * Checks for a missing or finishing host before opening login, which openLoginActivity itself
     * does not do.
     */
    public static void openLoginIfActive(ForumLoginManager manager) {
        if (manager.activity != null && !manager.activity.isFinishing()) {
            manager.openLoginActivity();
        }
    }
}
