/*
 * Error action for the attachment upload chain that shows the upload-failed toast; the throwable
 * itself is not inspected.
 */
package app.pm.content;

import app.util.ToastUtils;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.melvodex.iap.R;

import rx.functions.Action1;

public final class UploadFailHandler implements Action1 {

    public final CreateMessageActivity activity;

    @Override
    public final void call(Object throwable) {
        CreateMessageActivity owner = this.activity;
        // Uses owner.self as the toast context and the activity's string resources for the text.
        ToastUtils.showToastSafe(owner.self, owner.getString(R.string.NewPostAdapter_upload_fail));
    }

    public UploadFailHandler( CreateMessageActivity activity) {
        this.activity = activity;
    }


}
