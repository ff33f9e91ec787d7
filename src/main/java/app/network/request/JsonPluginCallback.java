/*
 * Parses a JSON plugin body into the inherited EngineResponse. For get_forum it expects a
 * top-level array; for every other method it expects an object. PluginCallback calls parseBody
 * only after it has read the login header and cookies and found the reply not to be HTML.
 */
package app.network.request;

import app.util.JsonPrefs;

import com.melvodex.base.forum.ForumStatus;

import java.util.HashMap;
import java.util.LinkedHashMap;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonPluginCallback extends PluginCallback {

    public JsonPluginCallback(String method, LinkedHashMap extra, ForumStatus forumStatus,
                              ObjectConverter requestConfig) {
        super(method, forumStatus, requestConfig);

    }

    @Override
    public void parseBody(Response httpResponse) {
        try {
            if (method.equals("get_forum")) {
                // JsonPrefs.fillArray copies the array's elements into an Object array of the same
                // length.
                JSONArray object = new JSONArray(httpResponse.body().string());
                Object[] data = new Object[object.length()];
                JsonPrefs.fillArray(object, data);
                response.setResponse(data);
            } else {
                JSONObject object = new JSONObject(httpResponse.body().string());
                HashMap<String, Object> dataHash = new HashMap<>();
                // For other methods JsonPrefs.flattenJson fills a HashMap from the object.
                JsonPrefs.flattenJson(object, dataHash);
                response.setResponse(dataHash);
            }
            response.setSuccess(true);
        } catch (Exception e) {
            response.setSuccess(false);
        }
    }

}
