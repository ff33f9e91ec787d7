/*
 * Runs the license check for the rebranded app on shared static state. verifyLicense decides from
 * the forum and rebranding config whether to fetch again, reject the license, show a demo notice
 * or open the forum. checkInProgress stops a second check from starting while one is under way,
 * and retryCount limits how many times a missing config is fetched before access is denied.
 * fetchByoInfo clears the flag and then starts two paths at once: a network request, and a
 * RebrandingCheckTask that works from cached data. Both paths come back to verifyLicense on the
 * main thread. openForumAfterPurchase waits for the login result, then registers the push token
 * and opens either the deep link or the forum home.
 */
package app.byo.license;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import app.account.CardActionHandler;
import app.account.ForumInfoCallback;
import app.account.RebrandingConfigAction;
import app.account.SsoRequestContext;
import app.cache.dir.ForumCookieStore;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.forum.nav.LinkResolver;
import app.forum.tasks.LocationAdTracker;
import app.status.StateDefaults;
import app.text.StringHelper;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.iap.R;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ByoHelper {
    /**
     * Counts checks that found no forum or config. fetchByoInfo sets it back to 0 and shows access
     * denied once it is above 1.
     */
    public static int retryCount = 0;
    /**
     * Set on entry to verifyLicense and cleared only in fetchByoInfo. RebrandingCheckTask reads it
     * to give up when a check has already started.
     */
    public static boolean checkInProgress = false;

    public static void verifyLicense(MelvodexForum forum, RebrandingConfig config, Activity activity, Intent intent) {
        // The cached-config task and the network answer can both arrive. Whichever reaches this
        // line first goes on, and the other returns here.
        if (checkInProgress) {
            return;
        }
        checkInProgress = true;

        // Starting from 0, the first miss makes the count 1 and fetches again. A second miss makes
        // it 2, and fetchByoInfo then shows the access-denied dialog instead of fetching.
        if (forum == null || config == null) {  // 未加载
            retryCount++;
            fetchByoInfo(activity, intent);
        } else if (!config.isPurchase()) {  // 未购买
            showInvalidLicense(activity);
        } else if (config.isDemo()) {
            // A dialog is built only for an activity that is still alive; a finishing one gets
            // nothing.
            if (activity != null && !activity.isFinishing()) {
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setMessage(R.string.byo_demo_version_tip)
                        .setCancelable(false)
                        .setPositiveButton(R.string.dlg_positive_button, new PurchaseDialogClickListener(activity, config, forum, intent))
                        .create();
                // show() can throw when the activity's window is already gone. The exception is
                // swallowed so the check does not crash the app.
                try {
                    dialog.show();
                } catch (Exception ignored) {
                }
            }
        } else {
            openForumAfterPurchase(activity, config, forum, intent);
        }
    }

    /** The network's answer: checked on the main thread, where the dialogs and the forum open. */
    public static void onRebrandingConfigLoaded(MelvodexForum forum, RebrandingConfig config, Activity activity, Intent intent) {
        // The answer may arrive on a worker thread, while dialogs and activity starts need the
        // main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                verifyLicense(forum, config, activity, intent);
            }
        });
    }

    public static void openForumAfterPurchase(Activity activity, RebrandingConfig config, MelvodexForum forum, Intent intent) {
        // This check is repeated because the demo dialog's button also reaches this public method.
        if (!config.isPurchase()) {
            showInvalidLicense(activity);
        } else {
            // The Boolean emitted by LoginStateAction decides whether the push token is sent
            // straight away. BUFFER keeps emissions until the subscriber takes them.
            Observable.create(new LoginStateAction(forum, activity), Emitter.BackpressureMode.BUFFER)
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed login shows the error text and closes the screen, so the
                            // forum is never opened.
                            ToastUtils.showToastSafe(activity, e.toString());
                            activity.finish();
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            new LocationAdTracker(activity).fetchAdId();
                            // A missing key reads as 0, so the first run always counts as over 24
                            // hours (86,400,000 ms). For example, a last send 25 hours ago also
                            // triggers a new registration.
                            boolean isTimeToUpdateToken = System.currentTimeMillis()
                                    - PreferenceManager.getDefaultSharedPreferences(activity).getLong("byo_last_time_send_register_token_1704", 0L)
                                    > 24 * 60 * 60 * 1000;
                            if ((aBoolean != null && aBoolean) || isTimeToUpdateToken) {
                                AppUtils.registerPushToken(activity, forum.getUserId());
                            }
                            // A VIEW intent with non-empty data is treated as a deep link. It is
                            // resolved on the io scheduler and handed to DeepLinkSubscriber on the
                            // main thread.
                            if (intent != null && Intent.ACTION_VIEW.equalsIgnoreCase(intent.getAction()) && !StringUtils.isEmptyString(intent.getDataString())) {
                                LinkResolver.resolveOptional(activity, activity.getIntent().getDataString(), false)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new DeepLinkSubscriber(activity));
                            } else {
                                // With no deep link, it opens the sliding-menu screen for this
                                // forum's id. It then finishes, so Back does not return to the
                                // license screen.
                                Intent forumintentLocal = new Intent();
                                forumintentLocal.setClass(activity, SlidingMenuActivity.class);
                                forumintentLocal.setData(Uri.parse("https://www.community.example/forums"));
                                forumintentLocal.putExtra("melvodex_forum_id", forum.getId());
                                activity.startActivity(forumintentLocal);
                                AppUtils.overridePendingAnimation(activity);
                                activity.finish();
                            }
                        }
                    });
            // Forced tracking ignores the 24-hour window, so every purchased check logs a session
            // start.
            trackSessionStart(true);
        }
    }

    /**
     * Parses the colour once and caches it in StateDefaults.unsetId, where -1 means not computed
     * yet. A debug preference can override the default blue.
     */
    public static int getColorStyle(Context context) {
        if (StateDefaults.unsetId == -1) {
            try {
                String defaultColor = "#2e6fc2";
                String primaryColor = PreferenceManager.getDefaultSharedPreferences(context).getString("prefernece.debug.byo.colorstyle_value", defaultColor);
                if (!StringUtils.isEmptyString(primaryColor)) {
                    try {
                        // A colour that cannot be parsed puts the cache back to -1, so the default
                        // below takes over.
                        StateDefaults.unsetId = ActivityUtils.parseColor(primaryColor);
                    } catch (Exception ignored) {
                        StateDefaults.unsetId = -1;
                    }
                }
                if (StateDefaults.unsetId == -1) {
                    StateDefaults.unsetId = ActivityUtils.parseColor(defaultColor);
                }
                if (StateDefaults.unsetId == -1) {  // 获取不到时使用默认色，蓝色
                    StateDefaults.unsetId = ActivityUtils.parseColor(defaultColor);
                }
            } catch (Exception e) {
                // Any other failure, such as a preferences error, also falls back to the default
                // blue.
                StateDefaults.unsetId = ActivityUtils.parseColor("#2e6fc2");
            }
        }
        return StateDefaults.unsetId;
    }

    public static void fetchByoInfo(Activity activity, Intent intent) {
        // Reached on the second miss in a row. It resets the counter and drops the forum cookies.
        // It then shows a dialog that only finishes the activity, and leaves checkInProgress set,
        // so later checks return at once.
        if (retryCount > 1) {
            retryCount = 0;
            ForumCookieStore.clearCookiesFor(ForumCookieStore.getCookieStore(MelvodexApp.instance));
            if (activity != null && !activity.isFinishing()) {
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.byo_access_denied)
                        .setMessage(R.string.byo_access_denied_description)
                        .setCancelable(false)
                        .setPositiveButton(R.string.dlg_positive_button, new FinishOnClickListener(activity))
                        .create();
                try {
                    dialog.show();
                } catch (Exception ignored) {
                }
            }
            return;
        }

        // Cleared before both requests start, so whichever of them answers first can run
        // verifyLicense.
        checkInProgress = false;

        // The loader supplies the request's context. The action holds the loader together with the
        // activity-and-intent pair for when the answer comes back.
        CardActionHandler loader = new CardActionHandler();
        ActivityIntentArgs args = new ActivityIntentArgs(activity, intent);
        Context context = loader.context;
        SsoRequestContext requestContext = new SsoRequestContext(context);
        RebrandingConfigAction action = new RebrandingConfigAction(loader, args);
        String rebrandingId = "REBRANDING_ID";

        String url = StringHelper.concatThreeStrings(AppUtils.buildUrl(context, "https://apis.vendor.example/api/forum/byo/info", false, false), "&rebranding_id=", rebrandingId);

        AppUtils.requestAjaxAction(requestContext.context, url, new ForumInfoCallback(requestContext, action));
        // This runs alongside the network request. With a usable cached config it can verify after
        // one second without waiting for the network.
        new Thread(new RebrandingCheckTask(activity, loader, intent)).start();
    }

    public static void showInvalidLicense(Activity activity) {
        // Cookies are dropped before the dialog, so the session ends even if the dialog cannot be
        // shown.
        ForumCookieStore.clearCookiesFor(ForumCookieStore.getCookieStore(MelvodexApp.instance));
        if (activity != null && !activity.isFinishing()) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.byo_invalid_license)
                    .setMessage(R.string.byo_invalid_license_description)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dlg_positive_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {     // 在线更新 app
                            Context context = activity;

                            try {
                                Intent browserIntent = new Intent("android.intent.action.VIEW");
                                // The store app's URI is tried first. If no activity can take it,
                                // the https store page is opened in its place.
                                browserIntent.setData(Uri.parse("market://details?id=" + "com.example.forumapp"));
                                if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
                                    context.startActivity(browserIntent);
                                } else {
                                    browserIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.forumapp"));
                                    context.startActivity(browserIntent);
                                }
                            } catch (Exception ignored) {
                            }

                            // The screen finishes whether or not the store opened, so a user
                            // without a license cannot go on.
                            activity.finish();
                        }
                    })
                    .create();
            try {
                dialog.show();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Logs a session-start event at most once per 24 hours unless forced, and stores the time of
     * each event it logs. For example, a last log 20 hours ago with forceTrack false logs nothing.
     */
    public static void trackSessionStart(boolean forceTrack) {
        long currentTime = System.currentTimeMillis();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MelvodexApp.m);
        boolean shouldTrack = (forceTrack || currentTime - sp.getLong("byo_last_flurry_start_session", 0L) > 24 * 60 * 60 * 1000);
        if (shouldTrack) {
            sp.edit().putLong("byo_last_flurry_start_session", currentTime).apply();
            String event = "Start_Session_" + ActivityUtils.getDomainName("https://www.community.example/forums");
            MelvodexTracker.getInstance().logEvent2(event);
        }
    }
}
