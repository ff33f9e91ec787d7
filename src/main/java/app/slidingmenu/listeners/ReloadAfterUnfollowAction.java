/*
 * Final step of the delete-account flow: whatever boolean the logout stream emits, it tells the
 * activity the account was deleted.
 */
package app.slidingmenu.listeners;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import rx.functions.Action1;

public class ReloadAfterUnfollowAction implements Action1<Boolean> {
    public final SlidingMenuActivity activity;

    public ReloadAfterUnfollowAction(SlidingMenuActivity slidingMenuActivity) {
        this.activity = slidingMenuActivity;
    }

    @Override
    public void call(Boolean aBoolean) {
        activity.onAccountDeleted();
    }
}
