/*
 * Receives the outcome of an avatar image load. On success it stores a file URI for the
 * disk-cached copy in the owning BindTidFragment's pendingImageUri, which RegisterClickListener
 * later sends with the sign-up request.
 */
package app.onboarding2;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

import app.avatar.ImageLoadCallback;
import app.forum.cache.AppUtils;

public class AvatarLoadCallback implements ImageLoadCallback {
    public final BindTidFragment holder;
    public AvatarLoadCallback(BindTidFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onLoaded(Object obj, String imageUrl) {
        Drawable result = (Drawable) obj;
        // remember the cached file of the loaded image for the sign up request
        File file = AppUtils.getDiskCacheFile(holder.activity, imageUrl);
        // If no cached file is found, pendingImageUri keeps its previous value, which may be null.
        if (file != null) {
            holder.pendingImageUri = Uri.fromFile(file);
        }
    }

    @Override
    public void onFailed(String imageUrl) {

    }
}
