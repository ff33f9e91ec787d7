/*
 * Forwards a click on a profile entry row to the fragment's onItemClick. The item is read from the
 * adapter at click time, using the position fixed when this listener was created. The adapter's
 * listener must be a ProfileFragmentCallback, or the cast fails.
 */
package app.directory.profile;

import android.view.View;

import com.syledor.tapatalkpro.directory.profile.EntryProfileItem;
import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment;

import app.directory.profile.callback.ProfileFragmentCallback;

public class EntryItemClickListener implements View.OnClickListener {
    public final ProfileAdapter adapter;
    public final int position;

    public EntryItemClickListener(ProfileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ProfileAdapter.EntryClickListener listener = adapter.listener;
        int position = this.position;
        EntryProfileItem item = adapter.items.get(position);
        EntryProfileFragment fragment = ((ProfileFragmentCallback) listener).fragment;
        fragment.onItemClick(item);
    }
}
