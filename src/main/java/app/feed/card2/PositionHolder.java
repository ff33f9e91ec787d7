package app.feed.card2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds a first and last position pair. Nothing in this holder sets them.
 */
public class PositionHolder extends RecyclerView.ViewHolder {
    public int lastPosition;
    public int firstPosition;
    public PositionHolder(View v) {
        super(v);
    }

    /** The size last given to the spacer, so its layout is set again only when it changes. */
    public int width;
    public int height;
}
