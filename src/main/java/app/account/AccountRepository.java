/*
 * Builds Rx observables that load a forum user's info and sign the user out of a forum, each
 * running its network call only when subscribed. Both tasks share the forum status and application
 * context that the constructor stores, and they report back through an Rx emitter handed to a
 * response handler. Logout clears saved credentials, preferences, cookies, cached files and
 * subscriptions in a fixed order before sending logout_user. The nested result classes carry the
 * parsed replies for the response handlers.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melvodex.base.cache.dao.SubforumDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.ForumUser;
import com.melvodex.base.model.SsoStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

import app.cache.dir.ForumCookieStore;
import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.status.UserSession;
import app.util.StringUtils;

/**
 * Loads the forum user's info and signs the user out of a forum.
 */
public class AccountRepository extends SignInRequest {

    /**
     * Taken from the forum status at construction; the logout steps read and change this object.
     */
    public MelvodexForum melvodexForum;

    /**
     * Stores the application context rather than the one passed in, so the Rx tasks that keep this
     * repository do not hold onto a shorter-lived context.
     */
    public AccountRepository(Context context, ForumStatus status) {
        this.forum = status;
        this.context = context.getApplicationContext();
        this.melvodexForum = forum.melvodexForum;
    }

    /**
     * Nothing is sent until a subscriber arrives; BUFFER keeps emitted values queued if the
     * subscriber is slower than the response.
     */
    public Observable<UserInfoResult> getUserInfo(String userName, String reserve) {
        return Observable.create(new UserInfoTask(this, userName, reserve), Emitter.BackpressureMode.BUFFER);    }

