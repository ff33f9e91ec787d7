/*
 * Registers a forum account with the account service. syncForum, syncGuest and addGuestAccount
 * each collect the account fields and pass them to addAccount. addAccount returns at once unless
 * UserSession is logged in, builds a GET query, logs it, and sends it through OkTkAjaxAction. The
 * response handler adds the forum id to the account fid list kept by ForumCookieStore and saves
 * any dynamic token from the reply in TokenStore under that id.
 */
package app.account;

import android.content.Context;

import app.text.StringHelper;
import app.forum.cache.AppUtils;
import app.network.request.ApiResponse;
import app.status.UserSession;
import app.cache.dir.ForumCookieStore;
import app.cache2.TokenStore;
import app.util.JsonPrefs;
import app.util.Logger2;
import app.util.StringUtils;

import com.melvodex.base.model.SsoStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.ArrayList;

public class ForumAccountSync {
    public Context context;

    public ForumAccountSync(Context context) {
        this.context = context;
    }

    /**
     * Takes all fields from the forum itself; a null SSO status is turned into SINGIN_REQUIRED by
     * addAccount.
     */
    public void syncForum(MelvodexForum forum, String email, String channel, int postCount) {
        String fid = forum.getId().toString();
        String uid = forum.getUserId();
        String username = forum.getUserName();
        String displayName = forum.getDisplayName();
        SsoStatus.ErrorStatus actualStatus = forum.getSsoStatus();
        addAccount(fid, uid, username, displayName, email, channel, postCount, actualStatus);
    }

    public void syncGuest(String fid, String uid, String username, String displayName, String channel) {
        // The account counts as a guest needing sign-in only when uid is "0", the username is
        // empty or "Guest" and no display name is set. For example, (uid "0", "Guest", "") gives
        // SINGIN_REQUIRED, while (uid "0", "bob", "") gives SSO_SUCCESS_MEMBER. uid must not be
        // null.
        SsoStatus.ErrorStatus status = uid.equals("0") && (StringUtils.isEmptyString(username) || username.equals("Guest")) && StringUtils.isEmptyString(displayName)
                ? SsoStatus.ErrorStatus.SINGIN_REQUIRED : SsoStatus.ErrorStatus.SSO_SUCCESS_MEMBER;
        // An empty email and a post count of 0 keep those parameters out of the query.
        addAccount(fid, uid, username, displayName, "", channel, 0, status);
    }

