/*
 * Asks the server for a forum-creation link and reports it through ForumLinkCallback. The callback
 * receives the "link" string from the response data, or an empty string when the response is
 * missing, unsuccessful or has no data.
 */
package app.account.sync;

import android.content.Context;

import app.account.HttpRequestHelper;
import app.forum.cache.AppUtils;
import app.network.request.ApiResponse;

import com.melvodex.base.network.action.OkTkAjaxAction;

public class ProboardsForumCreator {

    public Context context;

    public ProboardsForumCreator(Context context) {
        this.context = context;
    }

    public void createForum(final ForumLinkCallback callback) {
        String url = AppUtils.buildUrl(context, "https://apis.forumhub.example/api/v2/proboards/forum/create");

        OkTkAjaxAction action = new OkTkAjaxAction(context);
        HttpRequestHelper.Callback2 actionCallback = new HttpRequestHelper.Callback2() {
            @Override
            public void onSuccess(Object data) {
                ApiResponse response = ApiResponse.parse(data);
                if (response != null && response.success && response.data != null) {
                    // A data object without "link" also gives "", so a caller cannot tell that
                    // case from a failed response.
                    String link = response.data.optString("link", "");
                    callback.onResult(link);

                } else {
                    callback.onResult("");
                }
            }
        };

        action.getObject(url, actionCallback);

    }

    /**
     * Receives the link text; an empty string stands for every failure path in createForum.
     */
    public interface ForumLinkCallback {
        void onResult(String link);
    }
}
