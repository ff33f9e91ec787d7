/*
 * Fetches one forum's settings from a fixed HTTP endpoint when subscribed to, acting as the body
 * of an Rx emitter source. call() gathers the app and device parameters, adds the forum id as
 * "fid", and turns every value into text. It then sends a POST whose answer goes to a
 * ForumSettingsSubscriber, which emits the settings or an error.
 */
package app.blog.request;

import app.account.PostObjectCallback;
import app.network.request.OkHttpManager;
import app.network.request.RequestParams;
import app.text.StringHelper;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rx.Emitter;
import rx.functions.Action1;

public class ForumSettingsLoader implements Action1 {

    public final ForumContext context;
    public final String forumId;

    public ForumSettingsLoader(ForumContext context, String forumId) {
        this.context = context;
        this.forumId = forumId;
    }

    @Override
    public void call(Object o) {
        // The argument must be an Rx Emitter, or the cast fails.
        Emitter emitter = (Emitter) o;
        OkTkAjaxAction action = new OkTkAjaxAction(context.context);
        RequestParams requestParams = RequestParams.create(context.context);
        requestParams.addDeviceParams(true, true);
        HashMap configs = requestParams.getAppParams();
        configs.put("fid", forumId);
        ForumSettingsSubscriber callback = new ForumSettingsSubscriber(this, emitter);
        // every parameter is sent as its string form
        HashMap params = new HashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) configs.entrySet()) {
            try {
                // A null value is one case that throws here, because toString() is called on it.
                params.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e) {
                // entries that can't be converted are left out
            }
        }
        RequestCall call = StringHelper.buildPostRequest("https://api.forumapp.example/api/forum/get_settings", params);
        // Both the write and read timeouts take the action's timeout, but only when it is
        // positive. Otherwise the request call keeps its own.
        long timeout = action.timeout;
        if (timeout > 0L) {
            call.writeTimeOut(timeout);
            call.readTimeOut(action.timeout);
        }
        // Runs on the shared OkHttp manager. The same url and params are also handed to the
        // wrapping PostObjectCallback.
        call.syncExecute(OkHttpManager.getInstance(action.context),
                new PostObjectCallback(action, callback, "https://api.forumapp.example/api/forum/get_settings", params));
    }

}
