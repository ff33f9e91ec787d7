/*
 * Follows the given users. It records them in the local follow-user DAO, then posts the account's
 * au id, token and target ids as string parameters. The server's answer, parsed into an
 * ApiResponse, goes to an optional callback.
 */
package app.forum.tasks;

import android.content.Context;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;
import app.network.request.RequestParams;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.HashMap;
import java.util.Map;

public class FollowUserAction {

    public Context context;

    public interface FollowUserCallback {
        void onFollowResult(ApiResponse response);
    }

    public FollowUserAction(Context context) {
        this.context = context;
    }

    public void followUsers2(String userIds,
                             final FollowUserCallback callback) {
        // The local record is written before the request and is kept whatever the server answers.
        TkForumDaoCore.getFollowUserDao().followUsers(userIds);

        RequestParams params = RequestParams.create(context);
        params.addAuId();
        params.addToken();
        HashMap<String, Object> map = params.getAppParams();

        map.put("target_au_ids", userIds);
        OkTkAjaxAction action = new OkTkAjaxAction(context);
        HttpRequestHelper.Callback2 requestCallback = new HttpRequestHelper.Callback2() {
            @Override
            public void onSuccess(Object response) {
                // Without a callback the answer is dropped.
                if (callback != null) {
                    callback.onFollowResult(ApiResponse.parse(response));
                }
            }
        };
        // Values are sent as strings; entries that cannot be converted are skipped
        HashMap stringParams = new HashMap<>();
        // For example, a null value throws NullPointerException in toString, so its key is absent
        // from the posted map.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            try {
                stringParams.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e) {}
        }
        action.postObject("https://apis.example/api/user/multi_follow", stringParams, requestCallback);
    }
}
