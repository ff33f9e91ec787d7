/*
 * Records in the default shared preferences whether the silent-email confirmation succeeded. It
 * stores true only for a parsed, successful response.
 */
package app.forum.tasks;

import android.preference.PreferenceManager;

import app.account.HttpRequestHelper;
import app.login.connect.SignInCallback;
import app.network.request.ApiResponse;

public class ConfirmSilentEmailCallback extends HttpRequestHelper.Callback2 {
    public final FeedConfig owner;

    public ConfirmSilentEmailCallback(FeedConfig owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object o) {
        // Without a listener nothing is stored, because the listener supplies the activity used to
        // open the preferences.
        if (owner.listener == null)
            return;
        ApiResponse response = ApiResponse.parse(o);
        FeedConfig.FeedConfigListener listener = owner.listener;
        boolean confirmed = response != null && response.success;
        // The listener must be a SignInCallback, since its host activity is the context for the
        // default preferences; any other implementation fails this cast.
        PreferenceManager.getDefaultSharedPreferences(((SignInCallback) listener).host.activity).edit()
                .putBoolean("byo_has_confirm_silent_email", confirmed).apply();
    }
}
