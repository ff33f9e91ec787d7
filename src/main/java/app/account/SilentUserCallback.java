/*
 * Handles the silent-user lookup during SSO sign-in. parse reduces the response to a Boolean,
 * saving any existing silent user to UserSession. onSuccess then uses that value to finish the
 * sign-in of the presenter held in the ResultHolder.
 */
package app.account;

import app.network.request.ApiResponse;
import app.status.UserSession;
import app.text.StringHelper;

import com.melvodex.base.model.SsoStatus;
import com.melvodex.base.model.MelvodexForum;

import org.json.JSONObject;

public class SilentUserCallback extends HttpRequestHelper.Callback2 {
    public final ResultHolder state;

    public SilentUserCallback(ResultHolder state) {
        this.state = state;
    }

    @Override
    public Object parse(Object result) {
        // Stores the existing silent user if the response has one.
        // Returns whether one was found, or null when the request failed.
        ApiResponse response = ApiResponse.parse(result);
        // null means the request failed or reported no success, and onSuccess treats that
        // differently from false.
        Boolean silentUserExists = null;
        if (response != null && response.success) {
            JSONObject data = response.data;
            if (data != null && data.optJSONObject("existing_silent_user") != null) {
                UserSession.getInstance().saveAccount(data.optJSONObject("existing_silent_user"), true);
                silentUserExists = true;
            } else {
                silentUserExists = false;
            }
        }
        return silentUserExists;
    }

    @Override
    public void onSuccess(Object parseResult) {
        ResultHolder payload = this.state;
        // With no result listener nothing else happens, so the sign-in is not finished here.
        if (payload.result == null) {
            return;
        }
        boolean hadResult = parseResult != null;
        boolean hasSilentUser = parseResult != null && (Boolean) parseResult;

        // The stored listener must be an SsoResultHolder, since any other type fails this cast.
        SsoResultHolder result = (SsoResultHolder) payload.result;
        ForumLoginRequest presenter = result.session;
        MelvodexForum melvodexForum = result.forum;
        SsoStatus.ErrorStatus ssoError = result.errorStatus;
        String method = result.method;
        // Only a found silent user posts the update event; a failed lookup marks ttidSynced false,
        // yet both paths still complete the sign-in below.
        if (hadResult) {
            if (hasSilentUser) {
                StringHelper.postMessage("eventname_byo_update_tapatalkid");
            }
        } else {
            presenter.ttidSynced = false;
        }
        presenter.handleSsoResult(melvodexForum, ssoError);
        presenter.loginListener.onSuccess(presenter.forumStatus);
        // The second flag is true when method equals "sign_in" in any letter case, and method must
        // not be null here.
        presenter.finishSignIn(true, method.equalsIgnoreCase("sign_in"));
    }
}
