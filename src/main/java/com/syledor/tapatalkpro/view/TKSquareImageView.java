/*
 * An avatar image view that forces itself square. After the parent class measures it, the view
 * copies either the measured width or the measured height to both sides, as chosen by an integer
 * attribute read once at construction.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.R;
import com.melvodex.base.view.TKAvatarImageView;

// Automatically transform to square, whether using width or height depend on useHeight value
public class TKSquareImageView extends TKAvatarImageView {

    /**
     * Only 0 selects the width; any other value read from the attribute selects the height.
     */
    public int useHeight = 0; // 0 = use width, 1 = use height

    public TKSquareImageView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public TKSquareImageView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        // The styleable comes from the image-loader library's R class imported above. Any failure
        // while reading it is swallowed, leaving width mode.
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TKSquareImageView);
            useHeight = a.getInt(0, 0);
            a.recycle();
        } catch (Exception e) {
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (useHeight == 0) {
            // For example, a 300x200 measurement becomes 300x300 in width mode, or 200x200 in
            // height mode. The max size limits are set to the same side so the image stays within
            // the square.
            setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
            setMaxWidth(getMeasuredWidth());
            setMaxHeight(getMeasuredWidth());
        } else {
            setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
            setMaxHeight(getMeasuredHeight());
            setMaxWidth(getMeasuredHeight());
        }
    }
}
