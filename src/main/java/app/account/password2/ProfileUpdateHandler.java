package app.account.password2;

import app.account.password.ProfileRefreshCallback;

/**
 * Answers the save of a profile edit (ProfileRefreshCallback) on the profile it was made from.
 */
public class ProfileUpdateHandler implements ProfileRefreshCallback.ProfileRefreshListener {
    public final ProfileFragment owner;

    public ProfileUpdateHandler(ProfileFragment owner) {
        // Holds the fragment for as long as this handler is held.
        this.owner = owner;
    }
}
