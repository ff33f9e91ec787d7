/*
 * Rx source that emits a compressed avatar stream for the selected image, within the forum's
 * avatar limits, and then completes. Limits are resolved first. UploadManager.prepareImageStream
 * then builds the stream from the file at the image's path. The subscriber gets either one item
 * plus completion, or one error.
 */
package app.upload;

import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.syledor.tools.uploadservice.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;

import rx.Emitter;
import rx.Observer;
import rx.functions.Action1;

public final class AvatarCompressEmitter implements Action1 {
    public final UploadManager uploadManager;
    public final Image image;

    @Override
    public final void call(Object o) {
        UploadManager uploadManager = this.uploadManager;
        Image image = this.image;
        Observer observer = (Emitter) o;
        File file;
        int maxWidth;
        int maxHeight;
        int maxSize;
        limits:
        {
            // Width and height fall back to 80 when the forum reports 0 or less.
            maxWidth = uploadManager.forumStatus.melvodexForum.getMax_avatar_width();
            if (maxWidth <= 0) {
                maxWidth = 80;
            } else {
                maxWidth = uploadManager.forumStatus.melvodexForum.getMax_avatar_width();
            }

            maxHeight = uploadManager.forumStatus.melvodexForum.getMax_avatar_height();
            if (maxHeight <= 0) {
                maxHeight = 80;
            } else {
                maxHeight = uploadManager.forumStatus.melvodexForum.getMax_avatar_height();
            }

            // Size limit order: the forum's avatar maximum if positive, else the forum's JPEG
            // maximum if non-zero, else Integer.MAX_VALUE. Example: an avatar maximum of 0 and a
            // JPEG maximum of 0 leave no effective limit.
            if (uploadManager.forumStatus.melvodexForum.getMax_avatar_size() <= 0) {
                maxSize = uploadManager.forumStatus.getMaxJpgSize();
                if (maxSize != 0) {
                    // Leaves the block early so the JPEG maximum is kept instead of the MAX_VALUE
                    // fallback.
                    break limits;
                }

                maxSize = Integer.MAX_VALUE;
            } else {
                maxSize = uploadManager.forumStatus.melvodexForum.getMax_avatar_size();
            }
        }

        file = new File(image.getPath());
        if (file.exists()) {
            emit:
            {
                try {
                    observer.onNext(uploadManager.prepareImageStream(maxWidth, maxHeight, maxSize, file));
                } catch (FileNotFoundException e) {
                    // A file that cannot be opened ends the stream with this error, and
                    // onCompleted is skipped.
                    observer.onError(e);
                    break emit;
                }

                observer.onCompleted();
                return;
            }
        } else {
            // A path with no file behind it produces an error without attempting compression.
            RuntimeException error = new RuntimeException("File not found!");
            observer.onError(error);
        }

    }

    public AvatarCompressEmitter(UploadManager uploadManager, Image image) {
        this.uploadManager = uploadManager;
        this.image = image;
    }
}
