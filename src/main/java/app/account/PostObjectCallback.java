/*
 * Adapts an HttpRequestHelper.Callback2 to a POST request returning a JSONObject; the posted
 * parameters are kept for error dispatch as PostObject.
 */
package app.account;

import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

import app.network.request.JsonObjectCallback;

/**
 * A network.request task that returns a JSONObject
 */
public class PostObjectCallback extends JsonObjectCallback {
    public final OkTkAjaxAction action;
    public final HttpRequestHelper.Callback2 callback;
    public final String tag;
    public final HashMap params;

    // constructors

    public PostObjectCallback(OkTkAjaxAction action, HttpRequestHelper.Callback2 callback, String tag, HashMap params) {
        super();

        this.action = action;
        this.callback = callback;
        this.tag = tag;
        this.params = params;
    }

    // Overrides

    @Override
    public Object asyncParseData(JSONObject data) {
        return callback != null ? callback.parse(data) : data;
    }

    @Override
    public void onError(Call call, Exception e) {
        // Errors are dispatched only when a callback exists, and the original params go with them.
        if (callback != null) {
            OkTkAjaxAction.dispatch(action, tag, params, OkTkAjaxAction.Action.PostObject, callback, call, e);
        }
    }

    @Override
    public void onResponse(Object data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }
}
