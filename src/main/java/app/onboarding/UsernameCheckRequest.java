/*
 * Asks the sign-on service whether a username is taken, and reports the answer and a message
 * through a UsernameCheckCallback. The username and the app's common parameters are posted as
 * strings. The anonymous Callback2 reads the stored callback field when the answer arrives.
 */
package app.onboarding;

import android.content.Context;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;
import app.network.request.RequestParams;

import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.HashMap;
import java.util.Map;

public class UsernameCheckRequest {
    public Context context;
    public UsernameCheckCallback callback;
    public interface UsernameCheckCallback {
        /**
         * @param exists      - true if username exists
         * @param failMessage - error message
         */
        void onResult(Boolean exists, String failMessage);
    }

    public UsernameCheckRequest(Context context) {
        this.context = context;
    }

    public void checkUsernameExists(String username, UsernameCheckCallback callback) {
        // A later call replaces the callback that an earlier pending answer will reach.
        this.callback = callback;
        RequestParams requestParams = RequestParams.create(context);
        requestParams.params.put("username", username);
        HashMap<String, Object> params = requestParams.getAppParams();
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
        action.postObject("https://sso.service.example/api/user/check_username_exist", stringParams, new HttpRequestHelper.Callback2() {
            @Override
            public void onSuccess(Object response) {
                ApiResponse apiResponse = ApiResponse.parse(response);
                // An answer that can't be parsed reports the name as free, with an empty message.
                if (apiResponse == null) {
                    UsernameCheckRequest.this.callback.onResult(false, "");
                    return;
                }
                // Only the last four digits of the code are compared; for example 21124 % 10000 is
                // 1124, which is reported as taken with a fixed message.
                int errorCode = apiResponse.code % 10000;
                if (errorCode == 1124) {
                    UsernameCheckRequest.this.callback.onResult(true, "Username is already in use.");
                    return;
                }
                // Otherwise the name counts as taken whenever the answer is not successful, with
                // the answer's detail as the message.
                UsernameCheckRequest.this.callback.onResult(!apiResponse.success, apiResponse.detail);
            }
        });
    }
}
