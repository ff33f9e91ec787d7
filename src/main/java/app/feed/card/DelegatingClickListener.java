package app.feed.card;

import android.view.View;

/**
 * A tap on the empty-state row's text goes to the adapter's clickListener, if the adapter is
 * still there and has one.
 */
public class DelegatingClickListener implements View.OnClickListener {
    public final MessageViewHolder holder;

    public DelegatingClickListener(MessageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The adapter is held weakly; once it is collected, or when it has no clickListener, the
        // tap does nothing.
        FeedListAdapter adapter = holder.adapterRef.get();
        if (adapter != null && adapter.clickListener != null) {
            adapter.clickListener.onClick(v);
        }
    }
}
