/*
 * Asks the sign-on service whether an email is already registered, and reports the answer, a
 * message and a suggested username through an EmailCheckCallback. The request is posted with the
 * app's common parameters turned into strings. The answer comes back through an anonymous
 * Callback2 that reads the stored callback field.
 */
package app.onboarding;

import android.content.Context;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;
import app.network.request.RequestParams;
import app.util.JsonPrefs;
import app.util.StringUtils;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.iap.R;

import java.util.HashMap;
import java.util.Map;

public class EmailCheckRequest {
    public Context context;
    public EmailCheckCallback callback;

    public interface EmailCheckCallback {
        /**
         * @param exists      - true if username exists
         * @param failMessage - error message
         * @param suggestion  - suggested username
         */
        void onResult(Boolean success, boolean exists, String failMessage, String suggestion);
    }

    public EmailCheckRequest(Context context) {
        this.context = context;
    }

    public void checkEmailExists(String email, String token, EmailCheckCallback callback) {
        // The callback is kept in a field and read when the answer arrives, so a later call
        // replaces the callback that an earlier pending answer will reach.
        this.callback = callback;
        RequestParams requestParams = RequestParams.create(context);
        requestParams.params.put("email", email);
        HashMap<String, Object> params = requestParams.getAppParams();
        // The token is sent under the username key, and only when it is not empty.
        if (!StringUtils.isEmptyString(token)) {
            params.put("username", token);
        }
        OkTkAjaxAction action = new OkTkAjaxAction(context);
        HashMap<String, String> stringParams = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    // A null value makes toString throw, which drops that parameter.
                    stringParams.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                    // entries that can't be converted are left out
                }
            }
        }
        action.postObject("https://sso.service.example/api/user/check_email_exist", stringParams, new HttpRequestHelper.Callback2() {
            @Override
            public void onSuccess(Object response) {
                ApiResponse apiResponse = ApiResponse.parse(response);
                // An answer that can't be parsed reports a null success flag with the network
                // error text.
                if (apiResponse == null) {
                    EmailCheckRequest.this.callback.onResult(null, false, context.getString(R.string.network_error), "");
                    return;
                }
                JsonPrefs prefs = new JsonPrefs(apiResponse.data);
                // The first argument is the inverse of the answer's success flag; missing fields
                // give false and an empty suggestion.
                EmailCheckRequest.this.callback.onResult(!apiResponse.success, prefs.getBooleanOrDefault("username_exists", false), apiResponse.message, prefs.getString("available_username", ""));
            }
        });
    }
}
