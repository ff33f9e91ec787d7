/*
 * Holds the fetcher and emitter that SubforumListHandler uses to report the subscribed-forum call
 * back to the stream.
 */
package app.forumuser;

import rx.Emitter;

public class SubforumFetchCallback implements SubforumListHandler.ForumListCallback {
    public final SubscribedForumFetcher fetcher;
    public final Emitter emitter;

    public SubforumFetchCallback(SubscribedForumFetcher fetcher, Emitter emitter) {
        this.fetcher = fetcher;
        this.emitter = emitter;
    }
}
