/*
 * Stand-in for okhttputils (com.zhy, a modified fork that the registry refuses): only the members
 * the app calls, on the served okhttp. The client a call runs on comes from the HttpUtils passed to
 * RequestCall.execute (the app builds those in app.network.request.HttpClients).
 */
package com.zhy.http.okhttp.request;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** A POST of a ready JSON text; a null media type means application/json. */
public class PostJsonRequest extends OkHttpRequest {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public String content;
    public MediaType mediaType;

    public PostJsonRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                           String content, MediaType mediaType) {
        super(url, tag, params, headers);
        this.content = content;
        this.mediaType = mediaType == null ? JSON : mediaType;
    }

    @Override
    protected RequestBody buildRequestBody() {
        return RequestBody.create(content, mediaType);
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
