/*
 * Builds a lazy Observable that first runs a SubforumTask for the forum's id to emit String ids.
 * On the io scheduler, each id becomes a BindUserEmitter observable, and their Boolean results are
 * merged. Nothing runs until the returned Observable is subscribed.
 */
package app.forum.tasks;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ForumStatusLoader {

    public Context context;

    public ForumStatusLoader(Context context) {
        this.context = context;
    }

    public Observable<Boolean> loadFollowUsers(final ForumStatus forumStatus) {
        int id = forumStatus.getId();
        Action1<Emitter<String>> action1 = new SubforumTask(this, id, true);
        // BUFFER keeps emitted values queued while the subscriber lags behind.
        return Observable.create(action1, Emitter.BackpressureMode.BUFFER)
                .observeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(String ttid) {
                        Action1<Emitter<Boolean>> bindUserAction
                                = new BindUserEmitter(ForumStatusLoader.this, forumStatus, ttid);
                        return Observable.create(bindUserAction, Emitter.BackpressureMode.BUFFER);
                    }
                });
    }
}
