/*
 * Takes a JWT from the server reply, initializes the Kin SDK with a theme that matches the app's
 * light or dark setting, and logs in with KinLoginCallback. A missing token or an exception during
 * initialize or login resets the manager's initialized and starting flags to false and reports the
 * error to the optional callback.
 */
package app.kin;

import app.account.HttpRequestHelper;
import app.util.SettingsUtil;
import app.util.StringUtils;

import com.kin.ecosystem.Kin;
import com.kin.ecosystem.common.KinTheme;
import com.syledor.tapatalkpro.MelvodexApp;
import com.melvodex.iap.R;

import org.json.JSONObject;

public class KinJwtCallback extends HttpRequestHelper.Callback2 {
    public final KinManager manager;
    public final KinManager.LoginCallback callback;
    public KinJwtCallback(KinManager manager, KinManager.LoginCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        // A reply that is not a JSONObject, or that lacks "jwt", yields "" and so takes the error
        // branch.
        String token = data instanceof JSONObject ? ((JSONObject) data).optString("jwt", "") : "";
        if (StringUtils.isNotEmpty(token)) {
            try {
                Kin.initialize(MelvodexApp.instance.getApplicationContext(),
                        SettingsUtil.isLightTheme(MelvodexApp.instance.getApplicationContext()) ? KinTheme.LIGHT : KinTheme.DARK);
                Kin.login(token, new KinLoginCallback(manager, callback));
            } catch (Exception e) {
                manager.initialized = false;
                manager.starting = false;
                if (callback != null) {
                    callback.onError(e.getLocalizedMessage());
                }
            }
        } else {
            manager.initialized = false;
            manager.starting = false;
            if (callback != null) {
                callback.onError(MelvodexApp.instance.getApplicationContext().getString(R.string.network_error));
            }
        }
    }
}
