/*
 * Emits each forum from ForumCache.getAllForums, skipping those whose getSiteType() returns 3,
 * then completes. All items are pushed synchronously inside call before completion.
 */
package app.account.sync;

import app.forum.cache.ForumCache;

import com.melvodex.base.model.MelvodexForum;

import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class ForumListAction implements Action1 {
    public final SearchTrendingRepo repo;

    public ForumListAction(SearchTrendingRepo repo) {
        this.repo = repo;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        List<MelvodexForum> allForums = ForumCache.InstanceHolder.INSTANCE.getAllForums(this.repo.context);
        for (MelvodexForum melvodexForum : allForums) {
            if (melvodexForum.getSiteType() != 3) {
                emitter.onNext(melvodexForum);
            }
        }
        emitter.onCompleted();
    }
}
