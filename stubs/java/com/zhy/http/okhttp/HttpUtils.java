/*
 * Stand-in for okhttputils (com.zhy, a modified fork that the registry refuses): only the members
 * the app calls, on the served okhttp. The client a call runs on comes from the HttpUtils passed to
 * RequestCall.execute (the app builds those in app.network.request.HttpClients).
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.OkHttpClient;

/** Runs a built call on its client and delivers the result to the callback. */
public interface HttpUtils {

    OkHttpClient getOkHttpClient();

    void execute(RequestCall requestCall, Callback callback);

    void syncExecute(RequestCall requestCall, Callback callback);
}
