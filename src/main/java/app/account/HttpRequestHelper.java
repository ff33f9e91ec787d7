/*
 * Sends POST requests through an OkTkAjaxAction and defines Callback2, the response callback used
 * by the account classes. postMap hands a string map to the action's postObject. postForm builds
 * the form request itself and executes it with the action's client and timeout.
 */
package app.account;

import android.content.Context;

import app.network.request.OkHttpManager;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class HttpRequestHelper {
    public OkTkAjaxAction ajaxAction;
    
    public HttpRequestHelper(Context context) {
        this.ajaxAction = new OkTkAjaxAction(context);
    }
    
    public void postMap(String url, HashMap<String, ?> params, final Callback2 callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Values are turned into strings; an entry whose value fails toString, such as a null
        // value, is dropped without notice.
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            try {
                map.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception ignored) {
            }
        }
        this.ajaxAction.postObject(url, map, callback);
    }
    
    public void postForm(String url, HashMap<String, ?> params, Callback2 callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            try {
                map.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception ignored) {
            }
        }

        OkTkAjaxAction action = this.ajaxAction;
        RequestCall call = new PostFormBuilder().url(url).params(map).build();
        long timeout = action.timeout;
        // A timeout of 0 or less keeps the client defaults; otherwise the same value sets both the
        // write and read timeouts.
        if (timeout > 0L) {
            call.writeTimeOut(timeout);
            call.readTimeOut(action.timeout);
        }
        call.syncExecute(OkHttpManager.getInstance(action.context), new PostObjectCallback(action, callback, url, map));
    }

    public static abstract class Callback2<T> {
        public abstract void onSuccess(T result);

        public T parse(Object obj) {
            return (T)obj;
        }

        /**
         * Failures are reported as onSuccess(null), so subclasses that don't override onError must
         * handle a null result.
         */
        public void onError(Call call, Exception error) {
            this.onSuccess(null);
        }
    }

    /** A Callback2 for the JSON object the ajax action reads. */
    public static abstract class JsonCallback<T> extends Callback2<T> {
    }
}
