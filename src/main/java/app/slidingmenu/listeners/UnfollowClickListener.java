/*
 * Handles the confirm button of an unfollow dialog. It runs the repository logout with a false
 * flag on the io scheduler and shows no progress indicator. The result is observed on the main
 * thread, bound to the activity lifecycle, and passed to ForumChangeAction.
 */
package app.slidingmenu.listeners;

import android.content.DialogInterface;

import app.account.AccountRepository;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UnfollowClickListener implements DialogInterface.OnClickListener {
    public final SlidingMenuActivity activity;

    public UnfollowClickListener(SlidingMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        new AccountRepository(activity, activity.forumStatus)
                .logout(false).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new ForumChangeAction(activity));
    }
}
