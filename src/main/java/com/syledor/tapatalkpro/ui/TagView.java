package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.bean.InterestTag;

/**
 * A view that shows one interest tag and hands it back to its click listener.
 */
public abstract class TagView extends LinearLayout {

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each subclass supplies the tag it shows; this class stores none.
     */
    public abstract InterestTag getInterestTag();
}
