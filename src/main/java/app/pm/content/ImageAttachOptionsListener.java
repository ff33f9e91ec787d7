package app.pm.content;

import android.content.DialogInterface;

import app.forum.home.AttachmentMenuAdapter;
import app.forum.tasks.AttachmentRemover;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

/**
 * Option dialog for an image attachment. which picks an action string from dialogData.items.
 */
public class ImageAttachOptionsListener implements
        DialogInterface.OnClickListener {

    public final CreateMessageActivity activity;
    public final AttachmentMenuAdapter dialogData;
    public final String attachmentUrl;
    public final Image image;

    public ImageAttachOptionsListener(CreateMessageActivity activity,
                                       AttachmentMenuAdapter listAdapter, String attachmentUrl, Image image) {
        this.activity = activity;
        dialogData = listAdapter;
        this.attachmentUrl = attachmentUrl;
        this.image = image;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String action = dialogData.items.get(which);

        if ("action_insert_inline".equals(action)) {
            CreateMessageActivity.insertTextIntoContent(activity, attachmentUrl);
            // The inserted url text and the adapter's inline flag are changed together, so they
            // stay in step. Removing does the reverse.
            activity.attachAdapter.setInline(true);
        } else if ("action_remove_inline".equals(action)) {
            CreateMessageActivity.removeTextFromContent(activity, attachmentUrl);
            activity.attachAdapter.setInline(false);
        } else if ("action_preview".equals(action)) {
            // Opens the image preview in DELETE mode.
            PreviewImageActivity.startForResult(activity, image
                    , 1, false, PreviewImageActivity.Mode.DELETE);
        } else if ("action_delete".equals(action)) {
            // Choosing delete only installs the listener. The adapter later calls it with the
            // attachment id and url.
            activity.attachAdapter.setOnDeleteListener(new SimpleModeAttachAdapter.OnDeleteListener() {
                @Override
                public void onDelete(String id, String url) {
                    // Server-side removal runs only for a non-empty id. The url text is removed
                    // from the content in every case.
                    if (!StringUtils.isEmptyString(id)) {
                        new AttachmentRemover(id, "0", activity.uploadToken, activity.attachmentIds, activity, activity.forumStatus, activity.draft.converstaionId);
                    }
                    CreateMessageActivity.removeTextFromContent(activity, url);
                }
            });
        }
    }
}
