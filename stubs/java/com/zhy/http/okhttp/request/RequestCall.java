/*
 * Stand-in for okhttputils (com.zhy, a modified fork that the registry refuses): only the members
 * the app calls, on the served okhttp. The client a call runs on comes from the HttpUtils passed to
 * RequestCall.execute (the app builds those in app.network.request.HttpClients).
 */
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/** A built request with its own timeouts (milliseconds; 0 keeps the client's). */
public class RequestCall {

    public final OkHttpRequest okHttpRequest;
    public Call call;
    public long readTimeOut;
    public long writeTimeOut;
    public long connTimeOut;

    public RequestCall(OkHttpRequest request) {
        this.okHttpRequest = request;
    }

    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    public RequestCall writeTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
        return this;
    }

    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    public Call buildCall(OkHttpClient client) {
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        call = client.newCall(okHttpRequest.generateRequest());
        return call;
    }

    public Call getCall() {
        return call;
    }

    public void execute(HttpUtils utils, Callback callback) {
        buildCall(utils.getOkHttpClient());
        utils.execute(this, callback);
    }

    /** Runs the call on this thread and gives its response. */
    public Response execute(HttpUtils utils) throws IOException {
        return buildCall(utils.getOkHttpClient()).execute();
    }

    public void syncExecute(HttpUtils utils, Callback callback) {
        buildCall(utils.getOkHttpClient());
        utils.syncExecute(this, callback);
    }
}
