/*
 * A framed banner that shows a tip line and an optional action label, with text read from XML
 * attributes or set later through the setters. Each setter stores its value and calls
 * refreshViews, which applies the stored tip, action text and listener to the two inflated text
 * views. With no action text the action view is hidden. With action text but no listener, tapping
 * the action hides the whole banner.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.R;

public class MelvodexSnackView extends FrameLayout {

    public TextView tipView;
    public TextView actionView;
    public String tipText;
    public String actionText;
    public View.OnClickListener actionListener;

    public MelvodexSnackView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public MelvodexSnackView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        // The styleable indexes are read directly: 1 is the tip and 0 is the action, so they must
        // match the order of entries in the MelvodexSnackView styleable array.
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.MelvodexSnackView);
        tipText = ta.getString(1);
        actionText = ta.getString(0);
        ta.recycle();
        // Inflating with attach set to true makes the layout's children part of this view, so the
        // findViewById calls below resolve; refreshViews needs both views to be non-null.
        LayoutInflater.from(getContext()).inflate(R.layout.melvodex_snack_layout, this, true);
        tipView = findViewById(R.id.melvodex_snack_tip_tv);
        actionView = findViewById(R.id.melvodex_snack_action_tv);
        refreshViews();
    }

    public final void refreshViews() {

        // An empty or null tip leaves whatever text the tip view already shows, rather than
        // clearing it.
        if (!StringUtils.isEmptyString(tipText)) {
            tipView.setText(tipText);
        }
        if (StringUtils.isEmptyString(actionText)) {
            actionView.setVisibility(GONE);
        } else {
            actionView.setVisibility(VISIBLE);
            actionView.setText(actionText);
            // The default listener calls setVisibility on the banner itself, not on the action
            // view, so the whole snack disappears.
            if (null == actionListener) {
                actionView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        setVisibility(GONE);
                    }
                });
            } else {
                actionView.setOnClickListener(actionListener);
            }
        }
    }

    public void setActionListener(View.OnClickListener actionListener) {

        this.actionListener = actionListener;
        refreshViews();
    }

    public void setActionString(String actionString) {

        actionText = actionString;
        refreshViews();
    }

    public void setTipString(String tipString) {

        tipText = tipString;
        refreshViews();
    }
}
