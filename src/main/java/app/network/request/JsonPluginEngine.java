/*
 * Sends a JSON-plugin request. startCall builds a JsonPluginCallback, gathers the action and extra
 * arguments into POST parameters, and runs the call through the TkHttpUtils that EngineCache holds
 * for the forum. The call runs either asynchronously or on the calling thread. On success the
 * callback copies login state and forum status back into this engine, runs processResponse and
 * converts the result. For methods that need a login, it reports success only when
 * AppUtils.ensureLoginSafe returns true. buildUrl forms the endpoint from the forum's plugin URL,
 * folder and action.
 */
package app.network.request;

import android.content.Context;

import app.forum.cache.AppUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.zhy.http.okhttp.builder.PostJsonBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.CipherSuite;

public class JsonPluginEngine extends BaseRequest {

    public JsonPluginEngine(Context context, ForumStatus forumStatus, String jsonReq,
                      EngineListener listener, ObjectConverter callback, String methodName, Object param) {
        super(context, forumStatus, jsonReq, listener, callback, methodName, param);
    }

    @Override
    public void startCall(MelvodexEngine.CallMethod method, boolean isSinglePost) {
        this.method = method;
        // The extra arguments must be a LinkedHashMap. Any other type throws ClassCastException
        // here, which MelvodexRequest catches and reports as a failed response.
        LinkedHashMap<String, Object> extra = (LinkedHashMap<String, Object>) this.extra;
        callback = new JsonPluginCallback(action, extra, forumStatus, requestConfig) {
            @Override
            public void onError(Call call, Exception e) {
                // Single-post calls skip reportError but still notify the listener.
                if (!isSinglePost) {
                    reportError(e);
                }
                if (JsonPluginEngine.this.listener != null) {
                    JsonPluginEngine.this.listener.onFailure(call, e);
                }
            }
            @Override
            public void onResponse(Object data) {
                // isLoggedIn returns the login flag that parseNetworkResponse read from the
                // response headers.
                setInProgress(((JsonPluginCallback) callback).isLoggedIn());
                // The forum status held by the callback becomes this engine's forum status before
                // processResponse runs.
                JsonPluginEngine.this.forumStatus = ((JsonPluginCallback) callback).forumStatus;
                EngineResponse response = (EngineResponse) data;
                processResponse(false, response);
                // Calls that are not single-post and need a login reach onSuccess only when
                // ensureLoginSafe returns true; otherwise nothing is delivered from here.
                if (!isSinglePost && AppUtils.isRequiringLogin(method, forumStatus)) {
                    if (AppUtils.ensureLoginSafe(context, forumStatus, JsonPluginEngine.this, engineListener,
                            JsonPluginEngine.this.method)) {
                        // Inside this anonymous callback, listener is PluginCallback's
                        // ObjectConverter field, which shadows the engine's listener. When it is
                        // set, it converts the raw response before delivery.
                        if (listener != null) {
                            response.setResponse(listener.convert(response.getResponse()));
                        }
                        JsonPluginEngine.this.listener.onSuccess(response);
                    }
                } else {
                    if (listener != null) {
                        response.setResponse(listener.convert(response.getResponse()));
                    }
                    JsonPluginEngine.this.listener.onSuccess(response);
                }
            }
        };
        EngineCache cache = EngineCache.InstanceHolder.INSTANCE;
        TkHttpUtils h = cache.getEngine(context, forumStatus.melvodexForum);
        HashMap params = new HashMap<>();
        params.put("method_name", action);
        // Nested LinkedHashMap values are passed as maps. Every other value is converted with
        // toString, so an Integer 20 is sent as "20". Values must therefore be non-null.
        for (Object key : extra.keySet()) {
            if (extra.get(key) instanceof LinkedHashMap) {
                params.put(key, extra.get(key));
            } else {
                params.put(key, extra.get(key).toString());
            }
        }
        CipherSuite[] suites = TkHttpUtils.cipherSuites;
        requestCall = new PostJsonBuilder().url(url)
                .headers(buildHeaders()).params(params).build();
        setTimeouts(retryCount, priority);
        // ASNC enqueues the call and posts the results to the main thread. Any other method
        // blocks, and the callbacks run on the current thread.
        if (MelvodexEngine.CallMethod.ASNC == this.method) {
            requestCall.execute(h, callback);
        } else {
            requestCall.syncExecute(h, callback);
        }
    }

    //拼接插件地址
    @Override
    public String buildUrl() {
        // For example, plugin URL P, folder F and action get_config give
        // "P/F/melvodex.php?method=get_config".
        return forumStatus.getPluginUrl() +
                "/" +
                forumStatus.melvodexForum.getFolder() +
                "/melvodex.php?method=" +
                action;
    }
}
