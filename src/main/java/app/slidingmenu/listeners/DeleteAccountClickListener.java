/*
 * Handles the confirm button of a delete-account dialog. It shows a cancelable progress indicator
 * and runs the repository logout on the io scheduler. The result is delivered on the main thread
 * to ReloadAfterUnfollowAction.
 */
package app.slidingmenu.listeners;

import android.content.DialogInterface;

import app.account.AccountRepository;
import app.util.ProgressHelper;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.iap.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeleteAccountClickListener implements DialogInterface.OnClickListener {
    public final SlidingMenuActivity activity;

    public DeleteAccountClickListener(SlidingMenuActivity slidingMenuActivity) {
        this.activity = slidingMenuActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The progress helper is created lazily and stored on the activity, so later clicks reuse
        // the same instance.
        if (activity.progressHelper == null)
            activity.progressHelper = new ProgressHelper(activity, R.string.tapatalkid_progressbar);
        activity.progressHelper.showCancelable();
        // The boolean passed to logout comes from the forum status, and bindToLifecycle ties the
        // subscription to the activity's lifecycle.
        new AccountRepository(activity, activity.forumStatus)
                .logout(activity.forumStatus.isTtgUnfollowNeedDeleteAccount())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new ReloadAfterUnfollowAction(activity));
        // logoutState is reset right after subscribing, before the asynchronous logout has
        // finished.
        activity.logoutState = 0;
    }
}
