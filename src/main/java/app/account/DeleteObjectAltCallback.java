/*
 * Adapts an HttpRequestHelper.Callback2 to a JSON-object delete request. Parsing is delegated to
 * the callback when there is one, else the raw JSONObject is passed on; errors go to
 * OkTkAjaxAction.dispatch tagged DeleteObject.
 */
package app.account;

import com.melvodex.base.network.action.OkTkAjaxAction;

import okhttp3.Call;

import org.json.JSONObject;

import app.network.request.JsonObjectCallback;

/**
 * A network.request task that returns a JSONObject
 */
public class DeleteObjectAltCallback extends JsonObjectCallback {
    public final OkTkAjaxAction action;
    public final HttpRequestHelper.Callback2 callback;
    public final String tag;

    // constructors

    public DeleteObjectAltCallback(OkTkAjaxAction action, HttpRequestHelper.Callback2 callback, String tag) {
        super();

        this.action = action;
        this.callback = callback;
        this.tag = tag;
    }

    // Overrides

    @Override
    public Object asyncParseData(JSONObject data) {
        return callback != null ? callback.parse(data) : data;
    }

    @Override
    public void onError(Call call, Exception e) {
        if (callback != null) {
            // There are no request parameters for a delete, so null goes in their place.
            OkTkAjaxAction.dispatch(action, tag, null, OkTkAjaxAction.Action.DeleteObject, callback, call, e);
        }
    }

    @Override
    public void onResponse(Object data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }
}
