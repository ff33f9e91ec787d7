/*
 * Empty PreferenceFragment subclass whose only addition is a public zero constant.
 */
package app.settings.notify2;

import android.preference.PreferenceFragment;

public class BasePreferenceFragment extends PreferenceFragment {
    public static final int DEFAULT_VALUE = 0;

    public BasePreferenceFragment() {
    }


}
