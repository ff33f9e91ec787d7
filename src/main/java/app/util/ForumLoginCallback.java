/*
 * Bridges a login request's listener to an Rx subscriber. A successful login is marked as not
 * expired. Its status is cached when its forum is already in the in-memory forum cache, then
 * emitted and completed. A failure is wrapped in a TkRxException that carries the error id and is
 * sent to the subscriber.
 */
package app.util;

import app.account.ForumLoginRequest;
import app.forum.cache.ForumCache;
import app.forum.follow.ForumHelper;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.TkRxException;

import rx.Subscriber;

public class ForumLoginCallback implements ForumLoginRequest.ForumLoginListener{
        public final LoginOnSubscribe outer;
        public final Subscriber subscriber;

    public ForumLoginCallback(LoginOnSubscribe outer, Subscriber subscriber) {
        this.outer = outer;
        this.subscriber = subscriber;
    }

    @Override
    public void onSuccess(ForumStatus forumStatus) {
        // Cleared before caching and emitting, so both carry a status whose login counts as
        // current.
        forumStatus.loginExpire = false;
        if (ForumCache.InstanceHolder.INSTANCE.getForumById(forumStatus.melvodexForum.getId()) != null) {
            // only cache the status of a forum that is already stored
            ForumHelper.cacheForumStatus(outer.loader.context, forumStatus);
        }
        subscriber.onNext(forumStatus);
        subscriber.onCompleted();
    }

    @Override
    public void onError(int errid, String errMsg, String result) {
        TkRxException exception = new TkRxException(errMsg, 0, new Exception());
        exception.setErrorCode(errid);
        subscriber.onError(exception);
        subscriber.onCompleted();
    }
}
