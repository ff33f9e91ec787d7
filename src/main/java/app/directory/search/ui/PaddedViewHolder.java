/*
 * Row holder that hides the layout's top and bottom padding views, then applies padding through
 * ActivityUtils.applyPadding. The layout must contain both ids, or findViewById returns null and
 * construction fails.
 */
package app.directory.search.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.follow.ActivityUtils;

import com.melvodex.postlib.R;

public class PaddedViewHolder extends RecyclerView.ViewHolder {

    public PaddedViewHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.topPadding).setVisibility(View.GONE);
        itemView.findViewById(R.id.bottomPadding).setVisibility(View.GONE);
        ActivityUtils.applyPadding(itemView.getContext(), itemView, true);

    }


}
