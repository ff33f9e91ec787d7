/*
 * Rx emission action that first replaces the fragment's cached item list with the whole given
 * list. It then emits only the items whose id is in the state's id set, and completes after the
 * loop.
 */
package app.feed.gallery;

import app.post.data.TypedValue2;

import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class FilteredItemEmitter implements Action1 {
    public final ForumFeedFragment.ForumHomeFragmentState state;
    public final List items;
    public FilteredItemEmitter(ForumFeedFragment.ForumHomeFragmentState state, List items) {
        this.state = state;
        this.items = items;
    }

    @Override
    public void call(Object e) {
        Emitter<TypedValue2> emitter = (Emitter<TypedValue2>) e;
        state.fragment.cachedItems.clear();
        state.fragment.cachedItems.addAll(items);
        // Emits the requested items one by one, half a second apart
        for (TypedValue2 item : (List<TypedValue2>) items) {
            if (state.ids.contains(item.id)) {
                emitter.onNext(item);
                try {
                    // Sleeping blocks the thread the emitter runs on; an interrupt is only printed
                    // and the loop goes on with the next item.
                    Thread.sleep(500);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        emitter.onCompleted();
    }
}
