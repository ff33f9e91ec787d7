/*
 * Draws a filled rectangle over the whole view as a divider, choosing one of two color pairs from
 * an integer type attribute. applyAttributes reads the type and resolves both colors once, at
 * construction. onDraw picks between them on every draw by asking SettingsUtil.isDarkMode, so a
 * mode change shows on the next redraw without rebuilding the view.
 */
package com.melvodex.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.forum.cache.AppUtils;
import app.util.SettingsUtil;

import com.melvodex.base.R;

public class TkDividerView extends View {
    public Context context;
    public Paint paint; // Paint used to fill the divider
    public int lightColor;
    public int darkColor;
    public int type; // divider type from the layout attribute; 2 is the taller gray variant

    public TkDividerView(Context context) {
        super(context);
        this.context = context;
        // Without attributes, type keeps its field default 0, so this path gets the non-gray
        // colors and a 1-pixel height.
        applyAttributes(null);
    }

    public TkDividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        applyAttributes(attrs);
    }

    public TkDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        applyAttributes(attrs);
    }

    public final void applyAttributes(AttributeSet attrs) {
        if(attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TkDividerView);
            // From XML a missing attribute gives type 1, which also takes the non-gray branch.
            type = attributes.getInt(R.styleable.TkDividerView_type, 1);
            attributes.recycle();
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        if(type == 2) {
            lightColor = ContextCompat.getColor(context, R.color.background_gray_l);
            darkColor = ContextCompat.getColor(context, R.color.background_gray_d);
        } else {
            lightColor = ContextCompat.getColor(context, R.color.grey_dcdc);
            darkColor = ContextCompat.getColor(context, R.color.background_black_3e);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(SettingsUtil.isDarkMode(context)? lightColor: darkColor);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int height;
        // Under any height mode other than EXACTLY, the height is 12dp converted by
        // AppUtils.dpToPx for type 2, or 1 pixel for any other type; the width is the spec size
        // whatever its mode.
        if(heightMode == MeasureSpec.EXACTLY)
            height = heightMeasureSpec;
        else if(type == 2)
            height = AppUtils.dpToPx(context, 12.0F);
        else
            height = 1;
        setMeasuredDimension(widthSize, height);
    }
}
