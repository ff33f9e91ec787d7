/*
 * Carries the state that every step of one forum search shares: application context, target forum,
 * keyword and a cancel flag. StatusFetcher, SearchStatusMapper, SearchTopicsMapper and
 * TopicSearchAction read the flag before doing work. The flag is volatile so that a change made on
 * another thread is seen by the steps.
 */
package app.account.sync;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;

public class SearchSession {

    public Context context;
    public MelvodexForum forum;
    public String keyword;
    public volatile boolean canceled;

    public SearchSession(Context ctx, MelvodexForum forum, String keyword) {
        this.context = ctx.getApplicationContext();
        this.forum = forum;
        this.keyword = keyword;
    }

    /**
     * Wraps a TopicSearchAction for this session and status as a buffered Observable source.
     */
    public static Observable<ArrayList<Topic>> searchTopics(SearchSession session, ForumStatus status) {
        return Observable.create(new TopicSearchAction(session, status), Emitter.BackpressureMode.BUFFER);
    }

}
