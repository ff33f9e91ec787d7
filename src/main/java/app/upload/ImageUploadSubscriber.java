/*
 * Rx subscriber that uploads each emitted InputStream as an avatar. onNext builds an
 * AvatarUploadFeature from the UploadManager's context and forum status, attaches the listener
 * when one was given, and starts a stream upload keyed by the image path's hash code. Errors are
 * only logged, and completion does nothing.
 */
package app.upload;

import app.post.data.UploadRequest;
import app.util.ErrorLogger;

import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tools.uploadservice.UploadFeature;
import com.syledor.tools.uploadservice.UploadManager;

import java.io.InputStream;

import rx.Subscriber;

public class ImageUploadSubscriber extends Subscriber {
    public final UploadManager.UploadCallback listener;
    public final Image image;
    public final UploadManager uploadManager;

    public ImageUploadSubscriber(UploadManager uploadManager,UploadManager.UploadCallback listener, Image image){
        this.uploadManager = uploadManager;
        this.listener = listener;
        this.image = image;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        ErrorLogger.log(e);
    }

    @Override
    public void onNext(Object stream) {
        UploadRequest params = new UploadRequest();
        UploadFeature avatarFeature = new AvatarUploadFeature(uploadManager.context, uploadManager.forumStatus, params);
        if (listener != null) {
            avatarFeature.callback = listener;
        }
        // Each emitted value must be an InputStream, or this cast throws.
        avatarFeature.uploadStream((InputStream)stream, image.getPath().hashCode());
    }
}
