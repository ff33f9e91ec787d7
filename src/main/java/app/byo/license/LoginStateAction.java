/*
 * Emits a login-state outcome for one forum into an rx Emitter that arrives as the argument to
 * call. If the user session is logged in and the forum already has a positive user id, false is
 * emitted and the stream completes at once. If the session is logged in but the forum has no user
 * id, a ForumSyncTask is wired to a TokenCallback that holds the emitter. That callback either
 * gets a failed result directly or sits behind a network request for account info. If the session
 * is not logged in, a silent sign-in starts with a SilentTokenCallback that also holds the
 * emitter.
 */
package app.byo.license;

import android.content.Context;

import app.account.signin.AccountSignInHelper;
import app.account.sync.AccountSyncCallback;
import app.account.sync.ForumSyncTask;
import app.network.request.BlogUrlBuilder;
import app.status.UserSession;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;

import rx.Emitter;
import rx.functions.Action1;

/**
 * rx.functions.Action1的call方法的实现
 */
public final class LoginStateAction implements Action1 {

    /**
     * Forum being checked: its user id decides the early exit, and its id keys the silent sign-in.
     */
    public final MelvodexForum forum;

    /**
     * Context used to build both the sync task and the sign-in helper.
     */
    public final Context context;

    /**
     * Action1构造方法
     * @param forum 论坛
     * @param context 上下文
     */
    public LoginStateAction(final MelvodexForum forum, final Context context) {

        this.forum = forum;
        this.context = context;
    }

    @Override
    public void call(final Object o) {

        // The argument must be an rx Emitter; any other object makes this cast throw
        // ClassCastException.
        final Emitter emitter = (Emitter) o;
        final UserSession session = UserSession.getInstance();
        if (session.isLoggedIn()) {

            // A positive forum user id means the forum account is already known, so no sync runs
            // and false is emitted right away.
            if (forum.getUserIdInt() > 0) {

                emitter.onNext(false);
                emitter.onCompleted();
            }
            else {

                final ForumSyncTask task = new ForumSyncTask(context);
                // TokenCallback holds this action and the emitter, so in this branch the sync
                // outcome reaches the stream through that callback, not through this method.
                task.listener = new TokenCallback(this, emitter);
                task.forum = forum;
                final UserSession currentSession = UserSession.getInstance();
                // An account id of 0 counts as no account: the listener gets a failed result and
                // no network request is made.
                if (currentSession != null && currentSession.getAccountId() == 0) {

                    final ForumSyncTask.ForumSyncListener listener = task.listener;
                    if (listener != null) {

                        ((TokenCallback) listener).onSyncResult(false, forum);
                        return;
                    }
                }
                if (currentSession != null && currentSession.isLoggedIn()) {

                    final int accountId = currentSession.getAccountId();
                    final String url = BlogUrlBuilder.buildAccountInfoUrl(task.context, accountId, true, false, false, false, false);
                    final OkTkAjaxAction action = new OkTkAjaxAction(task.context);
                    // AccountSyncCallback is given the whole task, which carries the listener and
                    // the forum set above.
                    action.getObject(url, new AccountSyncCallback(task));
                }
                else {

                    // The session is missing or logged out at this second lookup, so failure is
                    // reported for the task's forum.
                    final ForumSyncTask.ForumSyncListener listener = task.listener;
                    if (listener != null) {

                        ((TokenCallback) listener).onSyncResult(false, task.forum);
                    }
                }
            }
        }
        else {

            final AccountSignInHelper helper = new AccountSignInHelper(context);
            // The forum id is passed as text; the emitter goes along inside SilentTokenCallback,
            // so the sign-in result drives the stream.
            helper.startSilentSignIn(String.valueOf(forum.getId()), new SilentTokenCallback(this, emitter));
        }
    }
}
