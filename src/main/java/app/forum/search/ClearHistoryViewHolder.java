/*
 * Sets up the row that offers to clear search history. The label first takes the theme link
 * colour, but when dark mode is off the white call overwrites it, so only dark mode keeps the link
 * colour. The row gets card elevation, and a tap reports the row's adapter position to the shared
 * click listener.
 */
package app.forum.search;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;

import app.forum.follow.ItemClickListener;
import app.toolbar.BaseForumActivity;
import app.util.SettingsUtil;

public class ClearHistoryViewHolder extends RecyclerView.ViewHolder {

    public ClearHistoryViewHolder(View v, final ItemClickListener clickListener, BaseForumActivity baseForumActivity) {
        super(v);

        TextView message = (TextView) v.findViewById(R.id.clear_history);
        message.setTextColor(app.util.ThemeColors.ThemeColorsHolder.INSTANCE.getLinkColor(baseForumActivity));
        if (!SettingsUtil.isDarkMode(v.getContext())) {
            message.setTextColor(Color.WHITE);
        }
        v.setElevation(v.getContext().getResources().getDimension(R.dimen.card_shadow_size));

        // With a null listener the row is left without a click handler.
        if (clickListener != null)
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemClick(view, getAdapterPosition());

                }
            });
    }
}
