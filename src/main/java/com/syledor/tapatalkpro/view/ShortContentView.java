package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of a topic card's or blog row's short content.
 */
public class ShortContentView extends AppCompatTextView {

    /**
     * There is only the inflation constructor, so this view comes from layouts.
     */
    public ShortContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
