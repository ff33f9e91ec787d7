/*
 * Runs four stages in order through flatMap: database subforums, then those from SubforumUtils,
 * then the server's subscribed forums, then saving. Each stage ignores the list it receives and
 * works on the shared subscribedSubforums field instead. The final emission is that list after
 * saving.
 */
package app.forumuser;

import android.content.Context;

import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public class SubforumLoader {
    public ForumStatus forumStatus;
    public Context context;
    /**
     * Shared mutable state of the stages; the first stage clears it, so each run starts empty.
     */
    public ArrayList<Subforum> subscribedSubforums = new ArrayList<>();
    /**
     * Filled by SubforumSaver with subforums missing from the stored forum data; it is not cleared
     * between runs.
     */
    public ArrayList<Subforum> pendingSubforums;

    public SubforumLoader(ForumStatus forumStatus, Context context) {
        this.context = context.getApplicationContext();
        this.forumStatus = forumStatus;
        subscribedSubforums = new ArrayList<>();
        pendingSubforums = new ArrayList<>();
    }

    public Observable<ArrayList<Subforum>> loadSubforums() {
        // Each stage is created lazily inside flatMap, so a stage runs only after the previous one
        // emits.
        return Observable.create(new SubscribedSubforumsFetcher( this), Emitter.BackpressureMode.BUFFER)
                .flatMap(new Func1<ArrayList<Subforum>, Observable<ArrayList<Subforum>>>() {
            @Override
            public Observable<ArrayList<Subforum>> call(ArrayList<Subforum> subforums) {
                return Observable.create(new ForumSubforumsFetcher( SubforumLoader.this), Emitter.BackpressureMode.BUFFER);
            }
        }) .flatMap(new Func1<ArrayList<Subforum>, Observable<ArrayList<Subforum>>>() {
                    @Override
                    public Observable<ArrayList<Subforum>> call(ArrayList<Subforum> subforums) {
                        return Observable.create(new SubscribedForumFetcher( SubforumLoader.this), Emitter.BackpressureMode.BUFFER);
                    }
                })
                .flatMap(new Func1<ArrayList<Subforum>, Observable<ArrayList<Subforum>>>() {
            @Override
            public Observable<ArrayList<Subforum>> call(ArrayList<Subforum> subforums) {
                return Observable.create(new SubforumSaver( SubforumLoader.this), Emitter.BackpressureMode.BUFFER);
            }
        });
    }

}
