/*
 * Parses the reply that lists ignored discussions and passes the page to the presenter's listener,
 * which is cast to the ignore-discussion page listener type. A list is passed only for a
 * successful response that has data. A null reply, a failed response, or a list value that is not
 * an array passes null.
 */
package app.forum.tasks;

import com.syledor.tapatalkpro.settings.FeedIgnoreDiscussionActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;
import app.post.data.ImageInfo;
import app.util.JsonPrefs;

public class IgnoreListCallback extends HttpRequestHelper.Callback2 {
    public final IgnoreDiscussionPresenter host;

    @Override
    public void onSuccess(Object data) {
        JSONObject response = (JSONObject) data;
        // A missing presenter throws NullPointerException before any listener call.
        if (host == null) throw null;
        if (response == null) {
            ((FeedIgnoreDiscussionActivity.PageListener) host.listener).onPageLoaded(null);
        } else {

            ApiResponse resp = ApiResponse.parse(response);
            if (resp != null && resp.success && resp.data != null) {
                JSONObject jsonObject = resp.data;
                ArrayList<ImageInfo> list = new ArrayList();
                // Data without a list key yields an empty list rather than null.
                if (jsonObject.has("list")) {
                    JSONArray ignoreArray = jsonObject.optJSONArray("list");
                    if (ignoreArray == null) {
                        ((FeedIgnoreDiscussionActivity.PageListener) host.listener).onPageLoaded(null);
                        return;
                    }

                    for (int i = 0; i < ignoreArray.length(); ++i) {
                        // Each item reuses ImageInfo fields: label holds fid, value holds pid, url
                        // holds tid, and caption holds the topic title. Each defaults to an empty
                        // string.
                        JSONObject itemJson = ignoreArray.optJSONObject(i);
                        JsonPrefs itemPrefs = new JsonPrefs(itemJson);
                        ImageInfo info = new ImageInfo();
                        info.label = itemPrefs.getString("fid", "");
                        info.value = itemPrefs.getString("pid", "");
                        info.url = itemPrefs.getString("tid", "");
                        info.caption = itemPrefs.getString("topic_title", "");
                        list.add(info);
                    }
                }

                ((FeedIgnoreDiscussionActivity.PageListener) host.listener).onPageLoaded(list);
            } else {
                ((FeedIgnoreDiscussionActivity.PageListener) host.listener).onPageLoaded(null);
            }
        }
    }

    public IgnoreListCallback(IgnoreDiscussionPresenter host) {
        this.host = host;
    }
}
