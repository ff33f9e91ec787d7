/*
 * AppCompat text view that only forwards its constructors. setStyle is an empty hook that
 * subclasses can override.
 */
package com.melvodex.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BaseTextView extends AppCompatTextView{

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
    }

    public void setStyle(int type) {
    }
}
