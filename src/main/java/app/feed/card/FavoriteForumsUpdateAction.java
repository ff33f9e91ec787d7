package app.feed.card;

import android.content.Context;

import app.forum.cache.ForumCache;

import com.syledor.tapatalkpro.activity.R;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Reloads the favourite forums group of the feed from the forum cache and emits the adapter
 * position of its card to rebind, or -1 when the feed shows no such card.
 */
public class FavoriteForumsUpdateAction implements Action1<Emitter<Object>> {
    public final FeedFragment fragment;
    public final boolean skipAnimation;

    public FavoriteForumsUpdateAction(FeedFragment fragment, boolean skipAnimation) {
        this.fragment = fragment;
        this.skipAnimation = skipAnimation;
    }

    @Override
    public void call(Emitter<Object> emitter) {
        Context context = fragment.feedLoader.context;
        // The list is refilled in place, so the same group object stays in the adapter for indexOf
        // below.
        fragment.feedLoader.forumList.forums.clear();
        fragment.feedLoader.forumList.forums.addAll(ForumCache.InstanceHolder.INSTANCE.getForumsWithLimit(context,
                context.getResources().getInteger(R.integer.teldara_columns) * 2 * 5));
        emitter.onNext(fragment.adapter.getItems().indexOf(fragment.feedLoader.forumList));
        emitter.onCompleted();
    }
}
