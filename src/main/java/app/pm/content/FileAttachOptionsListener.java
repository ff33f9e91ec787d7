/*
 * Handles the option menu of a non-image attachment in the PM composer, acting on the action name
 * found at the clicked row. The inline actions add or remove the attachment URL text in the
 * message body and update the attach adapter's inline flag to match. Preview opens the file
 * attachment screen for a result. Delete does not remove anything immediately: it installs a
 * listener that the attach adapter calls later.
 */
package app.pm.content;

import android.content.DialogInterface;
import android.net.Uri;

import app.forum.home.AttachmentMenuAdapter;
import app.forum.tasks.AttachmentRemover;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.forum.newtopic.FileAttachActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.melvodex.postlib.model.MyAttachmentBean;

public class FileAttachOptionsListener implements
        DialogInterface.OnClickListener {

    public final CreateMessageActivity activity;
    public final AttachmentMenuAdapter dialogData;
    public final String attachmentUrl;
    public final Uri uri;
    public final MyAttachmentBean attachment;

    public FileAttachOptionsListener(CreateMessageActivity activity,
                                       AttachmentMenuAdapter listAdapter, String attachmentUrl, Uri uri, MyAttachmentBean attachment) {
        this.activity = activity;
        dialogData = listAdapter;
        this.attachmentUrl = attachmentUrl;
        this.uri = uri;
        this.attachment = attachment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String action = dialogData.items.get(which);
        // Names are compared as plain strings, so a row whose name matches none of the four does
        // nothing.
        if ("action_insert_inline".equals(action)) {
            CreateMessageActivity.insertTextIntoContent(activity, attachmentUrl);
            // The inline flag is set after the text edit so the adapter state follows the body
            // content.
            activity.attachAdapter.setInline(true);
        } else if ("action_remove_inline".equals(action)) {
            CreateMessageActivity.removeTextFromContent(activity, attachmentUrl);
            activity.attachAdapter.setInline(false);
        } else if ("action_preview".equals(action)) {
            FileAttachActivity.startForResult(activity, uri, attachment,
                    1);
        } else if ("action_delete".equals(action)) {
            // Replaces any earlier delete listener on the adapter; the work below runs only when
            // the adapter calls onDelete.
            activity.attachAdapter.setOnDeleteListener(new SimpleModeAttachAdapter.OnDeleteListener() {
                @Override
                public void onDelete(String id, String url) {
                    // With an empty id no AttachmentRemover is created and only the URL text is
                    // taken out of the body.
                    if (!StringUtils.isEmptyString(id)) {
                        // Passes the composer's upload token, attachment id list, forum status and
                        // the draft's conversation id along with the id.
                        new AttachmentRemover(id, "0", activity.uploadToken, activity.attachmentIds, activity, activity.forumStatus, activity.draft.converstaionId);
                    }
                    CreateMessageActivity.removeTextFromContent(activity, url);
                }
            });
        }
    }
}
