/*
 * Reads the whole response body as a JSON array, then runs an overridable second step on it.
 * TkHttpUtils calls parseNetworkResponse and then asyncParseData before it delivers the result.
 */
package app.network.request;

import com.zhy.http.okhttp.callback.TkBaseCallback;

import okhttp3.Response;

import org.json.JSONArray;

public abstract class JsonArrayCallback extends TkBaseCallback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        // Reading the body as a string consumes it. Malformed JSON throws here, and TkHttpUtils
        // turns that into onError.
        JSONArray jsonArray = new JSONArray(response.body().string());
        try {
            // A failure to close is ignored because the array is already built.
            response.body().close();
        } catch (Exception ignore) {
        }
        return jsonArray;
    }


    @Override
    public Object asyncParseData(Object data) {
        // The cast holds because parseNetworkResponse here returns a JSONArray.
        return asyncParseData((JSONArray) data);
    }

    /** The second parsing step on the parsed JSONArray; by default it passes it on. */
    public Object asyncParseData(JSONArray data) {
        return data;
    }
}
