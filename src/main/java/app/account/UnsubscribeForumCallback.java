/*
 * Runs a forum-side unsubscribe once a ForumStatus has been fetched. The status is cached by forum
 * id. For a logged-in forum at API level 3 or higher that supports subscription, the subscriber's
 * engine is replaced and unsubscribe_forum is called with the subforum id. Errors are ignored.
 */
package app.account;

import app.util.ForumApiCall;
import app.util.ForumStatusCache2;

import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

public class UnsubscribeForumCallback implements ForumApiCall.ForumStatusListener {
    public final SubforumSubscriber manager;
    public final Subforum subforum;
    public final SubforumSubscriber.SubscribeListener listener;

    public UnsubscribeForumCallback(SubforumSubscriber manager, Subforum subforum, SubforumSubscriber.SubscribeListener listener) {
        this.manager = manager;
        this.subforum = subforum;
        this.listener = listener;
    }

    @Override
    public void onError(int progress, String message) {
    }

    @Override
    public void onSuccess(ForumStatus status) {
        ForumStatusCache2.SingletonHolder.INSTANCE.forumStatusMap.put(status.getId(), status);
        if (status.isLogin()) {
            if (status.getApiLevel() < 3 || !status.isSubscribeForum()) {
                return;
            }
            // Setting the listener first matters because SubforumSubscriber.onResponse returns at
            // once when no listener is set.
            manager.listener = listener;
            manager.engine = new MelvodexEngine(manager, status, manager.context, null);
            if (status.getApiLevel() >= 3 && status.isSubscribeForum()) {
                ArrayList list = new ArrayList<>();
                list.add(subforum.getSubforumId());
                manager.engine.callAsyncList("unsubscribe_forum", list);
            }
        }
    }
}
