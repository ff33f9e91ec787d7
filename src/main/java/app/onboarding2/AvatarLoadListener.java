package app.onboarding2;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

import app.forum.cache.AppUtils;
import app.avatar.ImageLoadCallback;

/**
 * Handles the image-load callback for the onboarding avatar.
 * Keeps the cached file of the loaded image as the fragment's avatar URI.
 */
class AvatarLoadListener implements ImageLoadCallback {

    private final OnboardingAvatarFragment host;

    AvatarLoadListener(OnboardingAvatarFragment host) {
        this.host = host;
    }

    @Override
    public void onLoaded(Object obj, String avatarUrl) {
        // The drawable itself is not used; only the cached file of the URL is kept.
        Drawable avatar = (Drawable) obj;

        File avatarFile = AppUtils.getDiskCacheFile(host.activity, avatarUrl);
        // With no cached file the previous avatarUri stays as it is.
        if (avatarFile != null) {
            host.avatarUri = Uri.fromFile(avatarFile);
        }
    }

    @Override
    public void onFailed(String url) {
    }
}
