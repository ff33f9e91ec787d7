/*
 * Runnable that logs a download percentage at verbose level and shows it on a PostImageView's
 * progress bar.
 */
package app.post.image;

import android.util.Log;

import app.util.ErrorLogger;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressRunnable implements Runnable {
    public final int progress;
    public final PostImageView postImageView;

    public ProgressRunnable(int progress, PostImageView postImageView) {
        this.progress = progress;
        this.postImageView = postImageView;
    }

    public final void run() {
        // The percentage is fixed at construction, so each instance applies the same value
        // whenever it runs.
        int progress = this.progress;
        PostImageView postImageView = this.postImageView;
        Intrinsics.checkNotNullParameter(postImageView, "$it");
        ErrorLogger.log(Log.VERBOSE, "PostImageView", Intrinsics.stringPlus("progress: ", Integer.valueOf(progress)));
        postImageView.progressBar.setPercent(progress);
    }
}
