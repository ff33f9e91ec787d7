package app.network.request;

import com.zhy.http.okhttp.callback.TkBaseCallback;

import okhttp3.Response;

import org.json.JSONArray;

public abstract class JsonArrayCallback extends TkBaseCallback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        JSONArray jsonArray = new JSONArray(response.body().string());
        try {
            response.body().close();
        } catch (Exception ignore) {
        }
        return jsonArray;
    }

}
