/*
 * Handles the mark-all-read button. It zeroes the stored badge count and posts local actions to
 * refresh the tab badge and mark notifications read. It then sends a read-all request carrying
 * device and token parameters. The reply is ignored, so local state is cleared whatever the server
 * answers.
 */
package app.notification;

import android.preference.PreferenceManager;
import android.view.View;

import app.account.HttpRequestHelper;
import app.forum.cache.AppUtils;
import app.network.request.RequestParams;

import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.HashMap;
import java.util.Map;

public class MarkAllReadClickListener implements View.OnClickListener {

    public final NotificationTabFragment owner;

    public MarkAllReadClickListener(NotificationTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        PreferenceManager
                .getDefaultSharedPreferences(owner.activity)
                .edit()
                .putInt("notification_badgenumber", 0)
                .apply();
        // The preference is written first, and apply updates the in-memory value at once. A
        // handler of these actions that reads the preference therefore already gets 0.
        AppUtils.postAction("com.syledor.tapatalkpro.activity|notificationtab_update_badge");
        AppUtils.postAction("com.syledor.tapatalkpro.activity|mark_notification_allread");
        RequestParams params = RequestParams.create(owner.activity);
        params.addDeviceParams(true, false);
        params.addToken();
        HashMap<String, Object> paramsObject = params.getAppParams();
        OkTkAjaxAction action = new OkTkAjaxAction(owner.activity);
        HttpRequestHelper.Callback2 callback = new HttpRequestHelper.Callback2() {
            @Override
            public void onSuccess(Object result) {

            }
        };
        // the request takes every parameter as a string
        HashMap map = new HashMap();
        // A null parameter map leaves the request body empty.
        if (paramsObject != null) {
            for (Map.Entry<String, Object> entry : paramsObject.entrySet()) {
                try {
                    // A null value throws in toString. The catch drops only that entry, and the
                    // request still goes out with the remaining entries.
                    map.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {}
            }
        }
        // The callback does nothing on success.
        action.postObject("https://apis.forum-app.example/api/notification/all/read", map, callback);

    }
}
