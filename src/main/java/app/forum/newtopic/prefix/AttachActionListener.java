/*
 * Handles the actions reported by a create-topic screen's attachment list: tapping an attached
 * file or image, removing a posted attachment, and the grant of the permission needed to attach.
 * For an editable item it opens a titled menu dialog whose choices go to FileActionDialogListener
 * or ImageActionDialogListener. A non-editable item goes straight to a preview screen started for
 * result with request code 19. Every method reads or updates state held on the activity, such as
 * its forum status, attach adapter and pending-delete counter. All paths except removal return at
 * once while the activity has no forum status.
 */
package app.forum.newtopic.prefix;

import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.forum.home.AttachmentMenuAdapter;
import app.forum.tasks.AttachmentRemover;
import app.login.connect.ForumLoginManager;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.FileAttachActivity;
import com.syledor.tapatalkpro.activity.forum.newtopic.SimpleModeAttachAdapter;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.MyAttachmentBean;

public class AttachActionListener implements SimpleModeAttachAdapter.AttachActionListener {
    /**
     * Create-topic screen whose fields every callback reads and writes.
     */
    public final CreateTopicActivity activity;

    public AttachActionListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFileAttached(Uri uri, MyAttachmentBean bean, String inlineKey, boolean editable, boolean inlineable) {
        if (activity.forumStatus == null) {
            return;
        }
        if (editable) {
            // inlineable is passed to the menu to decide its inline choices. The dialog title
            // falls back to a generic choose-action string when the file has no original name.
            AttachmentMenuAdapter adapter = new AttachmentMenuAdapter(activity.hostActivity, "type_free");
            adapter.addInlineOptions(inlineable);
            String name = StringUtils.isEmptyString(bean.getOriginalName()) ? activity.hostActivity.getString(R.string.choose_action) : bean.getOriginalName();

            FileActionDialogListener listener = new FileActionDialogListener(activity, adapter, inlineKey, uri, bean);
            new AlertDialog.Builder(activity).setTitle(name).setAdapter(adapter, listener).show();
        } else {
            // Non-editable files skip the menu and open the file screen with request code 19, the
            // same code the menu's preview choice uses.
            FileAttachActivity.startForResult(activity, uri, bean, 19);
        }
    }

    @Override
    public void onImageAttached(Image bean, String imageKey, boolean editable, boolean inlineable) {
        if (activity.forumStatus == null) {
            return;
        }
        if (editable) {
            AttachmentMenuAdapter adapter = new AttachmentMenuAdapter(activity.hostActivity, "type_free");
            adapter.addInlineOptions(inlineable);
            String name = StringUtils.isEmptyString(bean.getName()) ? activity.hostActivity.getString(R.string.choose_action) : bean.getName();

            ImageActionDialogListener listener = new ImageActionDialogListener(activity, adapter, imageKey, bean);
            new AlertDialog.Builder(activity).setTitle(name).setAdapter(adapter, listener).show();
        } else {
            PreviewImageActivity.startForResult(activity, bean, 19, false, PreviewImageActivity.Mode.DELETE);
        }
    }

    @Override
    public void onPostAttachmentResult(String attachmentId, int position, String inlineKey) {
        // The row leaves the list whatever the id is. A server-side removal starts only when the
        // attachment has an id, and deletingAttachmentCount is raised for each one started.
        activity.simpleAttachAdapter.removeItem(position);
        if (!StringUtils.isEmptyString(attachmentId)) {
            activity.deletingAttachmentCount++;
            new AttachmentRemover(attachmentId, activity.forumId, activity.groupId, activity.postId, activity.hostActivity, activity.forumStatus, activity.attachmentRemoveListener);
        }
        // The inline reference is removed whether or not a server removal was started.
        CreateTopicActivity.removeInlineAttachment(activity, inlineKey);
    }

    @Override
    public void onPermissionGranted() {
        if (activity.forumStatus == null) {
            return;
        }
        // When not logged in, login is tried first. On success the new forum status replaces the
        // old one, the login tip is hidden and the picker opens if canAttach allows it. On failure
        // the error message is toasted and no picker opens.
        if (!activity.forumStatus.isLogin()) {
            new ForumLoginManager(activity).login(activity.forumStatus, new ForumLoginManager.LoginCallback() {
                @Override
                public void onResult(boolean success, ForumStatus newForumStatus, String errMsg, String lgT, boolean anonymous) {
                    if (success) {
                        activity.forumStatus = newForumStatus;
                        activity.loginTipView.setVisibility(View.GONE);
                        if (activity.canAttach()) {
                            activity.showAttachmentPicker(activity.attachButton);
                        }
                    } else {
                        ToastUtils.showToastSafe(activity.hostActivity, errMsg);
                    }
                }
            });
        } else {
            // Already logged in, so the picker opens straight away, still subject to canAttach.
            if (activity.canAttach()) {
                activity.showAttachmentPicker(activity.attachButton);
            }
        }
    }
}
