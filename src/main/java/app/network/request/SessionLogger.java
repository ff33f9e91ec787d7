/*
 * Decides whether a session-open event should be sent for a forum and sends it. logNewSession
 * applies throttles stored in the default shared preferences and may run an asynchronous user-info
 * fetch first; sendSessionLog then either requests the session URL or, when the app's isByo flag
 * is set, tracks the user instead.
 */
package app.network.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.account.AccountRepository;
import app.account.HttpRequestHelper;
import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.cache.AppUtils;
import app.text.StringHelper;
import app.util.Logger2;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Logs a session-open event for a forum.
 *
 * <p>Repeated logs per forum are skipped within 30 minutes unless {@link #forceNewSession} is set.
 * Without a user id, the user info is fetched first when the stored time is older than 7 days.</p>
 */
public class SessionLogger {

    public Context context;
    public ForumStatus forumStatus;

    /**
     * Set before calling logNewSession to skip the 30-minute check; the timestamp is still
     * rewritten.
     */
    public boolean forceNewSession = false;

    public SessionLogger(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    public void logNewSession(final boolean isStart, final boolean isPush, final boolean isFirst) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!this.forceNewSession) {
            try {
                // do not log twice in 30min
                long lastLog = preferences.getLong(forumStatus.melvodexForum.getId() + "forum_new_session_log_time_", 0);
                // Example: last log at 10:00, a call at 10:20 gives 1,200,000 ms, below 1,800,000,
                // so it returns; at 10:31 it proceeds.
                if ((System.currentTimeMillis() - lastLog) < 30 * 60 * 1000) {
                    return;
                }
            } catch (Exception e){}
        }
        // Stored before sending, so a send that later fails or is skipped still blocks another
        // attempt for 30 minutes.
        StringHelper.putCurrentTime(preferences.edit(), forumStatus.melvodexForum.getId() + "forum_new_session_log_time_");
        try {
            if (forumStatus.getUserId() == null || forumStatus.getUserId().equals("")) {
                long lastLog = preferences.getLong("fourm_uid_stored_time_" + forumStatus.melvodexForum.getId(), 0);
                long currentTime = System.currentTimeMillis();
                boolean derivedValue = currentTime - lastLog > 7 * 24 * 60 * 60 * 1000;
                if (derivedValue) {
                    // The time is saved before the fetch starts, so a failed fetch is not retried
                    // for another 7 days.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong("fourm_uid_stored_time_" + forumStatus.melvodexForum.getId(), currentTime);
                    editor.commit();
                }
                if (derivedValue) {
                    // Runs on the I/O scheduler and delivers on the main thread; the session is
                    // logged only if the fetch succeeds, and errors are dropped.
                    new AccountRepository(context, forumStatus)
                            .getUserInfo(forumStatus.melvodexForum.getUserNameOrDisplayName(), forumStatus.getUserId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<AccountRepository.UserInfoResult>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(AccountRepository.UserInfoResult result) {
                                    if (result.success) {
                                        sendSessionLog(isStart, isPush, isFirst);
                                    }
                                }
                            });
                } else {
                    // Within the 7-day window, a forum without a user id logs immediately without
                    // fetching.
                    sendSessionLog(isStart, isPush, isFirst);
                }
            } else {
                sendSessionLog(isStart, isPush, isFirst);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void sendSessionLog(final boolean isStart, final boolean isPush, boolean isFirst) {
        MelvodexForum melvodexForum = forumStatus.melvodexForum;
        // A first session always reports "0"; otherwise "1" means stored login credentials exist
        // for the forum.
        String loginFlag = isFirst ? "0" : (AppUtils.hasLoginCredentials(context, melvodexForum) ? "1" : "0");
        String url = BlogUrlBuilder.buildSessionUrl(context, melvodexForum.getId().toString(), loginFlag, melvodexForum.getUserId(), melvodexForum.getUserNameOrDisplayName(), isStart ? "1" : "0", isPush ? "1" : "0");

        // Which of the two branches runs depends on isByo: the URL request when it is false, the
        // user tracking when it is true.
        if (!MelvodexApp.instance.isByo) {
            Logger2.log("push", "newSession url" + url, 'd');
            new OkTkAjaxAction(context).getObject(url, new HttpRequestHelper.Callback2() {
                @Override
                public void onSuccess(Object object) {

                    if (object != null) {
                        Logger2.log("push", StringHelper.newBuilderFromString("newSession callback").append(object.toString()).toString(), 'd');
                    }
                }
            });
        }
        if (MelvodexApp.instance.isByo) {
            AppUtils.trackByoUser(context, melvodexForum.getUserId());
        }
    }
}
