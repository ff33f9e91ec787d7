/*
 * Callback interface that receives either a JSON payload or a named event with a forum id.
 */
package app.ads.scroll;

import org.json.JSONObject;

public interface AdEventListener {
    void onData(JSONObject jsonObject);
    void onEvent(java.lang.String name, java.lang.String forumId);
}
