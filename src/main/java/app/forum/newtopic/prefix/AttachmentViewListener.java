/*
 * When the view is clicked, opens the activity's current attachment in whatever external app
 * handles its MIME type, and shows a toast instead if the launch fails.
 */
package app.forum.newtopic.prefix;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.util.ErrorLogger;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.activity.forum.newtopic.FileAttachActivity;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.MyAttachmentBean;

public class AttachmentViewListener implements View.OnClickListener {

    public final FileAttachActivity activity;

    public AttachmentViewListener(FileAttachActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Uri uri = activity.fileUri;
        MyAttachmentBean bean = activity.attachment;
        // The URI supplies the data and the bean supplies the MIME type, so both are needed; a
        // click with either one missing does nothing.
        if (uri != null && bean != null) {
            // Open the attached file in an external viewer
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(activity.fileUri, activity.attachment.getMime());
                activity.startActivity(intent);
            } catch (Exception exception) {
                ErrorLogger.log(exception);
                ToastUtils.showToastRes(activity, R.string.no_app_to_handle_intent);
            }
        }

    }
}
