/*
 * Follow toggle that inflates a small or large layout into itself. The constructor reads the size
 * and icon attributes, inflates the layout and finds the icon, label and background children. It
 * then sets the default labels and calls refresh. refresh draws the background, icon and label
 * from the following flag. setFollow changes that flag and redraws, while the label setters touch
 * the visible text only when it matches the current state.
 */
package com.melvodex.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.cache.AppUtils;
import app.util.ForumPage;
import app.util.ThemeColors;

import com.melvodex.base.R;

public class FollowButton extends FrameLayout {

    public boolean large = false;
    public boolean following = false;

    public FollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, R.styleable.FollowButton, 0, 0);
            // A size attribute of 1 selects the large layout; any other value, or no attribute,
            // gives the small one. showIcon defaults to true.
            large = a.getInt(R.styleable.FollowButton_follow_btn_size, 0) == 1;
            showIcon = a.getBoolean(R.styleable.FollowButton_showIcon, true);
            // The TypedArray is recycled as soon as both attributes are read.
            a.recycle();
        }
        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // Inflating with this view as root attaches the layout to the button, so container refers
        // to the button itself.
        container = inflater.inflate(large ? R.layout.follow_btn_large : R.layout.follow_btn_small, this);
        icon = (ImageView) container.findViewById(R.id.follow_btn_icon);
        text = (TextView) container.findViewById(R.id.follow_btn_text);
        backgroundView = container.findViewById(R.id.bg);
        // The labels must be set before refresh, because refresh writes one of them into the text
        // view.
        doneText = FOLLOWING;
        initText = FOLLOW;
        refresh();
    }

    public View container = null;
    public ImageView icon = null;
    public TextView text = null;
    public View backgroundView;

    private static final String FOLLOWING = "FOLLOWING";
    private static final String FOLLOW = "FOLLOW";
    public String doneText = null;
    public String initText = null;
    public Drawable background = null;
    public boolean showIcon;

    @SuppressLint("SetTextI18n")
    public final void refresh() {
        // The non-ForumPage background is built once and cached, so later refreshes reuse it
        // instead of reloading the drawable.
        if (background == null) {
            if (MelvodexApp.instance.isByo) {
                background = AppUtils.getButtonStateList(getContext());
            } else {
                background = ContextCompat.getDrawable(getContext(), AppUtils.getValueByDeviceType(
                        getContext(),
                        R.drawable.bg_rectangle_blue_frame,
                        R.drawable.bg_rectangle_blue_frame_dark));
            }
        }
        // A ForumPage context gets a freshly built corner drawable every refresh,
        // ignoring the cached background.
        if (getContext() instanceof ForumPage) {
            GradientDrawable drawable = ThemeColors.ThemeColorsHolder.INSTANCE.createCornerDrawable(((ForumPage) getContext()));
            backgroundView.setBackground(drawable);
        }else {
            AppUtils.setBackgroundSafe(backgroundView, background);
        }
        // Icon and label are chosen together: following shows the added icon with doneText,
        // otherwise the add icon with initText.
        if (following) {
            icon.setImageResource(R.drawable.follow_added_icon);
            text.setText(doneText);
        } else {
            icon.setImageResource(R.drawable.follow_add_icon);
            text.setText(initText);
        }
        // The icon is only ever hidden here and never shown again, so showIcon=false keeps it gone
        // on every refresh.
        if (!showIcon) {
            icon.setVisibility(GONE);
        }
    }

    public void setDoneText(String label) {
        doneText = label;
        // If the button is not following, the new label is only stored and appears on the next
        // refresh that switches to following.
        if (following){
            text.setText(doneText);
        }
    }

    public void setInitText(String label) {
        initText = label;
        if (!following){
            text.setText(initText);
        }
    }

    /**
     * Always runs a full refresh, which also reapplies the background and icon, so any custom look
     * set directly on the children is replaced.
     */
    public void setFollow(boolean follow) {
        following = follow;
        refresh();
    }
}
