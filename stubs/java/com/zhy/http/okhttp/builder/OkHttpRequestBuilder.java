/*
 * Stand-in for okhttputils (com.zhy, a modified fork that the registry refuses): only the members
 * the app calls, on the served okhttp. The client a call runs on comes from the HttpUtils passed to
 * RequestCall.execute (the app builds those in app.network.request.HttpClients).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

public abstract class OkHttpRequestBuilder {

    public String url;
    public Object tag;
    public Map<String, String> headers;
    public Map<String, String> params;

    public abstract OkHttpRequestBuilder url(String url);

    public abstract OkHttpRequestBuilder tag(Object tag);

    public abstract OkHttpRequestBuilder headers(Map<String, String> headers);

    public abstract OkHttpRequestBuilder addHeader(String key, String val);

    public abstract RequestCall build();
}
