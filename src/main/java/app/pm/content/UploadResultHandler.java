/*
 * Hands an emitted upload list to the composer's attachment uploader, passing 1 when the composer
 * is on the PM channel and 2 otherwise.
 */
package app.pm.content;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

import java.util.List;

import rx.functions.Action1;

public final class UploadResultHandler implements Action1 {

    public final CreateMessageActivity activity;

    @Override
    public final void call(Object list) {
        // The list is cast unchecked, so its element type must be what uploadList expects.
        this.activity.attachmentUploader.uploadList(this.activity.isPmChannel() ? 1 : 2, (List) list);
    }

    public UploadResultHandler(CreateMessageActivity activity) {
        this.activity = activity;
    }

}
