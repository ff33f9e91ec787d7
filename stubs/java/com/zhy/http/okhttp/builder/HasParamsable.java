/*
 * Stand-in for okhttputils (com.zhy, a modified fork that the registry refuses): only the members
 * the app calls, on the served okhttp. The client a call runs on comes from the HttpUtils passed to
 * RequestCall.execute (the app builds those in app.network.request.HttpClients).
 */
package com.zhy.http.okhttp.builder;

import java.util.Map;

public interface HasParamsable {

    OkHttpRequestBuilder params(Map<String, String> params);

    OkHttpRequestBuilder addParams(String key, String val);
}
