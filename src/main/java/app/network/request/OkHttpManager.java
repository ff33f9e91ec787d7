/*
 * Runs prepared OkHttp calls and routes every outcome to the call's Callback, substituting the
 * library default when none is given. Both paths record the status code, treat 400 to 599 as
 * errors, parse the body and, for a TkBaseCallback, run asyncParseData before delivery; a result
 * is then followed by onResponse and onAfter, a failure by onError and onAfter.
 */
package app.network.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.TkBaseCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Singleton {@link HttpUtils} implementation backed by one {@link OkHttpClient}.
 *
 * <p>Asynchronous calls deliver their results on the main thread; synchronous calls deliver them
 * on the calling thread.</p>
 */
public class OkHttpManager implements HttpUtils{

    public Handler handler;
    /**
     * One client shared by every call through this instance, with retry on connection failure
     * enabled.
     */
    public OkHttpClient client;
    public static OkHttpManager instance;
    
    public OkHttpManager(Context context) {

        OkHttpClient.Builder builder = HttpClients.newBuilder();
        builder.retryOnConnectionFailure(true);
        client = builder.build();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check stops two threads that both saw null from building two clients. Later
     * calls return the existing instance whatever Context they pass.
     */
    public static OkHttpManager getInstance(Context context){
        if (instance == null){
            synchronized (OkHttpManager.class){
                if(instance==null){
                    instance = new OkHttpManager(context);
                }
            }
        }
        return  instance;
    }

    public static OkHttpManager getClient(Context context) {
        return getInstance(context);
    }

    @Override
    public OkHttpClient getOkHttpClient(){
        return client;
    }

    /**
     * Executes request asynchronously (non-blocking)
     */
    @Override
    public void execute(final RequestCall requestCall, Callback callback)
    {
        if (callback == null)
            callback = Callback.CALLBACK_DEFAULT;
        final Callback finalCallback = callback;
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                postError(call, e, finalCallback);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                // Runs on an OkHttp worker thread; recording the code first lets the callback see
                // it even when the response is rejected.
                finalCallback.setStatusCode(response.code());
                // Only 400 to 599 are rejected; any other code, such as 304, goes on to parsing.
                if (response.code() >= 400 && response.code() <= 599) {
                    postError(call, new RuntimeException("StatusCode Non-200"), finalCallback);
                    return;
                }
                try {
                    // Parsing, including asyncParseData, happens here on the worker thread so only
                    // delivery is posted to the main thread.
                    Object o = finalCallback.parseNetworkResponse(response);
                    if (finalCallback instanceof TkBaseCallback) {
                        o = ((TkBaseCallback)finalCallback).asyncParseData(o);
                    }
                    if (finalCallback != null) {
                        handler.post(new ResponseDeliveryTask(OkHttpManager.this, finalCallback, o));
                    }
                } catch (Exception e) {
                    // A parse failure is posted like a network failure, so the callback still gets
                    // onError and onAfter on the main thread.
                    postError(call, e, finalCallback);
                }
            }
        });
    }

    /**
     * Executes request synchronously (blocking)
     */
    @Override
    public void syncExecute(final RequestCall requestCall, Callback callback)
    {
        if (callback == null)
            callback = Callback.CALLBACK_DEFAULT;
        Response response;
        try {
            // Blocks the calling thread until the response arrives or the call fails.
            response = requestCall.getCall().execute();
            callback.setStatusCode(response.code());
            if (response.code() >= 400 && response.code() <= 599) {
                notifyError(requestCall.getCall(), new RuntimeException("StatusCode Non-200"), callback);
                return;
            }
            try {
                Object o = callback.parseNetworkResponse(response);
                if (callback instanceof TkBaseCallback) {
                    o = ((TkBaseCallback)callback).asyncParseData(o);
                }
                // An exception thrown inside onResponse or onAfter is caught below too, so onError
                // and another onAfter would then run.
                callback.onResponse(o);
                callback.onAfter();
            } catch (Exception e) {
                notifyError(requestCall.getCall(), e, callback);
            }
        } catch (Exception e1) {
            // Covers failures of execute itself, such as I/O errors.
            notifyError(requestCall.getCall(), e1, callback);
        }
    }

    /**
     * Posts the error and completion callbacks to the main thread
     */
    public void postError(final Call call, final Exception e, final Callback callback) {
        if (callback == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
                callback.onAfter();
            }
        });
    }

    /**
     * Runs the error and completion callbacks on the current thread
     */
    public void notifyError(Call call, Exception e, Callback callback) {
        if (callback == null) return;
        callback.onError(call, e);
        callback.onAfter();
    }

}
