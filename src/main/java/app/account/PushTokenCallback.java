/*
 * Records the result of push-token registration in default shared preferences. A non-null result
 * marks the service as connected, stamps the registration time for registered users and logs the
 * reply; null marks it disconnected.
 */
package app.account;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import app.status.UserSession;
import app.text.StringHelper;
import app.util.ErrorLogger;

public final class PushTokenCallback implements PushRegistrar.Callback2 {

    public final Context context;

    public PushTokenCallback(Context context){
        this.context = context;
    }

    public void onResult(Object object) {
        if (object != null) {
            PreferenceManager.getDefaultSharedPreferences(this.context)
                    .edit()
                    .putBoolean("is_connecte_service", true)
                    .apply();
            // The time stamp is written only for registered sessions; other sessions just get the
            // connected flag.
            if (UserSession.getInstance().isRegistered()) {
                StringHelper.putCurrentTime(
                        PreferenceManager.getDefaultSharedPreferences(this.context).edit(),
                        "latest_regist_token_time_964");
            }
            ErrorLogger.log(Log.VERBOSE, "push", StringHelper.newBuilderFromString("registToken callback").append(object.toString()).toString());
        } else {
            PreferenceManager.getDefaultSharedPreferences(this.context)
                    .edit()
                    .putBoolean("is_connecte_service", false)
                    .apply();
        }
    }

}
