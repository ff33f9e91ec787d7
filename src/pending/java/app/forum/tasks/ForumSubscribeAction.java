package app.forum.tasks;

import app.account.DynamicTokenFetcher;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Looks up the ttid token of one forum (from the cache unless a refresh is forced) and passes it
 * to the emitter through TkRxCallback.
 */
public class ForumSubscribeAction implements Action1<Emitter<String>> {
    public final ForumStatusLoader loader;
    public final int forumId;
    public final boolean forceRefresh;

    public ForumSubscribeAction(ForumStatusLoader loader, int forumId, boolean forceRefresh) {
        this.loader = loader;
        this.forumId = forumId;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void call(Emitter<String> emitter) {
        new DynamicTokenFetcher(loader.context).fetchToken(forumId, forceRefresh, new TkRxCallback(this, emitter));
    }
}
