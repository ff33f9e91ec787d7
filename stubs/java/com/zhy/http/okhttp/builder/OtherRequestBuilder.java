/*
 * Stand-in for okhttputils (com.zhy, a modified fork that the registry refuses): only the members
 * the app calls, on the served okhttp. The client a call runs on comes from the HttpUtils passed to
 * RequestCall.execute (the app builds those in app.network.request.HttpClients).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.OtherRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public class OtherRequestBuilder extends OkHttpRequestBuilder implements HasParamsable {

    public final String method;

    public OtherRequestBuilder(String method) {
        this.method = method;
    }

    @Override
    public OtherRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public OtherRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public OtherRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public OtherRequestBuilder addParams(String key, String val) {
        if (params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public OtherRequestBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public OtherRequestBuilder addHeader(String key, String val) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public RequestCall build() {
        return new OtherRequest(method, url, tag, params, headers).build();
    }
}
