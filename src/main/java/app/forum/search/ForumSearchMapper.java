/*
 * Maps each forum record to the observable that loads its forum status, handing the work to the
 * search activity. It returns an observable rather than a value, so it is meant for flatMap.
 */
package app.forum.search;

import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import rx.Observable;
import rx.functions.Func1;

public class ForumSearchMapper implements Func1<MelvodexForum, Observable<ForumStatus>> {
    public final ForumSearchActivity activity;

    public ForumSearchMapper(ForumSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<ForumStatus> call(MelvodexForum melvodexForum) {
        return activity.fetchForumStatus(melvodexForum);
    }
}
