/*
 * Handles the server reply to the consent profile update that GdprConsentHelper.requestConsent
 * sends. A null or failed reply stores 0 under the "gdpr" key in the session preferences and
 * applies revoked consent through GdprConsentHelper.applyConsentStatus. It also toasts the server
 * message when a reply exists. A successful reply stores and applies the status this callback was
 * built with, then can open the settings screen for a result. The three constructor values are
 * fixed per request, so each request needs its own callback.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.account.ProfileUpdater;
import app.network.request.ApiResponse;
import app.status.UserSession;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.settings.SettingsActivity;

public final class GdprConsentCallback implements ProfileUpdater.ProfileUpdateListener {
    public final int gdprStatus;
    public final Context context;
    public final boolean startSettings;

    public GdprConsentCallback(int gdprStatus, Context context, boolean startSettings) {
        this.gdprStatus = gdprStatus;
        this.context = context;
        this.startSettings = startSettings;
    }

    @Override
    public final void onResult(ApiResponse response) {
        int gdprStatus = this.gdprStatus;
        Context context = this.context;
        boolean startSettings = this.startSettings;
        // A null reply is treated as a failure, so consent falls back to 0 rather than keeping
        // whatever was applied locally before the request.
        if (response == null || !response.success) {
            // Failed: store consent as not given
            SharedPreferences.Editor editorPreference = UserSession.getInstance().preferences.edit();
            editorPreference.putInt("gdpr", 0);
            editorPreference.commit();

            // apply the revoked consent state
            GdprConsentHelper.applyConsentStatus(context, 0);

            // show the server's message
            if (response != null) {
                ToastUtils.showToastSafe(context, response.message);
            }
        } else {
            // save status
            SharedPreferences.Editor editor = UserSession.getInstance().preferences.edit();
            // The stored value is the status that was requested, not one read from the reply.
            editor.putInt("gdpr", gdprStatus);
            editor.commit();

            // apply the new consent state
            GdprConsentHelper.applyConsentStatus(context, gdprStatus);

            if (startSettings) {
                // Only reached when startSettings is true; the context must then be an Activity,
                // because it is cast for startActivityForResult with request code 10.
                Intent intent = new Intent(context, SettingsActivity.class);
                // An open settings screen is reused.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("channel", "settings");
                intent.putExtra("from_manage_settings", true);
                ((Activity) context).startActivityForResult(intent, 10);
            }
        }
    }
}
