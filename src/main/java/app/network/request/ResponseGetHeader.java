package app.network.request;

import org.json.JSONObject;

/**
 * The forum's TT-User-Info response header: a JSON object (or its base64 form) whose "result"
 * says whether the user is in good standing and whose "result_code" says why not.
 */
public class ResponseGetHeader {

    public boolean success;
    public int code;

    /** Null when the header is missing or not such an object. */
    public static ResponseGetHeader getFromHeader(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            String text = value.trim();
            // Text that doesn't start with { is taken as base64 of the JSON.
            if (!text.startsWith("{")) {
                text = new String(android.util.Base64.decode(text, android.util.Base64.DEFAULT), "UTF-8");
            }
            JSONObject json = new JSONObject(text);
            ResponseGetHeader header = new ResponseGetHeader();
            // A missing result counts as success, and a missing result_code as 0.
            header.success = json.optBoolean("result", true);
            header.code = json.optInt("result_code", 0);
            return header;
        } catch (Exception e) {
            return null;
        }
    }
}
