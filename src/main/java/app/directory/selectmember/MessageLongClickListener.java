package app.directory.selectmember;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.ui.MoreActionAdapter;
import app.toolbar.BaseToolbarActivity;

import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.iap.R;

import java.util.Objects;

/**
 * Long-press handler that offers deletion for message types 0 and 1.
 */
public final class MessageLongClickListener implements View.OnLongClickListener {
    public final MessageViewHolder viewHolder;
    public final InboxCallback callback;

    public MessageLongClickListener(MessageViewHolder messageViewHolder, InboxCallback inboxCallback) {
        this.viewHolder = messageViewHolder;
        this.callback = inboxCallback;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        RecyclerView.ViewHolder viewHolder = this.viewHolder;
        InboxCallback inboxCallback = this.callback;
        Objects.requireNonNull(viewHolder);
        if (inboxCallback != null) {
            int adapterPosition = viewHolder.getAdapterPosition();
            // NO_POSITION means the holder is no longer bound to an item, so it is skipped.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                MessageInboxFragment messageInboxFragment = (MessageInboxFragment) inboxCallback;
                // The bounds check guards against the adapter having changed since the layout
                // pass.
                if (adapterPosition >= 0 && adapterPosition < messageInboxFragment.adapter.getItemCount()) {
                    Object obj = messageInboxFragment.adapter.getItems().get(adapterPosition);
                    if (obj instanceof Message) {
                        Message message = (Message) obj;
                        int intValue = message.getMsg_type().intValue();
                        if (intValue == 0 || intValue == 1) {
                            BaseToolbarActivity baseToolbarActivity = messageInboxFragment.activity;
                            int i2 = MoreActionAdapter.MODE_DEFAULT;
                            // The actions are built but never shown; only the alert dialog below
                            // appears.
                            new MoreActionAdapter(baseToolbarActivity, 5, null, "channle_notificationtabsubscription").buildActions();
                            BaseToolbarActivity baseToolbarActivity2 = messageInboxFragment.activity;
                            AlertDialog.Builder builder = new AlertDialog.Builder(baseToolbarActivity2);
                            // The dialog captures this position, so the delete step removes
                            // whatever item sits there when the user confirms.
                            builder.setPositiveButton(messageInboxFragment.activity.getString(R.string.yes), new DeleteMessageListener(messageInboxFragment, message, adapterPosition));
                            builder.setNegativeButton(messageInboxFragment.activity.getString(R.string.no), DismissClickListener.INSTANCE);
                            // Type 0 is a conversation, so its title also mentions unfollowing.
                            builder.setTitle(message.getMsg_type().intValue() == 0 ? messageInboxFragment.activity.getString(R.string.delete_and_unfollow) : messageInboxFragment.activity.getString(R.string.forumnavigateactivity_dlg_item_delete));
                            builder.create().show();
                        }
                    }
                }
            }
        }
        // Returning false lets a normal click fire after the long press.
        return false;
    }
}
