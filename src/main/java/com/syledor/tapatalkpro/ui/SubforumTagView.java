/*
 * Shows a subforum's name as a small tag on a rounded background. The constructor builds that
 * background once, choosing its colours through AppUtils.getColorByDeviceType. setSubforum then
 * only stores the subforum and copies its name into the title.
 */
package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.cache.dao.entity.Subforum;

public class SubforumTagView extends FrameLayout{

    public Subforum subforum;
    public TextView titleView;

    public SubforumTagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FrameLayout.inflate(context, R.layout.layout_subforum_tag_view, this);
        titleView = (TextView) this.findViewById(com.facebook.R.id.text);
        // The background is built in code, with its colour chosen from two ids and a corner radius
        // of 2 dp converted to pixels.
        GradientDrawable gradien = new GradientDrawable();
        gradien.setColor(AppUtils.getColorByDeviceType(getContext(), R.color.gray_eeeeee, R.color.forum_card_view_tag_bg_color_dark));
        gradien.setCornerRadius(AppUtils.dpToPx(getContext(), 2.0F));
        titleView.setBackground(gradien);
        titleView.setTextColor(AppUtils.getColorByDeviceType(getContext(),R.color.text_all_black, com.melvodex.iap.R.color.all_white));
    }

    public Subforum getSubforum() {
        return subforum;
    }

    /**
     * subforum must not be null, because getName is called on it directly.
     */
    public void setSubforum(Subforum subforum) {
        this.subforum = subforum;
        titleView.setText(subforum.getName());
    }
}
