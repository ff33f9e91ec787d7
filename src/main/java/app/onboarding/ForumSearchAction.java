/*
 * Sends a synchronous forum-search POST with configuration parameters and hands the response to a
 * PassThroughCallback bound to the emitter. It also records the current time under a preference
 * key before the request.
 */
package app.onboarding;

import android.preference.PreferenceManager;

import app.account.PostObjectCallback;
import app.network.request.OkHttpManager;
import app.text.StringHelper;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.functions.Action1;

public class ForumSearchAction implements Action1<Emitter> {
    public final ForumRepository repository;

    public ForumSearchAction(ForumRepository repository) {
        this.repository = repository;
    }

    @Override
    public void call(Emitter emitter) {
        // The timestamp is written before the request, so it is recorded even if the request
        // fails.
        StringHelper.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(repository.context).edit(), "last_preload_tk_explore_timemills");
        Map<String,Object> params = StringHelper.buildConfigMap(repository.context, true, true);
        params.put("compact", 1);
        params.put("type", "all");
        OkTkAjaxAction action = new OkTkAjaxAction(repository.context);
        PassThroughCallback callback = new PassThroughCallback(this, emitter);
        HashMap<String, String> stringParams = new HashMap<>();
        // Every value is converted with toString; an entry with a null value throws and is
        // skipped, and the rest are still sent.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                stringParams.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e) {
                // entries whose value cannot be converted are left out
            }
        }
        RequestCall call = StringHelper.buildPostRequest("https://apis.forumhub.example/search_forum_v2", stringParams);
        // Timeouts are applied only when the action's timeout is positive; zero or negative leaves
        // the request defaults.
        long timeout = action.timeout;
        if (timeout > 0L) {
            call.writeTimeOut(timeout);
            call.readTimeOut(action.timeout);
        }
        // Runs synchronously, so the callback and the emission finish before call returns.
        call.syncExecute(OkHttpManager.getClient(action.context),
                new PostObjectCallback(action, callback, "https://apis.forumhub.example/search_forum_v2", stringParams));
    }
}
