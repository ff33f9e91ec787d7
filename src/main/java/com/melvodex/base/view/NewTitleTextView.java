/*
 * Topic title view whose look depends on whether a topic is moved and whether it is unread. Moved
 * titles add strike-through to the paint flags from construction and get a gray colour chosen by
 * the dark-mode setting. Other titles get those original flags back and a bold face with a colour
 * chosen by the same setting.
 */
package com.melvodex.base.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import app.util.SettingsUtil;

import com.melvodex.base.R;

public class NewTitleTextView extends BaseTextView{

    public Context context;
    /**
     * Captured at construction, so strike-through is added to or removed from the same base flags
     * and never accumulates.
     */
    public int defaultPaintFlags;

    public NewTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        defaultPaintFlags = getPaintFlags();
    }

    public NewTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        defaultPaintFlags = getPaintFlags();
    }

    public void setTitleStyle(boolean isMove, boolean isUnread) {
        if (isMove) {
            // OR-ing adds strike-through on top of the original flags. The else branch below
            // restores exactly the originals.
            setPaintFlags(defaultPaintFlags | Paint.STRIKE_THRU_TEXT_FLAG);
            if (!SettingsUtil.isDarkMode(getContext()))
                setTextColor(context.getApplicationContext().getResources().getColor(R.color.text_gray_7b));
            else
                setTextColor(context.getApplicationContext().getResources().getColor(R.color.forum_title_color));
        } else {
            setPaintFlags(defaultPaintFlags);
            if (isUnread)
                getUnreadTitleSytle();
            else
                getReadTitleSytle();
        }
    }

    public void getReadTitleSytle() {
        // The read style and the unread style set the same bold face and the same pair of colours.
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (!SettingsUtil.isDarkMode(getContext()))
            setTextColor(context.getApplicationContext().getResources().getColor(R.color.all_white));
        else
            setTextColor(context.getApplicationContext().getResources().getColor(R.color.text_black_1a));
    }

    public void getUnreadTitleSytle() {
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (!SettingsUtil.isDarkMode(context))
            setTextColor(context.getApplicationContext().getResources().getColor(R.color.all_white));
        else
            setTextColor(context.getApplicationContext().getResources().getColor(R.color.text_black_1a));
    }

}
