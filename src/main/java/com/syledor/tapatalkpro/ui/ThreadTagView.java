/*
 * Shows an interest tag as a thread chip: a font-aware text view over a rounded GradientDrawable
 * made in the constructor. Both setInterestTag overloads store the tag and set its display text,
 * and neither touches the background. The String overload first looks the tag up by name with
 * InterestTag.getTag, using the stored context.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.melvodex.postlib.view.TtfTypeTextView;

public class ThreadTagView extends TagView {

    public InterestTag interestTag;
    public Context context;
    public View itemView;
    public TtfTypeTextView textView;

    public ThreadTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        itemView = LayoutInflater.from(context).inflate(R.layout.tag_item_for_thread, this);
        textView = (TtfTypeTextView) itemView.findViewById(R.id.tag_item_text);
        float radius = AppUtils.dpToPx(this.context, 2.0f);
        // getValueByDeviceType returns one of the two colour resource ids, and getColor turns it
        // into a colour int.
        int color = getResources().getColor(AppUtils.getValueByDeviceType(this.context, R.color.bg_gray_ed, R.color.bg_gray_3e));
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        // If the resolved colour equals -1, the drawable's fill colour is left unset.
        if (color != -1) {
            drawable.setColor(color);
        }
        textView.setBackground(drawable);
    }

    @Override
    public InterestTag getInterestTag() {
        return interestTag;
    }


    /**
     * The tag returned by getTag must not be null, because getTagDisplay is called on it at once.
     */
    public void setInterestTag(String tagName){
        this.interestTag = InterestTag.getTag(context,tagName);
        textView.setText(interestTag.getTagDisplay());
    }

    public void setInterestTag(InterestTag interestTag) {
        this.interestTag = interestTag;
        textView.setText(interestTag.getTagDisplay());
    }
}
