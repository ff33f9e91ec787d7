/*
 * Hides the soft keyboard of the conversation user screen while its list scrolls.
 */
package app.forum.search;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;

/**
 * hide keyboard when is scrolling down
 */
public class ScrollDownListener extends RecyclerView.OnScrollListener {
    public final ConversationUserFragment presenter;

    public ScrollDownListener(ConversationUserFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // Only a positive dy, meaning movement toward later items, hides the keyboard. Upward
        // scrolls and zero-distance callbacks leave it as it is.
        if (dy > 0) {
            AppUtils.hideKeyboard(presenter.activity); // hide keyboard
        }
    }
}
