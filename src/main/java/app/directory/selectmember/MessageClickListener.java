package app.directory.selectmember;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;
import app.toolbar.BaseToolbarActivity;

import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;

import java.util.Objects;

/**
 * Tap handler that marks a message read and opens either the conversation screen or the PM screen.
 */
public final class MessageClickListener implements View.OnClickListener {
    public final MessageViewHolder viewHolder;
    public final InboxCallback callback;

    public MessageClickListener(MessageViewHolder messageViewHolder, InboxCallback inboxCallback) {
        this.viewHolder = messageViewHolder;
        this.callback = inboxCallback;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        RecyclerView.ViewHolder viewHolder = this.viewHolder;
        InboxCallback inboxCallback = this.callback;
        Objects.requireNonNull(viewHolder);
        if (inboxCallback != null) {
            int adapterPosition = viewHolder.getAdapterPosition();
            // NO_POSITION means the holder is unbound; the range check below covers a list
            // that has changed size.
            if (adapterPosition != RecyclerView.NO_POSITION) {
                MessageInboxFragment messageInboxFragment = (MessageInboxFragment) inboxCallback;
                if (adapterPosition >= 0 && adapterPosition < messageInboxFragment.adapter.getItemCount()) {
                    Object obj = messageInboxFragment.adapter.getItems().get(adapterPosition);
                    if (obj instanceof Message) {
                        Message message = (Message) obj;
                        // Clears the flag shown in the list. The stored flags are cleared below
                        // only when they were set.
                        message.setUnread(false);
                        if (message.getMsg_type().intValue() == 0) {
                            // A conversation that had a new post is saved as read and triggers a
                            // sync to update the unread counts.
                            if (message.getConv_new_post().booleanValue()) {
                                message.setConv_new_post(Boolean.FALSE);
                                messageInboxFragment.adapter.notifyDataSetChanged();
                                TkForumDaoCore.getMessageDao().insertOrReplace(message);
                                messageInboxFragment.startMessageSync();
                            }
                            Conversation conversation = new Conversation();
                            conversation.setConv_id(message.getMsg_id());
                            // This is read after being cleared, so it is always false at this
                            // point.
                            conversation.setNew_post(message.getConv_new_post().booleanValue());
                            conversation.setConv_subject(message.getTitle());
                            // A forum id that is not numeric falls back to 0.
                            int forumId = 0;
                            try {
                                forumId = Integer.valueOf(message.getFid()).intValue();
                            } catch (Exception unused) {
                            }
                            BaseToolbarActivity baseToolbarActivity = messageInboxFragment.activity;
                            int i3 = TkConversationActivity.UNSET;
                            Intent intent = new Intent(baseToolbarActivity, TkConversationActivity.class);
                            intent.putExtra("conversation", conversation);
                            intent.putExtra("melvodex_forum_id", forumId);
                            intent.putExtra("need_get_config", true);
                            baseToolbarActivity.startActivity(intent);
                        } else {
                            // Any nonzero PM state counts as unread: it is reset to 0, saved, and
                            // synced.
                            if (message.getPm_state().intValue() != 0) {
                                message.setPm_state(0);
                                messageInboxFragment.adapter.notifyDataSetChanged();
                                TkForumDaoCore.getMessageDao().insertOrReplace(message);
                                messageInboxFragment.startMessageSync();
                            }
                            PrivateMessage privateMessage = new PrivateMessage();
                            privateMessage.setMsgid(message.getMsg_id());
                            privateMessage.setMsgState(0);
                            privateMessage.setInbox(true);
                            privateMessage.setMsgSubject(message.getTitle());
                            BaseToolbarActivity baseToolbarActivity2 = messageInboxFragment.activity;
                            String fid = message.getFid();
                            int i4 = PMContentActivity.UNSET;
                            Intent intent2 = new Intent(baseToolbarActivity2, PMContentActivity.class);
                            intent2.putExtra("PrivateMessage", privateMessage);
                            intent2.putExtra("need_get_config", true);
                            // This branch parses the forum id with AppUtils.parseInt, while the
                            // conversation branch catches the error itself.
                            intent2.putExtra("melvodex_forum_id", AppUtils.toIntOrZero(fid));
                            baseToolbarActivity2.startActivity(intent2);
                        }
                        MelvodexTracker instance = MelvodexTracker.getInstance();
                        Objects.requireNonNull(instance);
                        MelvodexTracker.TrackerType trackerType = MelvodexTracker.TrackerType.ALL;
                        instance.logEventWithParam("global_inbox_card_clicked", "type", "msg");
                        // Redraws just the tapped row after it has been marked read.
                        messageInboxFragment.adapter.notifyItemChanged(adapterPosition);
                    }
                }
            }
        }
    }
}
