package app.onboarding2;

import android.widget.TextView;

import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;

import app.gallery.model.UrlClickHandler;

/**
 * Handles the "Login" link click in EmailRegisterFragment.
 * Switches ObJoinActivity to the login function and shows the initial fragment.
 */
class LoginLinkClickListener extends UrlClickHandler {

    private final EmailRegisterFragment host;

    LoginLinkClickListener(EmailRegisterFragment host) {
        this.host = host;
    }

    @Override
    public void onLinkClick(TextView view, String url) {
        // With any other host activity the click does nothing.
        if (host.activity instanceof ObJoinActivity) {
            ((ObJoinActivity) host.activity).function = "login";
            ((ObJoinActivity) host.activity).showInitialFragment();
        }
    }
}
