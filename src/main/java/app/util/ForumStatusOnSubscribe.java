/*
 * Produces a forum's status for an Rx subscriber by trying three sources in turn: a cached status,
 * then a cached forum config, and only when neither exists a network login request. The first two
 * paths fill the shared request synchronously and emit its forumStatus at once. The network path
 * hands the subscriber to a ForumStatusCallback, which emits later when the load finishes.
 */
package app.util;

import app.account.ForumLoginRequest;
import app.forum.follow.ForumHelper;

import com.melvodex.base.cache.file.ForumStatusCache;
import com.melvodex.base.config.ForumConfig;
import com.melvodex.base.network.engine.MelvodexEngine;

import rx.Observable;
import rx.Subscriber;

public class ForumStatusOnSubscribe implements Observable.OnSubscribe{
    public final ForumApiCall request;

    public ForumStatusOnSubscribe(ForumApiCall request) {
        this.request = request;
    }

    @Override
    public void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        ForumStatusCache cache = ForumHelper.getCachedForumStatus(request.context, request.forum, true);
        // A cache entry without a status counts as a miss and falls through to the config lookup.
        if( cache != null && cache.forumStatus != null){
            request.applyCachedStatus(cache, MelvodexEngine.CallMethod.SNC);
            subscriber.onNext(request.forumStatus);
            subscriber.onCompleted();
        } else {
            ForumConfig config = ForumHelper.getCachedForumConfig(
                    request.context, request.forum);
            if(config == null){
                ForumLoginRequest forumStatusLoader = new ForumLoginRequest(request.context, request.forumStatus, MelvodexEngine.CallMethod.SNC);
                // Paging is copied onto the loader's engine only when both index and size are
                // non-zero, so a zero in either leaves the engine's own values.
                if (request.pageIndex != 0 && request.pageSize != 0) {
                    MelvodexEngine engine = forumStatusLoader.engine;
                    if (engine != null) {
                        engine.pageIndex = request.pageIndex;
                        engine.pageSize = request.pageSize;
                    }
                }
                forumStatusLoader.forumStatusListener = new ForumStatusCallback(this, subscriber);
                forumStatusLoader.load();
            } else {
                request.applyConfig(config, MelvodexEngine.CallMethod.SNC);
                subscriber.onNext(request.forumStatus);
                subscriber.onCompleted();
            }
        }
    }
}
