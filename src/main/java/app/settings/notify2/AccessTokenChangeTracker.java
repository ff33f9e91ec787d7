/*
 * Keeps the given activity's accessToken field in step with the Facebook SDK: whenever the SDK
 * reports a new current access token, that token replaces the stored one.
 */
package app.settings.notify2;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity;

public class AccessTokenChangeTracker extends AccessTokenTracker {

    public final UpdateTTIDPwdEmailActivity activity;

    public AccessTokenChangeTracker(UpdateTTIDPwdEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
        this.activity.accessToken = newAccessToken;
    }
}
