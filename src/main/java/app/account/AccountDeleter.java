/*
 * Deletes a forum account on the server. deleteAccount builds the account delete request from the
 * forum's id, user id and name plus the logout and leave flags, and sends it with an
 * AccountDeleteCallback to handle the result. It then sends a second, unobserved request that
 * removes the forum from the cloud directory. Nothing is sent when no Context is set.
 */
package app.account;

import android.content.Context;
import android.net.Uri;

import app.text.StringHelper;
import app.forum.cache.AppUtils;
import app.util.StringUtils;

import com.melvodex.base.model.MelvodexForum;

public class AccountDeleter {
    
    public Context context;
    
    public AccountDeleter(Context context) {
        this.context = context;
    }
    
    public void deleteAccount(MelvodexForum forum, boolean logout, boolean leaveForum, final DeleteListener listener) {
        int fid = forum.getId();
        // An empty user id becomes 0, which keeps uid out of the delete query and makes the cloud
        // request fall back to the username.
        int uid = StringUtils.isEmptyString(forum.getUserId()) ? 0 : Integer.valueOf(forum.getUserId());
        String username = forum.getUserNameOrDisplayName();
        if (context != null) {
            String url = "https://apis.forumhub.example/api/user/account/delete?fid=" + fid;
            // For fid 12, uid 0, username "a b", logout true and leaveForum false, the query ends
            // ?fid=12&username=a%20b&logout=1&leave=0 before AppUtils.buildUrl processes it.
            if (uid > 0) {
                url += "&uid=" + uid;
            }
            if (!StringUtils.isEmptyString(username)) {
                // The username is added URL encoded.
                url = StringHelper.concatThreeStrings(url, "&username=", Uri.encode(username));
            }
            if (logout) {
                url = StringHelper.concatTwoStrings(url, "&logout=1");
            } else {
                url = StringHelper.concatTwoStrings(url, "&logout=0");
            }
            String url2 = AppUtils.buildUrl(context, leaveForum ? StringHelper.concatTwoStrings(url, "&leave=1") : StringHelper.concatTwoStrings(url, "&leave=0"));
            AppUtils.requestAjaxAction(this.context, url2, new AccountDeleteCallback(this, listener));
            // Sent right after the delete request without waiting for its result, and with a null
            // callback, so its outcome is not observed.
            deleteForumFromCloud(context, String.valueOf(fid), String.valueOf(uid), username);
        }
    }
    
    private void deleteForumFromCloud(Context appContext, String fid, String uid, String username) {
        String url = StringHelper.concatTwoStrings("https://directory.forumhub.example/delete_from_cloud.php?fid=", fid);
        // A uid of "0" or an empty uid means no known user id, so the encoded username identifies
        // the account instead.
        url = AppUtils.buildUrl(appContext, 
            !StringUtils.isEmptyString(uid) && !uid.equals("0") ?
                StringHelper.concatThreeStrings(url, "&uid=", uid) :
                StringHelper.concatThreeStrings(url, "&username=", Uri.encode(username)));
        AppUtils.requestAjaxAction(this.context, url, null);
    }
    
    public interface DeleteListener {
    }
}
