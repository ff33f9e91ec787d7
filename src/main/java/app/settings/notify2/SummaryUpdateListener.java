/*
 * Change listener for MainSettingsFragment: it shows the new value as the summary, posts an
 * ActivityStartRunnable to the current thread's looper to run after this callback, and returns
 * true to accept the change.
 */
package app.settings.notify2;

import android.os.Handler;
import android.preference.Preference;

import java.util.Objects;

public final class SummaryUpdateListener implements Preference.OnPreferenceChangeListener {
    public final MainSettingsFragment owner;

    public SummaryUpdateListener(MainSettingsFragment owner2) {
        this.owner = owner2;
    }

    @Override
    public final boolean onPreferenceChange(Preference it, Object newValue) {
        MainSettingsFragment owner2 = this.owner;
        Objects.requireNonNull(owner2);
        it.setSummary(newValue.toString());
        new Handler().post(new ActivityStartRunnable(owner2));
        return true;
    }
}
