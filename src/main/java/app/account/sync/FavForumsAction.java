/*
 * Emits one list: the marker string "item_space" followed by the SearchManager's forumList,
 * refilled from ForumCache. The same forumList object is emitted on every call, so a later call
 * replaces the contents a subscriber already holds.
 */
package app.account.sync;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.model.MelvodexForum;

import app.forum.cache.ForumCache;

import java.util.ArrayList;
import java.util.Objects;

import rx.Emitter;
import rx.functions.Action1;

public final class FavForumsAction implements Action1 {
    public final SearchManager owner;

    @Override
    public final void call(Object obj) {
        SearchManager searchManager = this.owner;
        Emitter emitter = (Emitter) obj;
        Objects.requireNonNull(searchManager);
        ArrayList arrayList = new ArrayList();
        arrayList.add("item_space");
        // The limit is the teldara_columns integer resource times 10; with 3 columns, 30 is passed
        // to getForumsWithLimit.
        ArrayList<MelvodexForum> forumsWithLimit =
                ForumCache.InstanceHolder.INSTANCE.getForumsWithLimit(
                        searchManager.context,
                        searchManager.context.getResources().getInteger(R.integer.teldara_columns)
                                * 2
                                * 5);
        // The list is cleared before it is refilled, so forums from an earlier call do not stay.
        searchManager.forumList.forums.clear();
        searchManager.forumList.forums.addAll(forumsWithLimit);
        arrayList.add(searchManager.forumList);
        emitter.onNext(arrayList);
        emitter.onCompleted();
    }

    public FavForumsAction(SearchManager searchManager) {
        this.owner = searchManager;
    }
}
