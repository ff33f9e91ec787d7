/*
 * Stores a forum collection on the activity when it is emitted, then sends those forums to Piwik
 * tracking under "view forum".
 */
package app.account.entry;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.melvodex.base.model.MelvodexForum;

import java.util.Collection;

import app.tracking.PiwikTracker;

import rx.Subscriber;

public class ForumListSubscriber extends Subscriber<Collection<MelvodexForum>> {
    public final AccountEntryActivity activity;

    public ForumListSubscriber(AccountEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Collection<MelvodexForum> forums) {
        activity.forums = forums;
        // The tracking result is passed to a StringSubscriber, whose callbacks take no action, so
        // the tracking outcome and any errors are dropped.
        PiwikTracker.getInstance().trackForums(activity, activity.forums, "view forum").subscribe(new StringSubscriber(this));
    }
}
