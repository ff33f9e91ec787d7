/*
 * Adapts an HttpRequestHelper.Callback2 to a GET request returning a JSONArray. The callback's
 * parse result, or the raw array, is passed to onSuccess; errors are dispatched as GetArray.
 */
package app.account;

import com.melvodex.base.network.action.OkTkAjaxAction;

import okhttp3.Call;

import org.json.JSONArray;

import app.network.request.JsonArrayCallback;

public class GetArrayAltCallback extends JsonArrayCallback {
    public final OkTkAjaxAction action;
    public final HttpRequestHelper.Callback2 callback;
    public final String tag;

    // constructors

    public GetArrayAltCallback(OkTkAjaxAction action, HttpRequestHelper.Callback2 callback, String tag) {
        super();

        this.action = action;
        this.callback = callback;
        this.tag = tag;
    }

    // Overrides

    @Override
    public Object asyncParseData(JSONArray data) {
        return callback != null ? callback.parse(data) : data;
    }

    @Override
    public void onError(Call call, Exception e) {
        // A null callback means failures are dropped here rather than dispatched.
        if (callback != null) {
            OkTkAjaxAction.dispatch(action, tag, null, OkTkAjaxAction.Action.GetArray, callback, call, e);
        }
    }

    @Override
    public void onResponse(Object object) {
        if (callback != null) {
            callback.onSuccess(object);
        }
    }
}
