/*
 * Stand-in for okhttputils (com.zhy, a modified fork that the registry refuses): only the members
 * the app calls, on the served okhttp. The client a call runs on comes from the HttpUtils passed to
 * RequestCall.execute (the app builds those in app.network.request.HttpClients).
 */
package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.Request;
import okhttp3.RequestBody;

/** A DELETE, PUT or other method, with an empty body where the method needs one. */
public class OtherRequest extends OkHttpRequest {

    public String method;

    public OtherRequest(String method, String url, Object tag, Map<String, String> params, Map<String, String> headers) {
        super(url, tag, params, headers);
        this.method = method;
    }

    @Override
    protected RequestBody buildRequestBody() {
        return "DELETE".equals(method) ? null : RequestBody.create(new byte[0], null);
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.method(method, requestBody).build();
    }
}
