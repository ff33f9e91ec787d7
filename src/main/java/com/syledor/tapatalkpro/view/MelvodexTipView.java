package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.R;

/**
 * A tip banner: an icon, a message and a button (c) that closes it. Screens set the three and hide
 * c where the tip can't be closed.
 */
public class MelvodexTipView extends LinearLayout {
    public ImageView icon;
    public TextView message;
    public TextView c;

    public MelvodexTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        message = new TextView(context);
        c = new TextView(context);
        c.setText(R.string.dismiss);
        addView(icon);
        // Width 0 with weight 1 gives the message all the space left after the icon and c, so c
        // stays at the end.
        addView(message, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(c);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setMessageText(CharSequence text) {
        message.setText(text);
    }

    public void setCloseClickListener(OnClickListener listener) {
        // This sets only the listener; hiding the view when c is tapped is up to the listener.
        c.setOnClickListener(listener);
    }
}
