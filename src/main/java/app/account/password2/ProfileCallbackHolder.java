/*
 * Carries a ProfileFragment reference so view holders can reach the fragment by casting their
 * retry callback to this type.
 */
package app.account.password2;

public class ProfileCallbackHolder implements UserInfoAdapter.ProfileInteractionListener {
    public final ProfileFragment profileFragment;

    public ProfileCallbackHolder(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }
}
