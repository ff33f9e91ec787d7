/*
 * Sends a profile update asynchronously: the caller's fields are merged over app and device
 * parameters from RequestParams, each value is converted to a string, and the map is posted with
 * OkTkAjaxAction. The response is parsed into an ApiResponse and handed to the
 * ProfileUpdateListener held in the listener field, which the callback reads at response time.
 */
package app.account;

import android.content.Context;

import app.network.request.ApiResponse;
import app.network.request.RequestParams;

import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ProfileUpdater {
    public Context appContext;
    public ProfileUpdateListener listener;

    public interface ProfileUpdateListener {
        void onResult(ApiResponse response);
    }

    public ProfileUpdater(Context context) {
        appContext = context.getApplicationContext();
    }

    public void updateProfile(HashMap<String, String> hashMap, ProfileUpdateListener listener) {
        // With no application context the call returns at once and the listener is never invoked.
        if (appContext == null) return;

        this.listener = listener;
        RequestParams params = RequestParams.create(appContext);
        params.addDeviceParams(true, true);
        HashMap<String, Object> infoHashMap = params.getAppParams();
        // putAll runs after the app parameters are gathered, so a caller key overrides an app
        // parameter of the same name.
        infoHashMap.putAll(hashMap);

        // Entries whose value cannot be turned into a string are skipped.
        HashMap<String, String> stringParams = new HashMap<>();
        for (Map.Entry<String, Object> entry : infoHashMap.entrySet()) {
            try {
                stringParams.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e) {
            }
        }

        new OkTkAjaxAction(appContext).postObject("https://api.forumapp.example/api/user/profile/update", stringParams, new HttpRequestHelper.Callback2() {
            @Override
            public void onSuccess(Object result) {
                // The listener field is public and may be null by the time the response arrives;
                // in that case the result is dropped.
                if (ProfileUpdater.this.listener == null) return;
                ProfileUpdater.this.listener.onResult(ApiResponse.parse(result));
            }

            @Override
            public void onError(Call call, Exception e) {
                onSuccess(null);
                if (ProfileUpdater.this.listener == null) return;
                ProfileUpdater.this.listener.onResult(null);
            }
        });
    }
}
