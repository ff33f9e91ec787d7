package app.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The inbox's row for an empty inbox: its layout says there are no messages.
 */
public class NoPmViewHolder extends RecyclerView.ViewHolder {

    public NoPmViewHolder(View itemView) {
        // Binds no data, so a recycled row needs no update.
        super(itemView);
    }
}
