/*
 * Runs when logout finishes: it hides the progress view, resets the selection to the first tab and
 * reloads the tabs. The emitted Boolean is cast but not otherwise read.
 */
package app.slidingmenu.listeners;

import rx.functions.Action1;

public class LoginResultAction implements Action1 {

    public final LeftMenuFragment menuFragment;

    public LoginResultAction(LeftMenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    @Override
    public void call(Object o) {
        Boolean result = (Boolean) o;
        menuFragment.activity.hideProgress();
        menuFragment.activity.selectedPosition = 0;
        menuFragment.activity.reloadTabs();
    }
}
