/*
 * Turns the presenter's camera photo path into one Image emitted on an Rx Emitter, then completes
 * the stream. The path comes from controller.cameraImagePath. The MIME type comes from the
 * activity's content resolver, or from detection on the file itself when the resolver reports
 * none.
 */
package app.avatar.upload;

import android.app.Activity;
import android.net.Uri;

import app.forum.cache.AppUtils;
import app.toolbar.BaseToolbarActivity;

import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.io.File;

import rx.Emitter;
import rx.functions.Action1;

public final class FileToImageAction implements Action1 {

    public final BaseToolbarActivity activity;

    public final AvatarUploadPresenter controller;

    public FileToImageAction(AvatarUploadPresenter controller, BaseToolbarActivity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public final void call(Object it) {
        AvatarUploadPresenter controller = this.controller;
        Activity activity = this.activity;

        Emitter emitter = (Emitter) it;
        // The path must be set before this runs, since new File(null) throws NullPointerException.
        String imagePath = controller.cameraImagePath;

        File file = new File(imagePath);

        if (file.exists()) {
            Uri fileUri = Uri.fromFile(file);

            String type = activity.getContentResolver().getType(fileUri);
            String path = file.getPath();
            String name = file.getName();
            long timestamp = System.currentTimeMillis();
            // The resolver may give no type for a file URI, so the file content is inspected
            // instead.
            if (type == null) {
                type = AppUtils.detectImageMimeType(file);
            }

            Image image = new Image(path, name, timestamp, type);

            emitter.onNext(image);
            emitter.onCompleted();
        } else {

            // A missing file emits nothing and ends with this exception instead of onCompleted.
            throw new RuntimeException("file not found!");
        }
    }
}
