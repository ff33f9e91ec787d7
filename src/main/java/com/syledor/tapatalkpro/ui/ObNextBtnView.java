package com.syledor.tapatalkpro.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The group flow's Next/Done button: greyed out while it is disabled.
 */
public class ObNextBtnView extends AppCompatButton {

    /**
     * There is only the XML constructor, so this button is created from layouts rather than in
     * code.
     */
    public ObNextBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
