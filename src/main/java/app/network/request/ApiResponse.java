/*
 * Turns a JSON reply, given as text or a JSONObject, into a flat result with status, code,
 * messages and a payload that is either an object or an array; isValid checks that a parsed result
 * succeeded and carries a payload.
 */
package app.network.request;

import app.util.JsonPrefs;
import app.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResponse {
    public boolean success;
    public String message;
    public String detail;
    public String server;
    public int code = 0;
    public JSONObject data;
    public JSONArray dataArray;

    public static boolean isValid(ApiResponse apiResponse) {
        return apiResponse != null && apiResponse.success && (apiResponse.data != null || apiResponse.dataArray != null);
    }

    public static ApiResponse parse(Object object) {
        JSONObject boundResult;
        ApiResponse serialized;
        // Null, unparsable text and any type other than String or JSONObject all give null rather
        // than an empty result.
        if (object == null) {
            return null;
        } else if (object instanceof String) {
            try {
                boundResult = new JSONObject((String) object);
            } catch (Exception e) {
                return null;
            }
        } else {
            if (!(object instanceof JSONObject)) {
                return null;
            }
            boundResult = (JSONObject) object;
        }
        serialized = new ApiResponse();
        JsonPrefs preferences = new JsonPrefs(boundResult);
        try {
            serialized.success = preferences.getBooleanOrDefault("status", false);
            serialized.code = preferences.getInteger("code", JsonPrefs.defaultInt);
            serialized.message = preferences.getString("description", "");
            // message falls back to detail when description is absent or empty.
            if (StringUtils.isEmptyString(serialized.message)) {
                serialized.message = preferences.getString("detail", "");
            }
            serialized.detail = preferences.getString("detail", "");
            serialized.server = preferences.getString("server", "");
            // A missing data key makes get throw; the catch below then keeps the fields already
            // read and leaves both payload fields null.
            if (boundResult.get("data") instanceof JSONObject) {
                serialized.data = preferences.getJsonObject("data");
            } else {
                serialized.dataArray = preferences.getJsonArray("data", null);
            }
        } catch (Exception e) {
        }

        return serialized;
    }

    @Override
    public String toString() {
        // Prints "NULL" without a payload, else e.g. "0 , {...}" with the code first.
        return this.data == null && this.dataArray == null ? "NULL" : new StringBuilder().append(this.code).append(" , ").append(this.data == null ? this.dataArray.toString() : this.data.toString()).toString();
    }
}