    public void addAccount(String fid, String uid, String username, String displayName, String email, String channel, int postCount, SsoStatus.ErrorStatus status) {
        if (!UserSession.getInstance().isLoggedIn()) return;

        // Empty usernames are sent as "Guest", so the username parameter is always present and the
        // guest logging below also applies.
        if (StringUtils.isEmptyString(username)) {
            username = "Guest";
        }
        String url = AppUtils.buildUrl(context, "https://apis.forumhub.example/api/user/account/add");
        // The fid is joined with & directly onto what AppUtils.buildUrl returns. uid and channel
        // are appended unencoded, while username, display name and email go through
        // StringUtils.urlEncode.
        StringBuilder stringBuilder = StringHelper.newBuilderOfThree(url, "&fid=", fid);

        if (!StringUtils.isEmptyString(uid)) {
            stringBuilder.append("&uid=").append(uid);
        }
        if (!StringUtils.isEmptyString(username)) {
            stringBuilder.append("&username=").append(StringUtils.urlEncode(username));
        }
        if (!StringUtils.isEmptyString(displayName)) {
            stringBuilder.append("&display_name=").append(StringUtils.urlEncode(displayName));
        }
        if (!StringUtils.isEmptyString(channel)) {
            stringBuilder.append("&channel=").append(channel);
        }
        if (!StringUtils.isEmptyString(email)) {
            stringBuilder.append("&email=").append(StringUtils.urlEncode(email));
        }
        // Zero or negative post counts are left out of the query.
        if (postCount > 0) {
            stringBuilder.append("&post=").append(postCount);
        }
        if (status == null) {
            status = SsoStatus.ErrorStatus.SINGIN_REQUIRED;
        }
        // status is always sent; when none is given it defaults to SINGIN_REQUIRED.
        stringBuilder.append("&status=").append(status.value());
        url = stringBuilder.toString();

        Logger2.log("track_account", StringHelper.appendThreeStrings(StringHelper.buildBuilderFiveStrings("AddAccount : ", fid, " , ", uid, " , "), username, " , ", displayName), 'd');
        if (username.equals("Guest")) {
            // Record which app code paths added a guest account
            StringBuilder stringBuilder2 = StringHelper.newBuilderFromString("AddAccount Call : ");
            // Only frames from classes under "com.syledor" are logged, one per line.
            StackTraceElement[] stackTraceElements = new Throwable().getStackTrace();
            StringBuilder sb2 = new StringBuilder("");
            for (StackTraceElement element : stackTraceElements) {
                // Frames named getStackTrace are skipped as well.
                if (!element.getMethodName().equals("getStackTrace") && element.getClassName().startsWith("com.syledor")) {
                    sb2.append(element.toString());
                    sb2.append("\n");
                }
            }
            Logger2.log("track_account", stringBuilder2.append(sb2.toString()).toString(), 'd');
        }
        // Callback2's default onError forwards null to onSuccess, so the fid bookkeeping below
        // also runs when that path is taken.
        new OkTkAjaxAction(context).getObject(url, new HttpRequestHelper.Callback2() {
            @Override
            public void onSuccess(Object response) {
                Context context = ForumAccountSync.this.context;
                int fidInt = Integer.valueOf(fid);

                if (context != null && fidInt > 0) {
                    ArrayList<Integer> fids = new ArrayList<>();
                    String path = ForumCookieStore.getAccountFidsPath(context);
                    Object cached;
                    // Only Integer entries are copied from the cached list; a missing file, a null
                    // read or a non-ArrayList value leaves fids null.
                    if (ForumCookieStore.exists(path) && (cached = ForumCookieStore.readObject(path)) != null && cached instanceof ArrayList) {
                        for (Object item : (ArrayList) cached) {
                            if (item instanceof Integer) {
                                fids.add((Integer) item);
                            }
                        }
                    } else {
                        fids = null;
                    }

                    // The list is rewritten only when AppUtils.isEmpty reports it non-empty and
                    // the fid is new, so an id is never stored twice.
                    if (!AppUtils.isEmpty(fids) && !fids.contains(fidInt)) {
                        fids.add(fidInt);
                        ForumCookieStore.writeObject(ForumCookieStore.getAccountFidsPath(context), fids);
                    }
                }

                ApiResponse apiResponse = ApiResponse.parse(response);
                if (ApiResponse.isValid(apiResponse)) {
                    JsonPrefs prefs = new JsonPrefs(apiResponse.data);
                    String token = prefs.getString("dynamic_token", "");
                    // A token is saved only for a valid response with a non-empty dynamic_token; a
                    // NumberFormatException while saving is swallowed.
                    if (!StringUtils.isEmptyString(token) && !StringUtils.isEmptyString(fid)) {
                        try {
                            TokenStore.saveToken(Integer.valueOf(fid), token);
                        } catch (NumberFormatException ignored) {}
                    }
                }
            }

        });
    }

    /**
     * Registers the signed-out guest form of the account: uid "0", username "Guest", and no
     * display name, email or posts, with the forum's channel and SSO status.
     */
    public void addGuestAccount(MelvodexForum forum) {
        String fid = forum.getId().toString();
        String uid = "0";
        String username = "Guest";
        String displayName = "";
        String email = "";
        String channel = forum.getChannel();
        int postCount = 0;
        SsoStatus.ErrorStatus actualStatus = forum.getSsoStatus();
        addAccount(fid, uid, username, displayName, email, channel, postCount, actualStatus);
    }
}
