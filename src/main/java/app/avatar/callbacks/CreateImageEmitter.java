/*
 * Builds one Image record from the file at the presenter's camera image path and pushes it through
 * an RxJava Emitter, then completes the stream. The MIME type comes from the activity's content
 * resolver, with detection from the file itself as a fallback when the resolver returns null. If
 * the file is missing, the call throws instead of emitting anything.
 */
package app.avatar.callbacks;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.io.File;

import rx.Emitter;
import rx.functions.Action1;

public final class CreateImageEmitter implements Action1 {
    public final AvatarUploadPresenter owner;
    public final FragmentActivity activity;

    @Override // rx.functions.Action1
    public final void call(Object t) {
        AvatarUploadPresenter myProfileImagePresenter = this.owner;
        Activity activity = this.activity;
        // The argument has to be an rx Emitter, or this cast throws ClassCastException.
        Emitter emitter = (Emitter) t;
        File file = new File(myProfileImagePresenter.cameraImagePath);
        // The throw comes before onNext, so no Image is emitted for a missing camera file.
        if (!file.exists()) {
            throw new RuntimeException("file not found!");
        }
        String type = activity.getContentResolver().getType(Uri.fromFile(file));
        String path = file.getPath();
        String name = file.getName();
        // The timestamp is the moment this action runs, not the file's modification time.
        long currentTimeMillis = System.currentTimeMillis();
        // ContentResolver.getType can return null for a file Uri, so the type is then detected
        // from the file.
        if (type == null) {
            type = AppUtils.detectImageMimeType(file);
        }
        emitter.onNext(new Image(path, name, currentTimeMillis, type));
        // Completing right after the single onNext means subscribers see exactly one item.
        emitter.onCompleted();
    }

    public CreateImageEmitter(AvatarUploadPresenter myProfileImagePresenter, FragmentActivity activity) {
        this.owner = myProfileImagePresenter;
        this.activity = activity;
    }
}
