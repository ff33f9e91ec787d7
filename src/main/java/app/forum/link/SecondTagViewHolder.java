/*
 * Holds the views of a second-level interest row: the colored icon, the title and a flexbox for
 * chips filled at bind time. clickListener is the channel TagClickListener uses to report chip
 * taps.
 */
package app.forum.link;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.syledor.tapatalkpro.activity.R;

public class SecondTagViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView icon;
    public FlexboxLayout tagContainer;
    public ClickListener clickListener;

    public SecondTagViewHolder(@NonNull View itemView, ClickListener callBack) {
        super(itemView);
        icon = itemView.findViewById(R.id.iv_second_title);
        title = itemView.findViewById(R.id.tv_second_title);
        tagContainer = itemView.findViewById(R.id.fbl_second_interest);

        clickListener = callBack;
    }
}
