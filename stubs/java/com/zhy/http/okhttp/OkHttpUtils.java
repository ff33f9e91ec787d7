/*
 * Stand-in for okhttputils (com.zhy, a modified fork that the registry refuses): only the members
 * the app calls, on the served okhttp. The client a call runs on comes from the HttpUtils passed to
 * RequestCall.execute (the app builds those in app.network.request.HttpClients).
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

public final class OkHttpUtils {

    private OkHttpUtils() {
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
