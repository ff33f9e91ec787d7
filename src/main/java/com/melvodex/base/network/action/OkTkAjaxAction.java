/*
 * Sends GET and form-POST requests through a shared OkHttp client and hands each JSON reply to the
 * caller's Callback2. Every failure is routed through one static dispatch step. The object methods
 * share the instance's timeout and enabled fields, and each failure handler passes its URL, params
 * and Action tag to dispatch. When enabled is true and the failed URL's scheme-and-host is in a
 * fixed table, dispatch reissues the same kind of request against the mapped backup origin with
 * the same callback. Otherwise it reports the error to the callback.
 */
package com.melvodex.base.network.action;

import android.content.Context;

import app.account.DeleteObjectAltCallback;
import app.account.DeleteObjectCallback;
import app.account.GetArrayCallback;
import app.account.HttpRequestHelper;
import app.account.PostArrayCallback;
import app.network.request.JsonObjectCallback;
import app.network.request.OkHttpManager;
import app.status.UserSession;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.net.URI;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;

public class OkTkAjaxAction {

    /**
     * Held as the application context so a long-lived action object does not keep an Activity
     * alive; it is handed to OkHttpManager.getInstance on every request, retries included.
     */
    public Context context;
    /**
     * Gates the backup-host retry in dispatch; while false, each failure goes straight to the
     * callback's onError.
     */
    public boolean enabled = false;
    /**
     * Applied as both write and read timeout to every request built here or in dispatch; zero or
     * negative leaves the client's own timeouts in place.
     */
    public long timeout = 0L;
    /**
     * Tags a failed request so dispatch knows which builder and callback class to rebuild it with.
     */
    public static enum Action { GetObject, GetArray, PostObject, PostArray, DeleteObject, PutObject, SyncGetObject };
    
    /**
     * Calls getApplicationContext on the argument at once, so a null context throws here rather
     * than at the first request.
     */
    public OkTkAjaxAction(Context context) {
        this.context = context.getApplicationContext();;
    }

    /**
     * Issues an asynchronous GET; a null callback is allowed, in which case failures are dropped
     * without any retry.
     */
    public void getObject(final String url, final HttpRequestHelper.Callback2 callback) {
        RequestCall call = new GetBuilder().url(url).build();
        // The timeout is set on this RequestCall after build, so it affects only this request and
        // not the shared client.
        if (timeout > 0) {
            call.writeTimeOut(timeout);
            call.readTimeOut(timeout);
        }
        call.execute(OkHttpManager.getInstance(context), new JsonObjectCallback() {
            @Override
            public void onResponse(Object response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public Object asyncParseData(Object data) {
                // Lets the caller turn the JSON body into its own model through callback.parse;
                // without a callback the JSONObject is returned as is.
                JSONObject jsonObject = (JSONObject) data;
                return callback != null ? callback.parse(jsonObject) : jsonObject;
            }

            @Override
            public void onError(Call call, Exception e) {
                // Failures reach dispatch, and so can get a backup retry, only when a callback
                // exists.
                if (callback != null) {
                    dispatch(OkTkAjaxAction.this, url, null, Action.GetObject, callback, call, e);
                }
            }
        });
    }
    
    /**
     * Same flow as getObject with a form-encoded POST; params is captured so a retry can resend
     * the identical body.
     */
    public void postObject(final String url, final HashMap<String, String> params, final HttpRequestHelper.Callback2 callback) {
        RequestCall call = new PostFormBuilder().url(url).params(params).build();
        if (timeout > 0) {
            call.writeTimeOut(timeout);
            call.readTimeOut(timeout);
        }
        call.execute(OkHttpManager.getInstance(context), new JsonObjectCallback() {
            @Override
            public void onResponse(Object response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public Object asyncParseData(Object data) {
                JSONObject jsonObject = (JSONObject) data;
                return callback != null ? callback.parse(jsonObject) : jsonObject;
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    dispatch(OkTkAjaxAction.this, url, params, Action.PostObject, callback, call, e);
                }
            }
        });
    }
    
    /**
     * Same as getObject but started through syncExecute instead of execute; the failure is tagged
     * SyncGetObject so a retry also goes through syncGetObject.
     */
    public void syncGetObject(final String url, final HttpRequestHelper.Callback2 callback) {
        RequestCall call = new GetBuilder().url(url).build();
        if (timeout > 0) {
            call.writeTimeOut(timeout);
            call.readTimeOut(timeout);
        }
        call.syncExecute(OkHttpManager.getInstance(context), new JsonObjectCallback() {
            @Override
            public void onResponse(Object response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
            
            @Override
                    public Object asyncParseData(Object data) {
                        JSONObject jsonObject = (JSONObject) data;
                        return callback != null ? callback.parse(jsonObject) : jsonObject;
                    }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    dispatch(OkTkAjaxAction.this, url, null, Action.SyncGetObject, callback, call, e);
                }
            }
        });
    }
    
