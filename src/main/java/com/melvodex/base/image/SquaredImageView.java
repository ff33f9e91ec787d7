/*
 * A view that forces its measured height to match its measured width, so it always lays out as a
 * square sized by the width the parent allows.
 */
package com.melvodex.base.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquaredImageView extends AppCompatImageView {

    public SquaredImageView(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width from the normal measure pass sets both sides, so any height the parent
        // suggested is ignored.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        setMaxWidth(getMeasuredWidth());
        setMaxHeight(getMeasuredWidth());
    }
    
    
}
