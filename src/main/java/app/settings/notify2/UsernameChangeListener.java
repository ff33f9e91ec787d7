/*
 * Handles confirmation of the change-username dialog. A typed name equal to the current one,
 * ignoring case, just closes the dialog. A name outside 3 to 32 characters is rejected with a
 * toast. Otherwise the name goes to the server through ProfileUpdater as a one-entry "username"
 * map. The asynchronous result either saves the name in the session preferences and rebinds the
 * username row, or shows a network, duplicate-name or server message.
 */
package app.settings.notify2;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import app.account.ProfileUpdater;
import app.network.request.ApiResponse;
import app.status.UserSession;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;
import com.melvodex.iap.R;

import java.util.HashMap;

public class UsernameChangeListener implements DialogInterface.OnClickListener{
    public final MelvodexAccountSettingsActivity activity;
    public final EditText input;
    public final String originalUsername;

    public UsernameChangeListener(MelvodexAccountSettingsActivity activity, EditText input, String originalUsername) {
        this.activity = activity;
        this.input = input;
        this.originalUsername = originalUsername;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is not trimmed, so leading or trailing spaces count in the comparison and the
        // length limits.
        final String username = input.getText().toString();
        // Example: "Alice" typed against an original "alice" counts as unchanged and only closes
        // the dialog.
        if (username.equalsIgnoreCase(originalUsername)) {
            dialog.dismiss();
            return;
        } else if (username.length() < 3 || username.length() > 32) {
            ToastUtils.showToastSafe(activity.selfActivity, activity.selfActivity.getString(R.string.tapatalkid_username_length));
            return;
        }
        final ProfileUpdater profileUpdater = new ProfileUpdater(activity.selfActivity);
        final ProfileUpdater.ProfileUpdateListener listener = new ProfileUpdater.ProfileUpdateListener() {
            @Override
            public void onResult(final ApiResponse response) {
                // A null response is reported as a network error.
                if (response == null) {
                    String message = activity.selfActivity.getString(R.string.network_error);
                    ToastUtils.showToastSafe(activity.selfActivity, message);
                    return;
                }
                if (response.success) {
                    // The new name is stored only after the server accepts it; commit writes it
                    // synchronously before the row is rebound.
                    SharedPreferences.Editor editor = UserSession.getInstance().prefs.edit();
                    editor.putString("username", username);
                    editor.commit();
                    // Only the row whose key is "username" is refreshed.
                    int index = activity.settingsAdapter.keys.indexOf("username");
                    activity.settingsAdapter.notifyItemChanged(index);
                    ToastUtils.showToastSafe(activity.selfActivity,
                            activity.selfActivity.getString(R.string.username_update_success));
                    return;
                }
                // Only the remainder after dividing by 10000 is compared, so a code of 21124
                // leaves 1124 and selects the duplicated-username message.
                if ((response.code % 10000) == 1124) {
                    ToastUtils.showToastSafe(activity.selfActivity,
                            activity.getString(R.string.tapatalkid_sign_up_username_duplicated));
                    return;
                }
                // Any other failure shows the server's own message.
                ToastUtils.showToastSafe(activity.selfActivity, response.message);
            }
        };
        final HashMap<String, String> updatedInfo = new HashMap<String, String>();
        updatedInfo.put("username", username);
        profileUpdater.updateProfile(updatedInfo, listener);
    }

}
