package app.post.model;

import android.view.View;

/**
 * A holder whose view can be hidden and shown again.
 */
public interface DisplayedViewHolder {
    View getDisplayedView();

    void hide();

    void show();
}
