/*
 * Handles the account response for a ForumSyncTask and may fill the task's forum from it. parse
 * turns the raw response into a Boolean: it copies an account onto the forum when the account's
 * fid matches and the forum has no positive user id yet. It then saves the forum through
 * ForumCache asynchronously. onSuccess checks whether the object it receives equals true and
 * passes that flag, with the forum, to the task's listener when one is set.
 */
package app.account.sync;

import app.account.HttpRequestHelper;
import app.forum.cache.ForumCache;
import app.network.request.ApiResponse;
import app.util.JsonPrefs;

import com.melvodex.base.model.ForumAccountBean;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountSyncCallback extends HttpRequestHelper.Callback2 {
    public final ForumSyncTask owner;

    public AccountSyncCallback(ForumSyncTask forumSyncTask) {
        this.owner = forumSyncTask;
    }

    @Override
    public void onSuccess(Object obj) {
        if (owner.listener != null) {
            // Only Boolean true counts as a change; false or any other object reports false.
            boolean userNameChange = obj.equals(true);
            owner.listener.onSyncResult(userNameChange, owner.forum);
        }
    }

    @Override
    public Object parse(Object obj) {
        ApiResponse resp = ApiResponse.parse(obj);
        // A response that cannot be parsed, or one rejected by ApiResponse.isValid, yields false,
        // so the listener hears that nothing changed.
        if (resp == null) {
            return false;
        }

        if (!ApiResponse.isValid(resp)) {
            return false;
        }

        JsonPrefs prefs = new JsonPrefs(resp.data);
        boolean updated = false;
        JSONArray accounts = prefs.getJsonArray("accounts", null);
        if (accounts != null && accounts.length() > 0) {
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject object = accounts.optJSONObject(i);

                if (object != null) {
                    ForumAccountBean accountBean = ForumAccountBean.getDataByJson(object);

                    // A matching fid is not enough: the forum's getUserIdInt() must also be zero
                    // or below. Once setUserId has made it positive, later matching entries in the
                    // same array are skipped.
                    if (accountBean != null
                            && accountBean.fid == owner.forum.getId()
                            && owner.forum.getUserIdInt() <= 0) {
                        owner.forum.setUserId(accountBean.uid);
                        owner.forum.setUserName(accountBean.username);
                        owner.forum.setDisplayName(accountBean.displayName);
                        owner.forum.setPostCount(accountBean.postCount);
                        owner.forum.setmUseEmail(accountBean.use_au_email);
                        owner.forum.setSsoStatus(accountBean.status);
                        // Each copied account triggers its own save before the loop moves on.
                        ForumCache.InstanceHolder.INSTANCE.saveForumAsync(owner.forum);
                        updated = true;
                    }
                }

            }
        }

        // Returns true only when an account was copied onto the forum.
        return updated;
    }
}
