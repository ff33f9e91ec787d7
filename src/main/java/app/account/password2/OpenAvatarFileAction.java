/*
 * Handles a File emitted by an RxJava stream for the avatar preview screen; a null file is
 * ignored. Otherwise it builds an ACTION_VIEW intent for the file, shows a system chooser titled
 * with the open_with string, and toasts where the file was saved through the application context.
 * The intent's flags and MIME type depend on the platform level.
 */
package app.account.password2;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.syledor.tapatalkpro.activity.forum.profile.AvatarPreviewActivity;
import com.melvodex.iap.R;

import java.io.File;

import com.syledor.tapatalkpro.MelvodexApp;
import app.util.ToastUtils;
import kotlin.text.StringsKt;

import rx.functions.Action1;

public final class OpenAvatarFileAction implements Action1 {
    public final AvatarPreviewActivity activity;

    @Override
    public final void call(Object o) {
        AvatarPreviewActivity activity = this.activity;
        File file = (File) o;
        if (file != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // On API 24 and above, read permission on the URI is granted, and a name ending in
            // ".gif" (case-insensitive) is typed image/gif.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = Uri.fromFile(file);
                String name = file.getName();
                intent.setDataAndType(uri, (StringsKt.endsWith(name, ".gif", false) ? "image/gif" : "image/*"));
            } else {
                intent.setDataAndType(Uri.fromFile(file), (StringsKt.endsWith(file.getName(), ".gif", false) ? "image/gif" : "image/*"));
                // Below API 24 no read-permission grant is added; the new-task flag is set
                // instead, and setFlags replaces any flags already on the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            activity.startActivity(Intent.createChooser(intent, (CharSequence) activity.getString(R.string.open_with)));
            // The saved_in_path string is formatted with the file's absolute path.
            ToastUtils.showToastSafe(MelvodexApp.instance.getApplicationContext(), activity.getString(R.string.saved_in_path, file.getAbsolutePath()));
        }

    }

    public OpenAvatarFileAction(AvatarPreviewActivity activity) {
        this.activity = activity;
    }
}
