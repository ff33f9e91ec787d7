/*
 * Holds the profile fragment as the adapter's entry listener. EntryItemClickListener casts to this
 * class and calls the fragment directly.
 */
package app.directory.profile.callback;

import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment;

import app.directory.profile.ProfileAdapter;

public class ProfileFragmentCallback implements ProfileAdapter.EntryClickListener {
    public final EntryProfileFragment fragment;

    public ProfileFragmentCallback(EntryProfileFragment fragment) {
        this.fragment = fragment;
    }


}
