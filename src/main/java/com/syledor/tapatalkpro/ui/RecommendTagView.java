/*
 * Shows an interest tag as a feed chip with text, a framed background and an optional icon. All of
 * the drawing happens in setInterestTag: it sets the text, chooses colours and drawables from the
 * dark-mode setting, and then either loads the tag image into the icon or hides it. setShowImage
 * and setInterestTagNOupdateUI only store values, so they take effect at the next setInterestTag
 * call.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.forum.cache.AppUtils;
import app.util.SettingsUtil;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.InterestTag;

public class RecommendTagView extends TagView {

    public InterestTag interestTag;
    public View frameView;
    public Context context;
    public View itemView;
    public TextView textView;
    public ImageView iconView;
    /**
     * A value of 0 means it has not been computed yet. The first setInterestTag sets it to 14 dp
     * in pixels, and nothing shown here reads it.
     */
    public int imageSize = 0;
    public boolean showImage = true; // show the tag image

    public RecommendTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        itemView = LayoutInflater.from(context).inflate(R.layout.tag_item_for_feed, this);
        iconView = (ImageView) itemView.findViewById(R.id.ob_tag_icon);
        frameView = itemView.findViewById(R.id.ob_tag_item_frame);
        textView = (TextView) itemView.findViewById(R.id.ob_tag_item_text);
    }

    @Override
    public InterestTag getInterestTag() {
        return interestTag;
    }

    public void setInterestTag(InterestTag interestTag) {
        this.interestTag = interestTag;
        textView.setText(interestTag.getTagDisplay());
        if(imageSize == 0) {
            imageSize = AppUtils.dpToPx(context,14.0F);
        }
        // SettingsUtil.isDarkMode is read again for the default icon below, so both choices follow
        // the setting at the time of the call.
        if(SettingsUtil.isDarkMode(context)){
            itemView.setBackgroundResource(com.melvodex.iap.R.color.all_white);
            frameView.setBackgroundResource(R.drawable.feed_trend_border);
            textView.setTextColor(getResources().getColor(com.melvodex.iap.R.color.text_gray_8e));
        }else{
            itemView.setBackgroundResource(R.color.background_gray_1c);
            frameView.setBackgroundResource(R.drawable.feed_trend_border_dark);
            textView.setTextColor(getResources().getColor(com.melvodex.iap.R.color.all_white));
        }
        if(showImage){
            iconView.setVisibility(VISIBLE);
            int defaultIconId = SettingsUtil.isDarkMode(context) ? R.drawable.feed_trend_default_icon : R.drawable.feed_trend_default_icon_dark;
            // The tag's image URL is loaded into the icon, with defaultIconId passed to
            // AppUtils.loadImage as the default drawable.
            AppUtils.loadImage(this.interestTag.getImgUrl() , iconView,defaultIconId);
        }else {
            iconView.setVisibility(GONE);
        }
    }
    /**
     * Stores the tag without touching text, colours or icon, so getInterestTag can return a tag
     * the view is not showing yet.
     */
    public void setInterestTagNOupdateUI(InterestTag interestTag) {
        this.interestTag = interestTag;
    }

    /**
     * Only stores the flag; the icon is shown or hidden at the next setInterestTag call.
     */
    public void setShowImage(boolean showImage){
        this.showImage = showImage;
    }
}
