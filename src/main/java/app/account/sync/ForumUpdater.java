/*
 * Wraps a single-field forum update in an rx Observable. updateForum creates a ForumUpdateTask; on
 * subscription its call builds a POST form and runs it through syncExecute. The attached
 * ForumUpdateCallback emits one ApiResponse or null and completes. The form carries the device
 * fields, app_id, version, fid and one caller-chosen key and value pair.
 */
package app.account.sync;

import android.content.Context;

import app.account.PostObjectCallback;
import com.syledor.tapatalkpro.MelvodexApp;
import app.network.request.ApiResponse;
import app.network.request.OkHttpManager;
import app.network.request.RequestParams;
import app.text.StringHelper;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

public class ForumUpdater {

    public Context context;

    public ForumUpdater(Context context) {
        this.context = context.getApplicationContext();
    }

    public final Observable<ApiResponse> updateForum(
            final String fid, final String key, final String value) {
        // With BUFFER, the single item is kept until the subscriber requests it.
        return Observable.create(
                new ForumUpdateTask(this.context, fid, key, value), Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Each instance holds one request's inputs, and every run of call posts them again.
     */
    public static class ForumUpdateTask implements Action1 {
        private final Context context;
        private final String fid;
        private final String key;
        private final String value;

        ForumUpdateTask(Context context, String fid, String key, String value) {
            this.context = context;
            this.fid = fid;
            this.key = key;
            this.value = value;
        }

        @Override
        public void call(Object obj) {
            Emitter emitter = (Emitter) obj;
            RequestParams params = RequestParams.create(this.context);
            // Device fields go in first; app_id and version are put afterwards and replace any
            // device field with the same name.
            params.addDeviceParams(true, true);
            params.params.put("app_id", MelvodexApp.instance.getApiVersion());
            params.params.put("version", MelvodexApp.instance.buildNumber);
            HashMap<String, Object> paramsMap = params.params;
            paramsMap.put("fid", this.fid);
            // The key becomes a form field name. For example, updateForum("42", "name", "Cooks")
            // sends fid=42 and name=Cooks; a key of "fid" would replace the fid put just before
            // it.
            paramsMap.put(this.key, this.value);

            OkTkAjaxAction action = new OkTkAjaxAction(this.context);
            ForumUpdateCallback callback = new ForumUpdateCallback(this, emitter);
            HashMap<String, String> requestParams = new HashMap<>();
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                try {
                    // An entry with a null value throws in toString() and is dropped from the
                    // form.
                    requestParams.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                }
            }
            String url = "https://apis.forumhub.example/api/forum/update";
            RequestCall requestCall = StringHelper.buildPostRequest(url, requestParams);
            // No timeout is set on this action, so these setters run only if OkTkAjaxAction starts
            // with a positive timeout.
            if (action.timeout > 0) {
                requestCall.writeTimeOut(action.timeout);
                requestCall.readTimeOut(action.timeout);
            }
            requestCall.syncExecute(
                    OkHttpManager.getInstance(action.context),
                    new PostObjectCallback(action, callback, url, requestParams));
        }


    }
}
