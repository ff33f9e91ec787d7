/*
 * Circular progress ring with a centred percentage label, both created in code. setPercent updates
 * the two together.
 */
package com.melvodex.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.forum.cache.AppUtils;
import app.widget.CircleProgressView;

/**
 * 带数字的环形进度
 */
public class PercentWithTextPB extends FrameLayout {

    public CircleProgressView progressBar;
    public TextView percentText;

    public PercentWithTextPB(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PercentWithTextPB(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The ring fills the whole frame, and its stroke is 5dp converted to pixels.
        progressBar = new CircleProgressView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);
        progressBar.setStrokeWidth(AppUtils.dpToPx(context, 5f));
        percentText = new TextView(context);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        percentText.setLayoutParams(layoutParams);
        percentText.setText("0%");
        // The label is added after the ring, so it is drawn on top.
        addView(progressBar);
        addView(percentText);
    }

    public void setPercent(int progress) {
        // Only values from 0 to 100 are applied: 42 sets the ring and shows "42%", while -1 or 101
        // leave both unchanged.
        if (progress >= 0 && progress <= 100) {
            progressBar.setPercent(progress);
            percentText.setText(progress + "%");
        }
    }
}
