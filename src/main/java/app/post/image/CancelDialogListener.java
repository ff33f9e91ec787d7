package app.post.image;

import android.content.DialogInterface;

import i.s.b.q_2;

/**
 * Dialog button handler that opens the gallery for the image view, whichever button was pressed.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public final PostImageView postImageView;

    public CancelDialogListener(PostImageView postImageView) {
        this.postImageView = postImageView;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        PostImageView postImageView = this.postImageView;
        q_2.e(postImageView, "this$0");
        postImageView.openGallery();
    }
}
