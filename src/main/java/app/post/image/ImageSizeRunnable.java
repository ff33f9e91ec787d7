/*
 * Sizes a PostImageView once its Drawable has loaded. It fills the progress bar, derives display
 * width and height from the drawable's intrinsic size and the view's limits, writes them into the
 * image's layout params, shows the video icon for video links, and drops the progress listener
 * keyed by image URL and view hash.
 */
package app.post.image;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import app.avatar.ProgressInterceptor;
import app.text.StringHelper;
import app.util.ErrorLogger;

import kotlin.jvm.internal.Intrinsics;

public final class ImageSizeRunnable implements Runnable {
    public final PostImageView postImageView;
    public final Drawable drawable;

    public ImageSizeRunnable(PostImageView postImageView, Drawable drawable) {
        this.postImageView = postImageView;
        this.drawable = drawable;
    }

    public final void run() {
        PostImageView postImageView = this.postImageView;
        Drawable drawable = this.drawable;
        Intrinsics.checkNotNullParameter(postImageView, "$it");
        Intrinsics.checkNotNullParameter(drawable, "$resource");
        // imageSized makes this run at most once per view; later runs do nothing.
        if (!postImageView.imageSized) {
            postImageView.progressBar.setPercent(100);
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            ErrorLogger.log(Log.VERBOSE, "PostImage", StringHelper.join("Width: ", intrinsicWidth, ", height: ", intrinsicHeight));
            postImageView.imageSized = true;
            // Widths up to 240 that fit within maxWidth are doubled, and others take maxWidth;
            // image and container paddings are then subtracted. For example, 200x100 with maxWidth
            // 1000 and no padding gives width 400 and height 200.
            int maxWidth = postImageView.maxWidth;
            // small images are shown at double size
            int width = (intrinsicWidth <= maxWidth && intrinsicWidth - 1 < 240 ? intrinsicWidth * 2 : maxWidth)
                    - postImageView.imageView.getPaddingStart() - postImageView.imageView.getPaddingEnd()
                    - postImageView.container.getPaddingStart() - postImageView.container.getPaddingEnd();
            int height = (int) ((((float) intrinsicHeight) / ((float) intrinsicWidth)) * ((float) width));
            int maxHeight = postImageView.maxHeight;
            // When the image is too tall, height is capped at maxHeight and width is recomputed
            // from the aspect ratio without subtracting paddings; for example, maxHeight 150 turns
            // 400x200 into 300x150.
            if (height > maxHeight) {
                width = (int) ((((float) intrinsicWidth) / ((float) intrinsicHeight)) * ((float) maxHeight));
                height = maxHeight;
            }
            postImageView.progressBar.setVisibility(View.GONE);
            postImageView.imageView.getLayoutParams().width = width;
            postImageView.imageView.getLayoutParams().height = height;
            if (postImageView.isVideoLink) {
                postImageView.videoIcon.setVisibility(View.VISIBLE);
            }
            String imageUrl = postImageView.urlModel.imageUrl;
            int hashCode = postImageView.hashCode();
            ProgressInterceptor.Companion.removeListener(imageUrl, hashCode);
        }
    }
}
