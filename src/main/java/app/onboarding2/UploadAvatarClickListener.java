/*
 * Collects the trimmed email and password from the register fragment and starts
 * ObUploadAvatarActivity as a SIGN_UP action. The intent also carries the fragment's username,
 * bound avatar URL and theme flags. After the activity starts, it logs a sign-up view event if a
 * user session is logged in, and logs an error otherwise.
 */
package app.onboarding2;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.directory.onboarding.ObUploadAvatarActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.config.TIDSignActionType;

import java.util.HashMap;

import app.forum.follow.ActivityUtils;
import app.status.UserSession;
import app.text.StringHelper;

/**
 * Reads the typed email and password, then launches ObUploadAvatarActivity
 * with them to continue the sign-up.
 */
class UploadAvatarClickListener implements View.OnClickListener {

    private final EmailRegisterFragment host;

    UploadAvatarClickListener(EmailRegisterFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        String emailStr = StringHelper.getTrimmedValidatedText(host.emailEdit);
        String passStr = StringHelper.getTrimmedValidatedText(host.passwordEdit);
        Intent it = new Intent(host.activity, ObUploadAvatarActivity.class);
        it.putExtra("action_type", TIDSignActionType.SIGN_UP);
        // The two flags are always set opposite to each other. A profile save uses the
        // non-onboarding theme, and any other case uses the onboarding theme.
        if (host.isSaveProfile) {
            it.putExtra("intent_bool_is_save_profile", true);
            it.putExtra("is_onboarding_theme", false);
        } else {
            it.putExtra("intent_bool_is_save_profile", false);
            it.putExtra("is_onboarding_theme", true);
        }
        it.putExtra("password", passStr);
        it.putExtra("email", emailStr);
        // username is whatever the email check last set: the bound username or the part of the
        // email before "@".
        it.putExtra("username", host.username);
        it.putExtra("avatar_url", host.bindAvatar);
        host.activity.startActivity(it);

        // The activity is started before this check, so both branches run after navigation. The
        // check only decides which event gets logged.
        if (UserSession.getInstance().isLoggedIn()) {
            HashMap params = StringHelper.createSingleEntryMap("AccountType", "Email");
            MelvodexTracker.getInstance().logEventWithParams("Bound TTID View : Sign Up", params);
        } else {
            ActivityUtils.logError("SignUp : FATAL ERROR Melvodex Id Not Login");
        }
    }
}
