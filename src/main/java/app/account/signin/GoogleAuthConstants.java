/*
 * Implements the Google API client connection and failure callbacks with empty bodies, so an
 * instance registered as a listener reacts to no connection event. Loading the class runs the
 * static block, which builds an OAuth2 scope string for the profile and email scopes.
 */
package app.account.signin;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

public class GoogleAuthConstants implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public static final int defaultValue = 0;

    static {
        // Builds the OAuth2 scope string; the result is not kept.
        new StringBuilder("oauth2:").append(Plus.SCOPE_PLUS_PROFILE).append(" ")
                .append("https://www.googleapis.com/auth/plus.profile.emails.read").toString();
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }
}
