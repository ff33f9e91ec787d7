/*
 * Posts a tag-unsubscribe request. It builds the standard request parameters with device details,
 * adds the URL-encoded tag string, and sends every value as a string.
 */
package app.forum.tasks;

import android.content.Context;

import app.network.request.RequestParams;
import app.util.StringUtils;

import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class TagUnsubscriber {
    public Context context;

    public TagUnsubscriber(Context context) {
        this.context = context;
    }

    public void unsubscribeTags(String tags) {

        // An empty tag string returns without any request.
        if (StringUtils.isEmptyString(tags))
            return ;


        RequestParams params = RequestParams.create(context);

        // Device parameters are added before the app-parameter map is read, so they are part of
        // what gets posted.
        params.addDeviceParams(true, true);

        Map<String, Object> parasiteParams = params.getAppParams();

        // The tags value is URL-encoded before it goes into the form map.
        parasiteParams.put("tags", StringUtils.urlEncode(tags));

        OkTkAjaxAction action = new OkTkAjaxAction(context);

        action.postObject("http://api.forumapp.example/api/user/tags/unsubscribe",
                getStringMap(parasiteParams), new TagUnsubscribeCallback(this));
    }

    // Copies the params as strings, skipping entries that cannot be converted
    private HashMap<String, String> getStringMap(Map<String, Object> paraMap){
        HashMap<String, String> newMap = new HashMap<>();

        for (Map.Entry<String, Object> entry : paraMap.entrySet()){
            try {
                // For example, an entry with a null value throws on toString, so that key is left
                // out of the posted form.
                newMap.put(entry.getKey(), entry.getValue().toString());
            }catch (Exception e){
                continue;
            }
        }

        return newMap;
    }
}
