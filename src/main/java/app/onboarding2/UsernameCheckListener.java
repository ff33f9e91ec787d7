/*
 * Handles the server's reply to the username update from OnboardingAvatarFragment. On success, it
 * stores the username in the user session preferences and continues with the fragment's
 * uploadAvatarThenSave. On failure, it shows the server message as a toast, or a censorship tip
 * for code 112. It then marks the username field as duplicated for code 1124, or as neutral for
 * any other code, and dismisses the progress.
 */
package app.onboarding2;

import android.content.SharedPreferences;

import app.account.ProfileUpdater;
import app.status.UserSession;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.view.ValidateEditText.TextValidator;
import com.melvodex.iap.R;

import app.network.request.ApiResponse;

/**
 * Handles the result of submitting the username in OnboardingAvatarFragment.
 * On success, stores the username in preferences and continues.
 * On failure, shows the error and marks the username field.
 */
class UsernameCheckListener implements ProfileUpdater.ProfileUpdateListener {

    private final OnboardingAvatarFragment host;

    UsernameCheckListener(OnboardingAvatarFragment host) {
        this.host = host;
    }

    @Override
    public void onResult(ApiResponse response) {
        // commit writes the preference before uploadAvatarThenSave runs. The progress is left open
        // on this path.
        if (response != null && response.success) {
            UserSession tempUser = UserSession.getInstance();
            String username = host.username;
            SharedPreferences.Editor editor = tempUser.preferences.edit();
            editor.putString("username", username);
            editor.commit();
            host.uploadAvatarThenSave();
        } else {
            if (response != null) {
                int errorCode = response.code;
                String msg = response.message;
                // Codes are compared modulo 10000, so 20112 gives 112 and replaces the server
                // message with the censorship tip.
                if (errorCode % 10000 == 112) {
                    msg = host.activity.getString(R.string.uploading_censorship_image_tip);
                }
                ToastUtils.showToastSafe(host.activity, msg);
            }

            // 11124 % 10000 is 1124, which marks the name as taken. A null response or any other
            // code resets the field to NAN.
            if (response != null && response.code % 10000 == 1124) {
                // username taken
                host.usernameInput.setResult(TextValidator.Result.USERNAME_DUPLICATED);
                OnboardingAvatarFragment.showUsernameValidation(host, TextValidator.Result.USERNAME_DUPLICATED, null);
            } else {
                host.usernameInput.setResult(TextValidator.Result.NAN);
                OnboardingAvatarFragment.showUsernameValidation(host, TextValidator.Result.NAN, null);
            }
            // The progress is dismissed only on failure.
            host.loader.dismissProgress();
        }
    }
}
