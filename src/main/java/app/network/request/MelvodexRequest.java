/*
 * Entry point for one engine call. request chooses a JsonPluginEngine or an ApiRequest by plugin
 * type and installs a ResponseListener that stamps the plugin type on every response and logs
 * tracked methods. It then starts the call. methodName, params and pluginType are overwritten by
 * each request, and the failure path reads the current values. Exceptions thrown while the call is
 * started become a failed EngineResponse sent to the same EngineListener.
 */
package app.network.request;

import android.content.Context;

import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;

public class MelvodexRequest {

    /**
     * Methods whose successful responses are logged to MelvodexTracker, each followed by an extra
     * "Ads Page Track" event.
     */
    public static List<String> trackedMethods = Arrays.asList(
            "get_thread", "get_thread_by_post", "get_thread_by_unread", "get_announcement"
    , "get_topic", "get_unread_topic", "get_latest_topic", "get_participated_topic", "get_subscribed_topic");

    public int limit;
    public int offset;
    public String methodName = "";
    public Object params = new Object();
    public ForumStatus forum;
    public Context context;
    public MelvodexEngine.PluginType pluginType;
    public EngineListener listener;
    public BaseRequest engine;
    public ObjectConverter resultHandler;
    public MelvodexRequest(EngineListener engineListener, ForumStatus forumStatus, Context context, ObjectConverter requestConfig) {
        this.listener = engineListener;
        this.forum = forumStatus;
        // Only the application context is kept, so the request does not hold a reference to an
        // Activity.
        this.context = context.getApplicationContext();
        this.resultHandler = requestConfig;
    }

    public void request(String methodName, Object params, String action, MelvodexEngine.CallMethod callMethod, MelvodexEngine.PluginType type) {
        this.methodName = methodName;
        this.params = params;
        this.pluginType = type;
        if (this.pluginType == MelvodexEngine.PluginType.JSON) {
            this.engine = new JsonPluginEngine(context, forum, action, listener, resultHandler, methodName, params);
        } else {
            // Every plugin type other than JSON, including null, goes through ApiRequest.
            this.engine = new ApiRequest(context, forum, action, listener, resultHandler, methodName, params);
        }
        // limit and offset must be set before request and must both be nonzero. For example, limit
        // 3 with offset 0 leaves the engine's retryCount and priority unchanged.
        if (limit != 0 && offset != 0) {
            engine.retryCount = limit;
            engine.priority = offset;
        }

        try {
            // This listener is assigned after the engine is built and before startCall, so it is
            // in place when the engine's callbacks fire.
            engine.listener = new BaseRequest.ResponseListener() {
                @Override
                public void onSuccess(EngineResponse response) {
                    // Tracking happens only on success.
                    if (trackedMethods.contains(methodName)) {
                        MelvodexTracker.getInstance().logEvent2(methodName);
                        MelvodexTracker.getInstance().logEvent2("Ads Page Track");
                    }
                    // Unlike EngineListenerAdapter, this path stamps the plugin type on successful
                    // responses.
                    response.setPluginType(pluginType);
                    if (listener != null) {
                        listener.onEngineResponse(response);
                    }

                }

                @Override
                public void onFailure(Call call, Exception e) {
                    EngineResponse engineResponse = new EngineResponse();
                    engineResponse.setMethod(MelvodexRequest.this.methodName);
                    engineResponse.setPluginType(pluginType);
                    engineResponse.setErrorMessage(EngineResponse.defaultErrorMsg(context, MelvodexRequest.this.methodName, forum.melvodexForum, e));
                    engineResponse.setSuccess(false);
                    // The same classification as EngineListenerAdapter: interrupted I/O, execution
                    // and timeout exceptions give result reason 4097.
                    if (e instanceof InterruptedIOException
                            || e instanceof ExecutionException
                            || e instanceof TimeoutException) {
                        engineResponse.setResultReason(4097);
                    }
                    if (listener != null) {
                        listener.onEngineResponse(engineResponse);
                    }
                }
            };
            // Any call method other than ASNC, including null, runs synchronously as SNC.
            if (MelvodexEngine.CallMethod.ASNC == callMethod) {
                engine.startCall(MelvodexEngine.CallMethod.ASNC, false);
            } else {
                engine.startCall(MelvodexEngine.CallMethod.SNC, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            EngineResponse engineResponse = new EngineResponse();
            engineResponse.setMethod(this.methodName);
            engineResponse.setPluginType(this.pluginType);
            engineResponse.setErrorMessage(EngineResponse.defaultErrorMsg(context, this.methodName, forum.melvodexForum, e));
            engineResponse.setSuccess(false);
            if (listener != null) {
                listener.onEngineResponse(engineResponse);
            }
        }
    }
}
