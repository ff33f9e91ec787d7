/*
 * Adapts the activity's fetchForumStatus to rx's Func1. Each forum maps to the Observable that
 * call returns, so the activity method can be passed to operators that take a Func1.
 */
package app.forum.menu;

import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import rx.Observable;
import rx.functions.Func1;

public class ForumMapper implements Func1<MelvodexForum, Observable<ForumStatus>> {
    public final ForumMenuActivity activity;

    public ForumMapper(ForumMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<ForumStatus> call(MelvodexForum melvodexForum) {
        return activity.fetchForumStatus(melvodexForum);
    }
}
