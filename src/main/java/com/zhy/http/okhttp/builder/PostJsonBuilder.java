/*
 * Collects a URL, tag, headers, parameters and file entries through chained calls, and build turns
 * the parameters into a JSON object string that becomes the request body. Headers and parameters
 * can be replaced as a whole or added one pair at a time. The add methods create an
 * insertion-ordered map on first use. build passes the url, tag, params, headers and JSON text to
 * PostJsonRequest and returns its built call.
 */
package com.zhy.http.okhttp.builder;

import app.text.StringHelper;

import com.zhy.http.okhttp.request.PostJsonRequest;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PostJsonBuilder extends OkHttpRequestBuilder implements HasParamsable
{
    private List<FileInput> files = new ArrayList<>();
    private String           content;

    @Override
    public PostJsonBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public PostJsonBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostJsonBuilder params(Map<String, String> params) {
        // The map is kept as given, so later addParams calls write into the caller's map.
        this.params = params;
        return this;
    }

    public PostJsonBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    /**
     * Each key of the map is used as the file name, and all entries share the same form key.
     */
    public PostJsonBuilder addFiles(String key, Map<String, File> files) {
        for (String filename : files.keySet()) {
            this.files.add(new FileInput(key, filename, files.get(filename)));
        }
        return this;
    }

    public static class FileInput {
        public String key;
        public String filename;
        public File   file;

        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }

        @Override
        public String toString() {
            final StringBuilder sb = StringHelper.newBuilderFromString("FileInput{key='");
            StringHelper.appendStringCharString(sb, key, '\'', ", filename='");
            StringHelper.appendStringCharString(sb, filename, '\'', ", file=");
            sb.append(file);
            sb.append('}');
            return sb.toString();
        }
    }

    @Override
    public RequestCall build() {
        // Example: after addParams("a", "1") and addParams("b", "2"), the body is a JSON object
        // holding "a":"1" and "b":"2".
        JSONObject jsonObject = new JSONObject(params);
        content = jsonObject.toString();
        // The last argument is passed as null.
        return new PostJsonRequest(url, tag, params, headers, content, null).build();
    }

    @Override
    public PostJsonBuilder addParams(String key, String val)
    {
        if (this.params == null)
        {
            // Created lazily, so params stays null until the first pair is added.
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return this;
    }

    @Override
    public PostJsonBuilder headers(Map<String, String> headers)
    {
        this.headers = headers;
        return this;
    }

    @Override
    public PostJsonBuilder addHeader(String key, String val)
    {
        if (this.headers == null)
        {
            // Headers are created lazily in the same way; a map set through headers() is written
            // into directly.
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return this;
    }
}
