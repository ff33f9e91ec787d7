/*
 * Row holder for card background panels; it looks up three background layouts and tints each one's
 * shape drawable with its own color resource once, when the row is created.
 */
package app.feed.card2;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;

public class CardBackgroundHolder extends RecyclerView.ViewHolder {

    public RelativeLayout groupBg, adsBg, kinBg;

    public CardBackgroundHolder(View itemView) {
        super(itemView);
        groupBg = itemView.findViewById(R.id.group_bg);
        adsBg = itemView.findViewById(R.id.ads_bg);
        kinBg = itemView.findViewById(R.id.kin_bg);
        ((GradientDrawable) groupBg.getBackground()).setColor(itemView.getResources().getColor(R.color.card_group_bg));
        ((GradientDrawable) adsBg.getBackground()).setColor(itemView.getResources().getColor(R.color.card_ads_bg));
        ((GradientDrawable) kinBg.getBackground()).setColor(itemView.getResources().getColor(R.color.card_kin_bg));
    }

}
