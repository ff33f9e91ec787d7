package app.account;

import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.HashMap;

import app.network.request.JsonObjectCallback;
import okhttp3.Call;

/**
 * Hands a posted request's JSON answer to the callback (parsed by it first); a failure goes
 * through the action's dispatch, which retries once on the fallback host before reporting it.
 */
public class AjaxResponseCallback extends JsonObjectCallback {
    public final OkTkAjaxAction action;
    public final HttpRequestHelper.Callback2 callback;
    public final String url;
    public final HashMap params;

    public AjaxResponseCallback(OkTkAjaxAction action, HttpRequestHelper.Callback2 callback, String url, HashMap params) {
        this.action = action;
        this.callback = callback;
        this.url = url;
        this.params = params;
    }

    @Override
    public void onResponse(Object response) {
        // With a null callback a success is dropped silently.
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    public Object asyncParseData(Object data) {
        // Without a callback the raw data passes through unparsed.
        return callback != null ? callback.parse(data) : data;
    }

    @Override
    public void onError(Call call, Exception e) {
        // A failure with no callback is dropped; otherwise the url and params let the dispatch
        // resend the same post.
        if (callback != null) {
            OkTkAjaxAction.dispatch(action, url, params, OkTkAjaxAction.Action.PostObject, callback, call, e);
        }
    }
}
