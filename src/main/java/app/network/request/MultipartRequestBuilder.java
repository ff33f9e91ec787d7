/*
 * Collects multipart request parts from files, streams and byte arrays, along with params, headers
 * and URL. The add and setter methods return the builder so calls can be chained. build passes
 * everything, including the optional media type and boundary, to ConfigAction, which creates the
 * RequestCall. Parts are kept in the order they were added, and a repeated part name adds another
 * part instead of replacing the first.
 */
package app.network.request;

import com.zhy.http.okhttp.builder.HasParamsable;
import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultipartRequestBuilder extends OkHttpRequestBuilder implements HasParamsable {

    /**
     * Three separate lists, one per source type, are passed to ConfigAction side by side rather
     * than merged.
     */
    public List<FilePart> fileParts = new ArrayList<>();
    public List<StreamPart> streamParts = new ArrayList<>();
    public List<BytesPart> bytesParts = new ArrayList<>();
    public String mediaType;
    /** The multipart boundary; null lets OkHttp pick one. */
    public String boundary;

    public static class FilePart {
        public String key;
        public String filename;
        public File file;

        public FilePart(String key, String filename, File file) {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }

        /**
         * Used for logging. The printed label differs from the class name.
         */
        @Override
        public String toString() {
            return "FileInput{" +
                    "key='" + key + '\'' +
                    ", filename='" + filename + '\'' +
                    ", file=" + file +
                    '}';
        }
    }

    public static class StreamPart {
        public String key;
        public String filename;
        public InputStream stream;

        public StreamPart(String key, String filename, InputStream stream) {
            this.key = key;
            this.filename = filename;
            this.stream = stream;
        }
    }

    public static class BytesPart {
        public String key;
        public String filename;
        public byte[] bytes;

        public BytesPart(String key, String filename, byte[] bytes) {
            this.key = key;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    /**
     * Appends a part backed by a file on disk; the file is not opened here.
     */
    public MultipartRequestBuilder addFile(String name, String filename, File file) {
        fileParts.add(new FilePart(name, filename, file));
        return this;
    }

    /**
     * Keeps the stream as given; it is read later, when the built request is sent.
     */
    public MultipartRequestBuilder addStream(String name, String filename, InputStream is) {
        streamParts.add(new StreamPart(name, filename, is));
        return this;
    }

    public MultipartRequestBuilder addBytes(String name, String filename, byte[] bytes) {
        bytesParts.add(new BytesPart(name, filename, bytes));
        return this;
    }

    @Override
    public RequestCall build() {
        // The boundary is set after construction, so a null boundary reaches ConfigAction
        // unchanged.
        ConfigAction action = new ConfigAction(url, tag, params, headers, fileParts, streamParts, bytesParts, mediaType);
        action.boundary = boundary;
        return action.build();
    }

    @Override
    public OkHttpRequestBuilder params(Map params) {
        this.params = params;
        return this;
    }

    @Override
    public OkHttpRequestBuilder addParams(String key, String val) {
        // The map is created on first use, and LinkedHashMap keeps insertion order. A repeated key
        // overwrites the earlier value.
        if (this.params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public OkHttpRequestBuilder headers(Map headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public OkHttpRequestBuilder addHeader(String key, String val) {
        // Same lazy creation as the params map. A repeated header name keeps only the last value.
        if (this.headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    @Override
    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public OkHttpRequestBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }
}
