/*
 * Handles attachment events from the attach adapter for a CreateMessageActivity, whose shared
 * fields it reads: upload manager, upload token, attachment id list, forum status and draft.
 * Removing an attachment cancels its upload, passes any server id to an AttachmentRemover, and
 * strips its URL from the message text. A granted permission opens the chooser. Tapping an
 * attached file or image either shows an action dialog or opens a full screen for it with request
 * code 1.
 */
package app.pm.content;

import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import app.forum.cache.AppUtils;
import app.forum.home.AttachmentMenuAdapter;
import app.forum.tasks.AttachmentRemover;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.forum.newtopic.FileAttachActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.MyAttachmentBean;

public class AttachmentActionCallback implements SimpleModeAttachAdapter.AttachActionListener
{
    public final CreateMessageActivity activity;

    public AttachmentActionCallback(CreateMessageActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPostAttachmentResult(String codempressAttachmentId, int requestId, String attachmentUrl)
    {
        // The upload is cancelled by request id before the id check below, because an attachment
        // without a server id may still have an upload under way.
        activity.uploadManager.cancelUpload(requestId);
        // Only attachments that already have a server id go to AttachmentRemover. An empty id
        // skips that step, but the text removal below still runs.
        if (!StringUtils.isEmptyString(codempressAttachmentId))
            new AttachmentRemover(codempressAttachmentId, "0", activity.uploadToken, activity.attachmentIds, activity, activity.forumStatus,
                    activity.draft.converstaionId);

        // Removes the attachment URL from the message body so the text no longer points at the
        // removed file.
        CreateMessageActivity.removeTextFromContent(activity, attachmentUrl);
    }

    @Override
    public void onPermissionGranted()
    {
        // The permission result can arrive after the activity is gone; in that case the chooser is
        // not opened.
        if (!AppUtils.isActivityAlive(activity)) {
            return;
        }
        activity.showAttachmentChooser();
    }

    @Override
    public void onFileAttached(Uri fileUri, MyAttachmentBean bean, String mapKey, boolean result, boolean enableInlineOption)
    {
        // When result is true, a dialog of actions for the file is shown. When it is false,
        // FileAttachActivity is started for a result with request code 1.
        if (result)
        {
            AttachmentMenuAdapter adapter = new AttachmentMenuAdapter(activity.self, "type_free");
            adapter.addInlineOptions(enableInlineOption);

            String title;
            // The dialog title falls back to the generic choose-action string when the file has no
            // original name.
            if (StringUtils.isEmptyString(bean.getOriginalName()))
                title = activity.self.getString(R.string.choose_action);
            else
                title = bean.getOriginalName();
            new AlertDialog.Builder(activity).setTitle(title).setAdapter(adapter,
                    new FileAttachOptionsListener(activity, adapter, mapKey, fileUri, bean)).show();
        }
        else
            FileAttachActivity.startForResult(activity, fileUri, bean, 1);
    }

    @Override
    public void onImageAttached(Image image, String mapKey, boolean result, boolean enableInlineOption)
    {
        // This mirrors onFileAttached for images. The dialog uses ImageAttachOptionsListener with
        // the map key, and the false path opens PreviewImageActivity in DELETE mode with request
        // code 1.
        if (result)
        {
            AttachmentMenuAdapter adapter = new AttachmentMenuAdapter(activity.self, "type_free");
            adapter.addInlineOptions(enableInlineOption);

            String title;
            if (StringUtils.isEmptyString(image.getName()))
                title = activity.self.getString(R.string.choose_action);
            else
                title = image.getName();
            new AlertDialog.Builder(activity).setTitle(title).setAdapter(adapter,
                    new ImageAttachOptionsListener(activity, adapter, mapKey, image)).show();
        }
        else
            PreviewImageActivity.startForResult(activity, image, 1, false, PreviewImageActivity.Mode.DELETE);
    }
}
