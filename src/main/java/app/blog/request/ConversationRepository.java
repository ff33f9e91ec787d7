/*
 * Wraps the synchronous get_conversation engine call in an Observable that runs on the io
 * scheduler and delivers on the Android main thread. Each subscription builds a fresh engine whose
 * listener, ConversationCallback, pushes the result to that subscriber. QuoteOnSubscribe also
 * reads the repository's context and forum status.
 */
package app.blog.request;

import android.content.Context;

import com.syledor.tapatalkpro.bean.Conversation;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConversationRepository {

    public Context context;
    public ForumStatus forumStatus;

    public ConversationRepository(Context context, ForumStatus forumStatus) {
        // Only the application context is kept, so an activity passed in is not retained by the
        // repository.
        this.context = context.getApplicationContext();
        this.forumStatus = forumStatus;
    }

    public Observable<Conversation> loadConversation(final String conversationId,
                                                     final int startNum, final int endNum) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber subscriber = (Subscriber) o;
                if (forumStatus == null) {
                    subscriber.onError(null);
                    return;
                }
                MelvodexEngine engine = new MelvodexEngine(
                        new ConversationCallback(this, subscriber), forumStatus, context, null);
                ArrayList args = new ArrayList<>();
                args.add(conversationId);
                args.add(startNum);
                args.add(endNum);
                // The optional fourth argument is added only when the forum supports BBCode; e.g.
                // id "7" with range 0 to 19 gives ["7", 0, 19, true] or ["7", 0, 19].
                if (forumStatus.isSupportBBCode()) {
                    args.add(true);
                }
                engine.callSyncList("get_conversation", args);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
