package app.account;

import android.preference.PreferenceManager;

import app.forum.cache.AppUtils;
import app.network.request.ApiResponse;
import app.text.StringHelper;
import app.util.StringUtils;

import com.melvodex.base.network.action.OkTkAjaxAction;

/**
 * Callback that handles push token registration.
 */
public class PushTokenRegister extends HttpRequestHelper.Callback2 {

    public final PushRegistrar registrar;

    public final String token;

    public final PushRegistrar.Callback2 callback;

    public PushTokenRegister(PushRegistrar registrar, String token, PushRegistrar.Callback2 callback) {
        this.registrar = registrar;
        this.token = token;
        this.callback = callback;
    }

    /**
     * A successful parsed response goes straight to the callback; any other response leads to
     * registering the token over HTTP.
     */
    @Override
    public void onSuccess(Object response) {
        // 1. Check if response is valid push registration response
        ApiResponse apiResponse = ApiResponse.parse(response);
        if (apiResponse != null && apiResponse.success) {
            if (callback != null)
                // Send to callback if response is valid
                ((PushTokenCallback) callback).onResult(response);
            return;
        }

        // 2. Response is invalid: send token to server via HTTP
        String callUrl = AppUtils.buildUrl(registrar.context, "https://api-new.forumapp.example/register_token.php", true, false);

        // 2.1. Add push token parameter
        callUrl = StringHelper.concatThreeStrings(callUrl,"&push_token=", token);

        // 2.2. Get the current and the old device id
        String currentDeviceId = AppUtils.getDeviceId(registrar.context);
        String oldDeviceId = AppUtils.getDeviceId2(registrar.context);

        //if oldDeviceId is not empty and not equals to current device id,upload it
        if (!StringUtils.isEmptyString(oldDeviceId) && !oldDeviceId.equals(currentDeviceId)) {
            callUrl = StringHelper.newBuilderOfTwo(callUrl, "&old_device_id=").append(AppUtils.md5Hex(oldDeviceId)).toString();
        }

        // 2.3. Add old_push_token parameter
        // Get old regid from shared preferences
        String oldRegId = PreferenceManager.getDefaultSharedPreferences(registrar.context).getString("old_regId", "");
        // The old push token is sent only when it is set and differs from the new token.
        if (!StringUtils.isEmptyString(oldRegId) && !oldRegId.equals(token))
            callUrl = StringHelper.concatThreeStrings(callUrl, "&old_push_token=", oldRegId);

        // 2.4. Send registration information
        new OkTkAjaxAction(registrar.context).getObject(callUrl, new HttpRequestHelper.Callback2() {
            @Override
            public void onSuccess(Object response) {
                if (callback != null)
                    ((PushTokenCallback) callback).onResult(response);
            }
        });
    }
}
