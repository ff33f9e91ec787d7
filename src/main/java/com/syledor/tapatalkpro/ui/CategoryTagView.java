/*
 * Shows one interest tag as a text chip whose background and text colour depend on whether it is
 * selected and on a light or dark style. The constructor inflates the layout into the view itself.
 * Every setter except setSelect stores its value and then calls updateView(false), so changing the
 * tag or the style clears the selected look. Only setSelect can paint the selected state.
 * interestTag must be set before any redraw, because updateView reads its display text.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.InterestTag;

public class CategoryTagView extends TagView{

    public View view;
    public Context context;
    public InterestTag interestTag;
    public TextView textView;
    public View itemLayout;
    public boolean lightStyle = false;

    public CategoryTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.category_tag_item_layout,  this);
        itemLayout = view.findViewById(R.id.ob_tag_item_layout);
        textView = (TextView) view.findViewById(R.id.ob_tag_item_text);
    }

    /**
     * When select is true, only the background changes, so the text keeps the colour set by the
     * previous unselected draw.
     */
    public final void updateView(boolean select){
        textView.setText(interestTag.getTagDisplay());

        if(select){
            itemLayout.setBackgroundResource(R.color.trendingtopic_logocolor_blue);
        }else {
            if(lightStyle){
                itemLayout.setBackgroundResource(R.drawable.bg_rectangle_frame_gray);
                textView.setTextColor(getResources().getColor(com.melvodex.iap.R.color.text_gray_a8));
            }else {
                itemLayout.setBackgroundResource(R.drawable.bg_rectangle_frame);
                textView.setTextColor(getResources().getColor(com.melvodex.iap.R.color.text_white));
            }
        }
    }

    @Override
    public InterestTag getInterestTag() {
        return interestTag;
    }

    public void setInterestTag(InterestTag interestTag) {
        this.interestTag = interestTag;
        updateView(false);
    }

    public void setLightStyle(boolean lightStyle) {
        this.lightStyle = lightStyle;
        updateView(false);
    }

    public void setSelect(boolean select){
        updateView(select);
    }

    /**
     * Looks the tag up by name through InterestTag.getTag with the stored context, then redraws it
     * unselected like the other setters.
     */
    public void setInterestTag(String tagName){
        this.interestTag = InterestTag.getTag(context,tagName);
        updateView(false);
    }
}
