package app.post.model;

import android.view.View;

/**
 * A post's image or link card, whose image is loaded when the post is shown and cleared again.
 */
public interface DisplayedViewHolder {
    View getDisplayedView();

    void loadImage();

    void clearImage();
}