    /**
     * deleteTkAccount selects the full local cleanup path in LogoutAction; when false, only the
     * server logout is attempted.
     */
    public Observable<Boolean> logout(final boolean deleteTkAccount) {
        return Observable.create(new LogoutAction(this, deleteTkAccount), Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Sends get_user_info for one user name, with an optional second parameter; UserInfoAction
     * receives the reply and the emitter.
     */
    public static class UserInfoTask implements Action1 {

        public final AccountRepository accountRepository;
        public final String userName;
        public final String reserve;

        public UserInfoTask(AccountRepository accountRepository, String userName, String reserve) {
            this.accountRepository = accountRepository;
            this.userName = userName;
            this.reserve = reserve;
        }

        @Override
        public void call(Object o) {
            Emitter emitter = (Emitter) o;
            byte[] bytes = null;
            MelvodexEngine engine = new MelvodexEngine(new app.account.UserInfoAction(this, emitter), accountRepository.forum, accountRepository.context, null);
            ArrayList list = new ArrayList<>();
            // A null userName throws here and again in the fallback, so bytes stays null and an
            // empty byte array is sent instead.
            try {
                bytes = userName.getBytes(StandardCharsets.UTF_8);
            } catch (Exception e1) {
                try {
                    bytes = userName.getBytes();
                } catch (Exception e2) {
                }
            }
            // The name is always sent as a byte array, never as a String, e.g. "Bob" becomes 3
            // bytes and "" becomes an empty array.
            if (bytes != null && bytes.length != 0) {
                list.add(bytes);
            } else {
                list.add("".getBytes());
            }
            // The second parameter is sent only when the forum supports user ids and reserve is
            // non-empty; otherwise the list holds just the name.
            if (accountRepository.forum.isSupportUserId() && !StringUtils.isEmptyString(reserve)) {
                list.add(reserve);
            }
            engine.call("get_user_info", list);
        }
    }

    /**
     * Signs out one forum, optionally wiping local account data first, then sends logout_user if
     * the forum status allows it.
     */
    public static class LogoutAction implements Action1 {

        public final AccountRepository accountRepository;
        public final boolean deleteTkAccount;

        public LogoutAction(AccountRepository accountRepository, boolean deleteTkAccount) {
            this.accountRepository = accountRepository;
            this.deleteTkAccount = deleteTkAccount;
        }

        @Override
        public void call(Object o) {
            Emitter emitter = (Emitter) o;
            // Local cleanup runs only when deletion was asked for and the forum is not a Ttg
            // forum; otherwise the code goes straight to the server logout.
            if (deleteTkAccount && !accountRepository.forum.melvodexForum.isTtg()) {
                AccountRepository repository = accountRepository;
                boolean deleteTk = deleteTkAccount;
                EmitterListener listener = new EmitterListener(this, emitter);
                AppUtils.clearSignInKeys(repository.context, repository.melvodexForum);
                String url = repository.melvodexForum.getUrl();
                String forumId = repository.melvodexForum.getId().toString();
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(repository.context).edit();
                // Saved values are keyed both by forum URL and by forum id, so each pair of
                // prefixes has to be removed.
                editor.remove(url + "|username");
                editor.remove(url + "|password");
                editor.remove(url + "|inbox");
                editor.remove(url + "|outbox");
                editor.remove(forumId + "|username");
                editor.remove(forumId + "|password");
                editor.remove(repository.melvodexForum.getId().toString() + "|inbox");
                editor.remove(repository.melvodexForum.getId().toString() + "|outbox");
                editor.remove(repository.melvodexForum.getId().toString() + "|last_visit_time");
                editor.remove(repository.melvodexForum.getId() + "forum_new_session_log_time_");
                // The subforum list timestamp is removed under both its per-user key and its
                // per-forum key.
                editor.remove("cache_subforumlist_time" + repository.melvodexForum.getId() + repository.melvodexForum.getUserId());
                editor.remove("cache_subforumlist_time" + repository.melvodexForum.getId());
                editor.apply();
                Context context = repository.context;
                int id = repository.melvodexForum.getId();
                ForumCookieStore.deletePath(ForumCookieStore.getForumDataDir(context) + "/" + id);
                // In the standalone app, every subscribed subforum is marked unsubscribed and
                // written back in one transaction; a failure is ignored and cleanup continues.
                if (MelvodexApp.Config.isStandaloneApp) {
                    int subforumForumId = repository.melvodexForum.getId();
                    SubforumDao subforumDao = TkForumDaoCore.getSubforumDao();
                    try {
                        List<Subforum> subscribeSubforums = subforumDao.getSubscribeSubforums(subforumForumId);
                        for (Subforum subforum : subscribeSubforums) {
                            subforum.setSubscribe(Boolean.FALSE);
                        }
                        subforumDao.insertOrReplaceInTx(subscribeSubforums);
                    } catch (Exception e1) {
                    }
                }
                // The user data folder is found by the current user or display name, so this has
                // to run before the name is cleared below.
                ForumCookieStore.deletePath(ForumCookieStore.getUserDataDir(repository.context, repository.melvodexForum.getUrl(), repository.melvodexForum.getUserNameOrDisplayName()));
                ForumCookieStore.clearForumCookies(repository.context, url);
                ForumCache forumCache = ForumCache.InstanceHolder.INSTANCE;
                repository.melvodexForum.setUserName(null);
                repository.melvodexForum.setRawPassword(null);
                // Standalone builds mark the account state "0" and save; otherwise the
                // account-deletion path decides what is saved.
                if (MelvodexApp.Config.isStandaloneApp) {
                    AppUtils.updateAccountState(repository.context, "0");
                    forumCache.saveForumAsync(repository.melvodexForum);
                } else if (deleteTk) {
                    AccountDeleter deleter = new AccountDeleter(repository.context);
                    // A forum past Ttg stage 1 with a bound tid is also removed from the cache and
                    // unfollowed, and the feed list is told to refresh.
                    if (repository.melvodexForum.isTtgStageOver1() && repository.forum.isHasBindTid()) {
                        forumCache.removeForum(repository.context, repository.melvodexForum);
                        AppUtils.postFollowForumEvent(String.valueOf(repository.melvodexForum.getId()), false);
                        AppUtils.postAction("com.syledor.tapatalkpro.activity|refresh_feedlist");
                        deleter.deleteAccount(repository.melvodexForum, false, true, listener);
                    } else {
                        // deleteAccount receives the forum before its user fields are blanked and
                        // saved here.
                        deleter.deleteAccount(repository.melvodexForum, true, false, listener);
                        MelvodexForum melvodexForum = repository.melvodexForum;
                        melvodexForum.setUserId("");
                        melvodexForum.setUserName("");
                        melvodexForum.setDisplayName("");
                        melvodexForum.setRawPassword(null);
                        melvodexForum.setUserIconUrl("");
                        melvodexForum.setmUseEmail("0");
                        // An unconfirmed email sets CONFIRM_MELVODEX_EMAIL; a confirmed one sets
                        // SINGIN_REQUIRED.
                        melvodexForum.setSsoStatus(!UserSession.getInstance().isEmailConfirmed() ? SsoStatus.ErrorStatus.CONFIRM_MELVODEX_EMAIL
                                : SsoStatus.ErrorStatus.SINGIN_REQUIRED);
                        forumCache.saveForumAsync(repository.melvodexForum);
                    }
                } else {
                    forumCache.saveForumAsync(repository.melvodexForum);
                }
            }
            ForumStatus status = accountRepository.forum;
            // The emitter gets its value along this path only through LogoutResponseHandler, which
            // runs when this check passes.
            if (status != null && !status.isTtgUnfollowNeedDeleteAccount()) {
                new MelvodexEngine(new LogoutResponseHandler(this, emitter), accountRepository.forum, accountRepository.context, null)
                        .callSyncList("logout_user", new ArrayList<>());
            }
        }
    }

    public static class UnreadCounts {
        public int inboxUnreadCount;
        public int subscribedTopicUnreadCount;
    }

    public static class ResultInfo {
        public boolean success;
        public String resultText;
    }

    public static class UserInfoResult extends SignInParams {
        public ForumUser user;
        public boolean success;
        public int resultReason;
        public String errorMessage;
        public String resultUrl;
    }
}