    /**
     * Called with the instance whose request failed; params is null for the GET-style actions. It
     * either starts one replacement request and returns, or ends in cb.onError.
     */
    public static void dispatch(OkTkAjaxAction ajax, String url, HashMap params, 
            Action actionType, HttpRequestHelper.Callback2 cb, final Call call, Exception e) {
        try {
            String method = null;
            if (call.request().url().toString().contains("api/user/info/")) {
                method = "api/user/info/";
            } else if ("GET".equalsIgnoreCase(call.request().method())) {
                method = call.request().url().toString().replaceAll(".*?\\.com/?(.*?)\\?.*", "$1");
            } else if ("POST".equalsIgnoreCase(call.request().method())) {
                method = call.request().url().toString().replaceAll(".*?\\.com/?(.*?)", "$1");
            }

            HashMap<String, String> param = new HashMap<>();
            param.put("host", call.request().url().host());
            if (method != null) {
                param.put("method", method);
            }
            param.put("uid", String.valueOf(UserSession.getInstance().getUserId()));
            param.put("username", String.valueOf(UserSession.getInstance().getUsername()));
            param.put("reason", e.toString());
        } catch (Exception ex) {
        }

        if (ajax.enabled) {
            // retry the request once against the fallback host
            HashMap<String, String> hosts = new HashMap<>();
            hosts.put("http://apis.forum-service.example", "https://search.forum-service.example");
            hosts.put("https://apis.forum-service.example", "https://search.forum-service.example");
            URI origin = URI.create(url);
            // Built from scheme and host only. For example, a failed URL on the https API origin
            // with path /api/x?y=1 gives the https origin as host, and the retry URL is the backup
            // origin followed by the same /api/x?y=1.
            String host = origin.getScheme() + "://" + origin.getHost();
            String backup = hosts.get(host);
            // The backup origin is not itself a key. If a retried GetObject, PostObject or
            // SyncGetObject request fails too, it comes back here through its own onError, finds
            // no mapping, and falls through to cb.onError, so those actions get one retry.
            if (backup != null) {
                // Each case returns right after starting the retry so cb.onError below is not also
                // called for the original failure.
                switch (actionType) {
                    case GetObject: {
                        ajax.getObject(url.replace(host, backup), cb);
                        return;
                    }
                    case PostObject: {
                        ajax.postObject(url.replace(host, backup), params, cb);
                        return;
                    }
                    case SyncGetObject: {
                        ajax.syncGetObject(url.replace(host, backup), cb);
                        return;
                    }
                    case GetArray:
                    {
                        // Array, delete and put retries are rebuilt here with the same builders
                        // and timeout rules, and handed to callback classes that receive this
                        // instance, the callback and the backup URL.
                        String backupUrl = url.replace(host, backup);
                        RequestCall getCall = new GetBuilder().url(backupUrl).build();
                        if (ajax.timeout > 0) {
                            getCall.writeTimeOut(ajax.timeout);
                            getCall.readTimeOut(ajax.timeout);
                        }
                        getCall.execute(OkHttpManager.getInstance(ajax.context), new GetArrayCallback(ajax, cb, backupUrl));
                        return;
                    }
                    case PostArray:
                    {
                        String backupUrl = url.replace(host, backup);
                        // The original form params are reused so the backup origin receives the
                        // same body.
                        RequestCall postCall = new PostFormBuilder().url(backupUrl).params(params).build();
                        if (ajax.timeout > 0) {
                            postCall.writeTimeOut(ajax.timeout);
                            postCall.readTimeOut(ajax.timeout);
                        }
                        postCall.execute(OkHttpManager.getInstance(ajax.context), new PostArrayCallback(ajax, cb, backupUrl, params));
                        return;
                    }
                    case DeleteObject:
                    {
                        String backupUrl = url.replace(host, backup);
                        // DELETE and PUT retries are built through OtherRequestBuilder with the
                        // method name and carry no params.
                        RequestCall deleteObjCall = new OtherRequestBuilder("DELETE").url(backupUrl).build();
                        if (ajax.timeout > 0) {
                            deleteObjCall.writeTimeOut(ajax.timeout);
                            deleteObjCall.readTimeOut(ajax.timeout);
                        }
                        deleteObjCall.execute(OkHttpManager.getInstance(ajax.context), new DeleteObjectAltCallback(ajax, cb, backupUrl));

                        return;
                    }
                    case PutObject:
                    {
                        String backupUrl = url.replace(host, backup);
                        RequestCall putObjCall = new OtherRequestBuilder("PUT").url(backupUrl).build();
                        if (ajax.timeout > 0) {
                            putObjCall.writeTimeOut(ajax.timeout);
                            putObjCall.readTimeOut(ajax.timeout);
                        }
                        putObjCall.execute(OkHttpManager.getInstance(ajax.context), new DeleteObjectCallback(ajax, cb, backupUrl));
                        return;
                    }
                }
            }
        }
        // Reached when retries are off or the failed origin has no entry in the table; cb is
        // checked again because dispatch is public and may be called with a null callback.
        if (cb != null) {
            cb.onError(call, e);
        }
    }
}
