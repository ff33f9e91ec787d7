/*
 * Acts on the choice made in the menu dialog shown for an editable file attachment. The clicked
 * row's action key is read from the menu adapter by index. Depending on that key, the file is
 * inlined into or removed from the content, previewed, or set up for deletion. The two inline
 * actions also set the attach adapter's inline flag.
 */
package app.forum.newtopic.prefix;

import android.content.DialogInterface;
import android.net.Uri;

import app.forum.home.AttachmentMenuAdapter;
import app.forum.tasks.AttachmentRemover;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.FileAttachActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter;
import com.melvodex.postlib.model.MyAttachmentBean;

public class FileActionDialogListener implements DialogInterface.OnClickListener {
    public final CreateTopicActivity activity;
    /**
     * Menu adapter that built the dialog's rows; its items list maps a clicked index to an action
     * key.
     */
    public final AttachmentMenuAdapter dialog;
    /**
     * Inline key of the attachment, used by the insert-inline and remove-inline actions.
     */
    public final String tag;
    public final Uri uri;
    public final MyAttachmentBean attachment;

    public FileActionDialogListener(
            CreateTopicActivity activity,
            AttachmentMenuAdapter dialog,
            String tag,
            Uri uri,
            MyAttachmentBean attachment
    ) {
        this.activity = activity;
        this.dialog = dialog;
        this.tag = tag;
        this.uri = uri;
        this.attachment = attachment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row index, so the order of items must match the rows shown in the dialog.
        String item = this.dialog.items.get(which);
        if ("action_insert_inline".equals(item)) {
            CreateTopicActivity.insertInlineAttachment(activity, tag);
            activity.simpleAttachAdapter.setInline(true);
        } else if ("action_remove_inline".equals(item)) {
            CreateTopicActivity.removeInlineAttachment(activity, tag);
            activity.simpleAttachAdapter.setInline(false);
        } else if ("action_preview".equals(item)) {
            FileAttachActivity.startForResult(
                    activity,
                    uri,
                    attachment,
                    19);
        } else if ("action_delete".equals(item)) {
            // Choosing delete only registers an OnDeleteListener on the attach adapter. The server
            // removal and the inline cleanup run when the adapter later calls onDelete with the
            // item's id and inline key. An empty id skips the server call and the counter, but the
            // inline key is still removed.
            activity.simpleAttachAdapter.setOnDeleteListener(new SimpleModeAttachAdapter.OnDeleteListener() {
                @Override
                public void onDelete(String attachmentId, String inlineKey) {
                    if (!StringUtils.isEmptyString(attachmentId)) {
                        activity.deletingAttachmentCount++;
                        new AttachmentRemover(
                                attachmentId,
                                activity.forumId,
                                activity.groupId,
                                activity.postId,
                                activity.hostActivity,
                                activity.forumStatus,
                                activity.attachmentRemoveListener);
                    }
                    CreateTopicActivity.removeInlineAttachment(activity, inlineKey);
                }
            });
        }
    }
}
