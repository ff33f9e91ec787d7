/*
 * Carries a finished multipart upload for OkHttp: the constructor fixes the part lists and one
 * content type, boundary may be set afterwards, buildRequestBody lays out the parts, and
 * buildRequest posts the body it is given. The three part lists are read without null checks, so
 * callers must pass lists, empty when unused; only params may be null.
 */
package app.network.request;

import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The multipart POST that {@link MultipartRequestBuilder} builds: each param is a form field and
 * each file, stream or byte array a file part under its key and filename, typed by mediaType
 * (application/octet-stream when none is given).
 */
public class ConfigAction extends OkHttpRequest {

    public final List<MultipartRequestBuilder.FilePart> fileParts;
    public final List<MultipartRequestBuilder.StreamPart> streamParts;
    public final List<MultipartRequestBuilder.BytesPart> bytesParts;
    public final MediaType mediaType;
    /**
     * Left null, OkHttp's builder picks its own boundary; set it before the body is built to get a
     * fixed one.
     */
    public String boundary;

    public ConfigAction(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                        List<MultipartRequestBuilder.FilePart> fileParts,
                        List<MultipartRequestBuilder.StreamPart> streamParts,
                        List<MultipartRequestBuilder.BytesPart> bytesParts, String mediaType) {
        super(url, tag, params, headers);
        this.fileParts = fileParts;
        this.streamParts = streamParts;
        this.bytesParts = bytesParts;
        // One content type serves every file, stream and byte part.
        this.mediaType = MediaType.parse(mediaType == null ? "application/octet-stream" : mediaType);
    }

    @Override
    protected RequestBody buildRequestBody() {
        MultipartBody.Builder builder = (boundary == null ? new MultipartBody.Builder()
                : new MultipartBody.Builder(boundary)).setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // A null value is sent as an empty field rather than skipped.
                builder.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        // Parts go in this order: form fields, then files, then streams, then byte arrays, each
        // group in its list's order.
        for (MultipartRequestBuilder.FilePart part : fileParts) {
            builder.addFormDataPart(part.key, part.filename, RequestBody.create(part.file, mediaType));
        }
        for (MultipartRequestBuilder.StreamPart part : streamParts) {
            builder.addFormDataPart(part.key, part.filename, new StreamRequestBody(mediaType, part.stream));
        }
        for (MultipartRequestBuilder.BytesPart part : bytesParts) {
            builder.addFormDataPart(part.key, part.filename, RequestBody.create(part.bytes, mediaType));
        }
        return builder.build();
    }

    @Override
    protected Request buildRequest(Request.Builder builder, RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
