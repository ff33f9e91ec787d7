/*
 * Acts as the Rx source for an email change. It is given an Emitter, builds POST parameters from
 * the config map plus the new email, and converts them to strings. It then runs the request with
 * syncExecute, and EmailUpdateCallback emits the outcome on that emitter.
 */
package app.forum.tasks;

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

public class EmailUpdateTask implements Action1 {
    public final AppContextHolder model;
    public final String email;

    public EmailUpdateTask(AppContextHolder model, String email) {
        this.model = model;
        this.email = email;
    }

    @Override
    public void call(Object o) {
        // The argument must be an Emitter; any other type throws ClassCastException.
        Emitter emitter = (Emitter) o;
        Context context = model.context;
        OkTkAjaxAction action = new OkTkAjaxAction(context);
        HashMap<String, Object> params = StringHelper.buildConfigMap(model.context, true, true);
        params.put("email", email);
        EmailUpdateCallback callback =
                new EmailUpdateCallback(EmailUpdateTask.this, emitter);
        HashMap<String, String> stringParams = new HashMap<>();
        // Values are sent as toString() output. A null value makes toString throw, and the catch
        // drops that key.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                stringParams.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e) {
                // entries without a value are left out
            }
        }
        RequestCall call = StringHelper.buildPostRequest(
                "https://api.forumhub.example/api/user/email/update", stringParams);
        long timeout = action.timeout;
        // Timeouts are applied only when positive; otherwise the request keeps the client's
        // defaults.
        if (timeout > 0L) {
            call.writeTimeOut(timeout);
            call.readTimeOut(action.timeout);
        }
        // PostObjectCallback gets the same URL and parameters as the request and passes the
        // response to EmailUpdateCallback.
        call.syncExecute(OkHttpManager.getClient(action.context),
                new PostObjectCallback(action, callback,
                        "https://api.forumhub.example/api/user/email/update", stringParams));
    }
}
