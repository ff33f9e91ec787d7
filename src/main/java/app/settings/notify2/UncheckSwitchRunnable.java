/*
 * When run, sets the fragment's themeSwitch to unchecked; ScrollToSwitchRunnable builds one for
 * its value-1 case.
 */
package app.settings.notify2;

public final class UncheckSwitchRunnable implements Runnable {
    public final MainSettingsFragment fragment;

    public UncheckSwitchRunnable(MainSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.themeSwitch.setChecked(false);
    }
}
