/*
 * On each change of the bound switch, builds a request URL for "ShowImagePreview" with value 1 or
 * 0 and sends it through AppUtils.requestAjaxAction, passing null as the third argument.
 */
package app.settings.notify2;

import android.preference.Preference;

import app.forum.cache.AppUtils;
import app.network.request.BlogUrlBuilder;

public final class ImagePreviewChangeListener implements Preference.OnPreferenceChangeListener {
    public final MainSettingsFragment fragment;

    @Override
    public final boolean onPreferenceChange(Preference preference, Object o) {
        MainSettingsFragment fragment = this.fragment;
        String string = BlogUrlBuilder.build(fragment.activity, "ShowImagePreview", (Boolean) o ? 1 : 0);
        AppUtils.requestAjaxAction(fragment.activity, string, null);

        // Returning true accepts the new value, so the preference stores it.
        return true;
    }

    public ImagePreviewChangeListener(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }
}
