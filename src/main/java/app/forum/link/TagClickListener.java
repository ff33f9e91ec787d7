/*
 * Toggles one sub-tag chip in and out of a selection list shared with InterestAdapter. Each tap
 * flips membership and recolors the chip to match: category color with white text when picked,
 * white with black text when not. It then reports the tag and the row's adapter position through
 * the holder's clickListener, which must be non-null.
 */
package app.forum.link;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingClickName;
import com.melvodex.iap.R;

import java.util.ArrayList;

public class TagClickListener implements View.OnClickListener {
    public final SecondTagViewHolder holder;
    /**
     * Raw type. This is the adapter's selectedSubTags object itself, so changes made here are what
     * later binds read.
     */
    public final ArrayList selectedSubTags;
    public final InterestTagBean.InnerTag tag;
    public final TextView tagView;
    public final InterestTagBean bean;
    public TagClickListener(SecondTagViewHolder secondHolder,ArrayList<InterestTagBean.InnerTag> selectedSubTags, InterestTagBean.InnerTag tag2, TextView tagView, InterestTagBean bean) {
        this.holder = secondHolder;
        this.selectedSubTags = selectedSubTags;
        this.tag = tag2;
        this.tagView = tagView;
        this.bean = bean;
    }
    @Override
    public void onClick(View v) {
        // contains and remove use equals, so any equal tag counts as selected, and remove drops
        // only the first match.
        if (!selectedSubTags.contains(tag)) {
            ((GradientDrawable)tagView.getBackground()).setColor(Color.parseColor(bean.getColor()));
            selectedSubTags.add(tag);
            tagView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.all_white));
        }else {
            ((GradientDrawable)tagView.getBackground()).setColor(holder.itemView.getResources().getColor(R.color.all_white));
            selectedSubTags.remove(tag);
            tagView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.text_black));
        }
        // getAdapterPosition can be NO_POSITION (-1) once the row is no longer bound, and that
        // value is passed on unchanged.
        holder.clickListener.onOnboardingClick(OnboardingClickName.Interest_Second_Tag_Click,tag, holder.getAdapterPosition());
    }
}
