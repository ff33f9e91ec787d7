/*
 * Acts on the choice made in the menu dialog shown for an editable image attachment. The clicked
 * index picks an action key from the menu adapter. The key selects inline insert or remove, which
 * also set the attach adapter's inline flag, a preview, or a delete.
 */
package app.forum.newtopic.prefix;

import android.content.DialogInterface;

import app.forum.home.AttachmentMenuAdapter;
import app.forum.tasks.AttachmentRemover;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

public class ImageActionDialogListener implements DialogInterface.OnClickListener {
    public final CreateTopicActivity activity;
    public final AttachmentMenuAdapter dialog;
    public final String tag;
    public final Image image;

    public ImageActionDialogListener(CreateTopicActivity activity, AttachmentMenuAdapter dialog, String tag, Image image) {
        this.activity = activity;
        this.dialog = dialog;
        this.tag = tag;
        this.image = image;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes the adapter's items, so their order must match the rows on screen.
        String item = this.dialog.items.get(which);
        if ("action_insert_inline".equals(item)) {
            CreateTopicActivity.insertInlineAttachment(activity, tag);
            activity.simpleAttachAdapter.setInline(true);
        } else if ("action_remove_inline".equals(item)) {
            CreateTopicActivity.removeInlineAttachment(activity, tag);
            activity.simpleAttachAdapter.setInline(false);
        } else if ("action_preview".equals(item)) {
            // Preview opens in delete mode with request code 19, matching the path for
            // non-editable images.
            PreviewImageActivity.startForResult(activity, image, 19, false, PreviewImageActivity.Mode.DELETE);
        } else if ("action_delete".equals(item)) {
            // Delete only installs a listener on the attach adapter. The server removal, counted
            // in deletingAttachmentCount, and the inline cleanup happen when the adapter calls
            // onDelete. An empty id skips only the server removal.
            activity.simpleAttachAdapter.setOnDeleteListener(new SimpleModeAttachAdapter.OnDeleteListener() {
                @Override
                public void onDelete(String attachmentId, String inlineKey) {
                    if (!StringUtils.isEmptyString(attachmentId)) {
                        activity.deletingAttachmentCount++;
                        new AttachmentRemover(attachmentId, activity.forumId, activity.groupId, activity.postId, activity.hostActivity, activity.forumStatus, activity.attachmentRemoveListener);
                    }
                    CreateTopicActivity.removeInlineAttachment(activity, inlineKey);
                }
            });
        }
    }
}
