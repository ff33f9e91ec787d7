/*
 * Validates the username typed on the avatar onboarding screen and sends it on. After trimming, an
 * empty name shows a toast, and a name outside 3 to 32 characters shows the inline error.
 * Otherwise it shows progress and branches on the fragment's mode.
 */
package app.onboarding2;

import android.view.View;

import app.account.ProfileUpdater;
import app.account.signin.SignInHelper;
import app.onboarding.UsernameCheckRequest;
import app.text.StringHelper;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.melvodex.iap.R;

import java.util.HashMap;

public class UsernameSubmitListener implements View.OnClickListener{


    public final OnboardingAvatarFragment owner;

    public UsernameSubmitListener(OnboardingAvatarFragment onboardingAvatarFragment) {

        owner = onboardingAvatarFragment;
    }

    @Override
    public void onClick(View v) {
        OnboardingAvatarFragment o = owner;
        o.username = StringHelper.getTrimmedValidatedText(o.usernameInput);
        if (StringUtils.isEmptyString(o.username)) {
            ToastUtils.showToastSafe(o.activity, o.getResources().getString(R.string.tapatalkid_updateusername_empty));
            return;
        }
        // Both bounds are inclusive: "abc" (3) and a 32-character name pass, "ab" fails.
        if (o.username.length() < 3 || o.username.length() > 32) {
            o.usernameErrorText.setVisibility(View.VISIBLE);
            o.usernameErrorText.setText(o.getResources().getString(R.string.tapatalkid_username_length));
            return;
        }
        o.loader = new SignInHelper(o.activity);
        o.loader.showProgress();

        // For any mode except 1, the name is only checked for existence, and ProfileUpdateCallback
        // takes the result.
        if (o.mode != 1) {
            new UsernameCheckRequest(o.activity).checkUsernameExists(o.username, new ProfileUpdateCallback(o));
            return;
        }
        // In mode 1, a name equal to the cached one ignoring case skips the profile update and
        // goes straight to the avatar upload and save.
        if (o.username.equalsIgnoreCase(o.cachedUsername)) {
            o.uploadAvatarThenSave();
            return;
        }
        // A changed name is sent as the only field of a profile update, and UsernameCheckListener
        // handles the reply.
        ProfileUpdater updater = new ProfileUpdater(o.activity);
        String username = o.username;
        UsernameCheckListener listener = new UsernameCheckListener(o);
        HashMap<String, String> map = new HashMap<>();
        map.put("username", username);
        updater.updateProfile(map, listener);
    }
}
