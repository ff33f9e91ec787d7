package app.feed.card;

import android.app.Activity;
import android.view.View;

import com.melvodex.base.forum.ForumStatus;

import java.lang.ref.WeakReference;

/**
 * The empty-state row of a feed list: its icon and text, with the adapter (held weakly), the
 * screen and the forum it shows for.
 */
public class MessageViewHolder extends app.ui.holder.MessageViewHolder {
    public WeakReference<FeedListAdapter> adapterRef;
    public Activity activity;
    public ForumStatus forumStatus;

    public MessageViewHolder(View itemView, FeedListAdapter adapter, ForumStatus forumStatus) {
        super(itemView);
        // Held weakly so the row does not keep the adapter alive; readers must expect null.
        adapterRef = new WeakReference<>(adapter);
        // adapter must not be null here.
        activity = adapter.activity;
        this.forumStatus = forumStatus;
    }
}
