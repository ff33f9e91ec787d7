/*
 * Runnable that passes its fragment's current activity to AppUtils.handleActivity; the activity is
 * read when run, not at construction.
 */
package app.settings.notify2;

import app.forum.cache.AppUtils;

public final class ActivityStartRunnable implements Runnable {
    public final MainSettingsFragment fragment;

    public ActivityStartRunnable(MainSettingsFragment mainSettingsFragment) {
        this.fragment = mainSettingsFragment;
    }

    @Override
    public final void run() {
        AppUtils.handleActivity(this.fragment.getActivity());
    }
}
