/*
 * Acts as the Rx emitter action. It builds the config parameters plus the feed id and converts
 * them to strings. It then posts them synchronously to the home feed endpoint with a
 * HomeFeedCallback, which parses the reply and emits to the same emitter.
 */
package app.blog.request;

import android.content.Context;

import app.account.PostObjectCallback;
import app.network.request.OkHttpManager;
import app.text.StringHelper;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Call Home Feed API to fetch, parse and emit data.
 */
public class HomeFeedFetcher implements Action1 {

    public final String feedId;
    public final FeedConfig config;

    public HomeFeedFetcher(FeedConfig config, String feedId) {
        this.config = config;
        this.feedId = feedId;
    }

    @Override
    public void call(Object o) {
        // Action1 is used raw, so the Emitter arrives as an untyped object.
        Emitter emitter = (Emitter) o;
        Context context = config.appContext;
        OkTkAjaxAction action = new OkTkAjaxAction(context);
        HashMap<String, Object> params = StringHelper.buildConfigMap(config.appContext, true,
                true);
        params.put("fid", feedId);
        // The action's timeout is set here and then read back below to set the request's write and
        // read timeouts.
        action.timeout = 10000L;
        HomeFeedCallback callback = new HomeFeedCallback(this, emitter);
        HashMap<String, String> stringParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                // For example, a null feedId leaves fid mapped to null; toString then throws, and
                // fid is left out of the posted parameters.
                stringParams.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e) {
                // entries whose value can't be converted are skipped
            }
        }
        RequestCall call = StringHelper.buildPostRequest("https://apis.feedservice.example/api/home_feed", stringParams);
        long timeout = action.timeout;
        if (timeout > 0L) {
            call.writeTimeOut(timeout);
            call.readTimeOut(action.timeout);
        }
        // PostObjectCallback is given the action and the callback together with the same URL and
        // string parameters.
        call.syncExecute(OkHttpManager.getInstance(action.context),
                new PostObjectCallback(action, callback, "https://apis.feedservice.example/api/home_feed", stringParams));
    }
}
