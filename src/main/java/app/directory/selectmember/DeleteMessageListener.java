package app.directory.selectmember;

import android.content.DialogInterface;

import app.util.ForumApiCall;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.Objects;

/**
 * Confirms deleting one message: it removes the message locally at once, then deletes it on the
 * server once the forum status loads.
 */
public final class DeleteMessageListener implements DialogInterface.OnClickListener {
    public final MessageInboxFragment fragment;
    public final Message message;
    public final int position;

    public DeleteMessageListener(MessageInboxFragment messageInboxFragment, Message message, int position) {
        this.fragment = messageInboxFragment;
        this.message = message;
        this.position = position;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        MessageInboxFragment messageInboxFragment = this.fragment;
        Message message = this.message;
        int position = this.position;
        Objects.requireNonNull(messageInboxFragment);
        // The database row is deleted before the in-memory lists, so a failure while updating the
        // lists still leaves the row gone.
        TkForumDaoCore.getMessageDao().delete(message);
        try {
            messageInboxFragment.messages.remove(message);
            // Removal goes by the captured position; if the list has shifted since the dialog
            // opened, the exception is swallowed.
            messageInboxFragment.adapter.getItems().remove(position);
            messageInboxFragment.adapter.notifyDataSetChanged();
        } catch (Exception unused) {
        }
        messageInboxFragment.showEmptyPlaceholder();
        // An unread item changes the unread count, so a sync is started.
        if (message.getConv_new_post().booleanValue() || message.getPm_state().intValue() != 0) {
            messageInboxFragment.startMessageSync();
        }
        MelvodexForum forumByIdString = messageInboxFragment.forumManager.getForumByIdString(message.getFid());
        new ForumApiCall(messageInboxFragment.activity, forumByIdString, MelvodexEngine.CallMethod.ASNC).getForumStatus(true, new ForumStatusCallback(messageInboxFragment, message));
    }
}
