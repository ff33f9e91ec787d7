/*
 * Shows one tappable name row in search results. The constructor shows the divider, search icon
 * and arrow, picks theme-dependent icon images and caches the card shadow size. bind sets the text
 * and applies either that elevation or none.
 */
package app.directory.search.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.follow.ItemClickListener;
import app.forum.follow.ThemeStyler;

import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.R;

public class SearchItemViewHolder extends RecyclerView.ViewHolder{

    public TextView nameView;
    public float shadowSize;

    public SearchItemViewHolder(View itemView, final ItemClickListener listener) {
        super(itemView);
        itemView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        nameView = (TextView) itemView.findViewById(R.id.searchlist_search_name);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.searchlist_search_icon);
        ImageView arrowIcon = (ImageView) itemView.findViewById(R.id.searchlist_search_arrowicon);
        arrowIcon.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);
        // pickThemedInverse picks one of the two drawable variants from the application context,
        // and the arrow icon uses the same choice.
        imageView.setImageResource(ThemeStyler.pickThemedInverse(MelvodexApp.m.getApplicationContext(), R.drawable.icon_ssearch, R.drawable.icon_ssearch_dark));
        arrowIcon.setImageResource(ThemeStyler.pickThemedInverse(MelvodexApp.m.getApplicationContext(), R.drawable.icon_arrow, R.drawable.icon_arrow_dark));
        shadowSize = itemView.getContext().getResources().getDimension(R.dimen.card_shadow_size);
        // With a null listener no click handler is attached here. Otherwise each tap reports the
        // holder's current adapter position, which may be NO_POSITION while the row is being
        // removed.
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, getAdapterPosition());
                }
            });
        }
    }

    /**
     * Both branches set the elevation because a recycled holder keeps the previous row's value.
     */
    public void bind(String name, boolean isEnableShadow) {
        nameView.setText(name);
        if (isEnableShadow){
            itemView.setElevation(shadowSize);
        }else{
            itemView.setElevation(0);
        }
    }
}
