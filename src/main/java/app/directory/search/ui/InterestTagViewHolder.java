/*
 * Shows one interest tag as a circular logo with a title. The constructor finds the two views and
 * attaches an InterestClickListener to the logo with no item listener, so logo taps reach only the
 * card action listener. bind stores the tag, which that listener reads at click time. It then
 * styles the logo background, tints the tag's vector icon and sets the title.
 */
package app.directory.search.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.card2.CardActionListener;
import app.forum.cache.AppUtils;
import app.util.ErrorLogger;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.InterestTagBean;

public class InterestTagViewHolder  extends RecyclerView.ViewHolder {

    public InterestTagBean tag;
    public ImageView logoView;
    public TextView titleView;
    public InterestTagViewHolder(View itemView, CardActionListener cardActionListener) {
        super(itemView);
        logoView = (ImageView) itemView.findViewById(R.id.iv_ob_interest_logo);
        titleView = (TextView) itemView.findViewById(R.id.tv_ob_interest_title);
        logoView.setOnClickListener(new InterestClickListener(this,cardActionListener,null));
    }

    public void bind(InterestTagBean tag){
        this.tag = tag;
        // The logo background must be a GradientDrawable or this cast throws; its white fill and
        // 0.5dp gray stroke are reapplied on every bind.
        GradientDrawable gradientDrawable = (GradientDrawable) logoView.getBackground();
        gradientDrawable.setColor(itemView.getResources().getColor(com.melvodex.iap.R.color.all_white));
        gradientDrawable.setStroke(AppUtils.dpToPx(itemView.getContext(),0.5f),
                itemView.getResources().getColor(R.color.background_gray_f0));
        logoView.setBackground(gradientDrawable);
        // Creating or tinting the icon can fail, for example when the tag's color string cannot be
        // parsed, so the failure is logged and the title is still set.
        try {
            androidx.vectordrawable.graphics.drawable.VectorDrawableCompat vector = androidx.vectordrawable.graphics.drawable.VectorDrawableCompat.create(itemView.getResources(), this.tag.getDrawableResId(), itemView.getContext().getTheme());
            vector.setTint(Color.parseColor(this.tag.getColor()));
            vector.mutate();
            logoView.setImageDrawable(vector);
        }catch (Exception e){
            ErrorLogger.log(e);
        }
        titleView.setText(tag.getFirstTag());
        logoView.setElevation(itemView.getContext().getResources().getDimension(R.dimen.circle_shadow_size));
    }
}
