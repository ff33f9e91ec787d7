/*
 * Dialog click handler tied to one PostImageView that opens that view's gallery for any button
 * index.
 */
package app.post.image;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public final PostImageView postImageView;

    public CancelDialogListener(PostImageView postImageView) {
        this.postImageView = postImageView;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        PostImageView postImageView = this.postImageView;
        // Throws at click time, not at construction, if the listener was built with a null view.
        Intrinsics.checkNotNullParameter(postImageView, "this$0");
        postImageView.openGallery();
    }
}
