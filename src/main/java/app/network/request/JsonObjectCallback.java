/*
 * Reads the whole response body as a JSON object, then runs an overridable second step on it.
 * TkHttpUtils calls parseNetworkResponse and then asyncParseData before it delivers the result.
 */
package app.network.request;

import com.zhy.http.okhttp.callback.TkBaseCallback;

import okhttp3.Response;

import org.json.JSONObject;

public abstract class JsonObjectCallback extends TkBaseCallback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        // Reading the body as a string consumes it. A body that is not a JSON object throws here,
        // and TkHttpUtils turns that into onError.
        JSONObject jsonObject = new JSONObject(response.body().string());
        try {
            // A failure to close is ignored because the object is already built.
            response.body().close();
        } catch (Exception ignore) {
        }
        return jsonObject;
    }


    @Override
    public Object asyncParseData(Object data) {
        // The cast holds because parseNetworkResponse here returns a JSONObject.
        return asyncParseData((JSONObject) data);
    }

    /** The second parsing step on the parsed JSONObject; by default it passes it on. */
    public Object asyncParseData(JSONObject data) {
        return data;
    }
}
