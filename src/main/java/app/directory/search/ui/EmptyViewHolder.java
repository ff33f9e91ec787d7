/*
 * Holder that keeps its inflated view and binds no data.
 */
package app.directory.search.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View view) {
        super(view);
    }
}
