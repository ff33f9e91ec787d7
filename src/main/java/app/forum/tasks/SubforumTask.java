/*
 * Rx subscription action that asks DynamicTokenFetcher, using the parent loader's context, for a
 * token for the given page and refresh flag. The outcome is routed through a TkRxCallback holding
 * this task and the subscriber's emitter.
 */
package app.forum.tasks;

import app.account.DynamicTokenFetcher;
import rx.Emitter;
import rx.functions.Action1;

public class SubforumTask implements Action1 {
    public final ForumStatusLoader parent;
    public final int page;
    public final boolean forceRefresh;

    public SubforumTask(ForumStatusLoader parent, int page, boolean forceRefresh) {
        this.parent = parent;
        this.page = page;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void call(Object emitter) {
        // Each subscription starts a new fetch; nothing is cached in this task.
        new DynamicTokenFetcher(parent.context).fetchToken(page,forceRefresh,new TkRxCallback(this, (Emitter) emitter));
    }
}
