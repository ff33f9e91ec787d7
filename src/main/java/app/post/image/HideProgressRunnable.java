/*
 * Runnable bound at construction to one PostImageView; because it changes a View's visibility, it
 * has to run on the thread that owns that view.
 */
package app.post.image;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Marks the image as cached and hides the progress bar.
 */
public final class HideProgressRunnable implements Runnable {
    public final PostImageView postImageView;

    public HideProgressRunnable(PostImageView postImageView) {
        this.postImageView = postImageView;
    }

    public final void run() {
        PostImageView postImageView = this.postImageView;
        // Throws if the runnable was built with a null view.
        Intrinsics.checkNotNullParameter(postImageView, "$it");
        postImageView.cached = true;
        postImageView.progressBar.setVisibility(View.GONE);
    }
}
