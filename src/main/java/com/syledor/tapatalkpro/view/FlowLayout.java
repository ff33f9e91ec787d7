package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

/** Lays its children (tag chips) out in rows, starting a new row where one is full. */
public class FlowLayout extends FlexboxLayout {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // WRAP starts a new row when the next child doesn't fit; FlexboxLayout's default is
        // NOWRAP, which keeps every child on one line.
        setFlexWrap(FlexWrap.WRAP);
    }
}
