/*
 * Keeps two colours and rebuilds the background each time either is set. The background is a
 * StateListDrawable with an oval in colorPressed for the pressed state and an oval in colorNormal
 * for every other state. The ResId setters resolve a colour resource and take the same path. Both
 * colours start at 0, which is transparent, so setting only the normal colour leaves the pressed
 * oval invisible.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

/**
 * A round action button drawn in its normal color, and in its pressed color while pressed.
 */
public class FloatingActionButton extends ImageButton {
    private int colorNormal;
    private int colorPressed;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorNormal(int color) {
        colorNormal = color;
        updateBackground();
    }

    public void setColorPressed(int color) {
        colorPressed = color;
        updateBackground();
    }

    public void setColorNormalResId(int colorResId) {
        setColorNormal(ContextCompat.getColor(getContext(), colorResId));
    }

    public void setColorPressedResId(int colorResId) {
        setColorPressed(ContextCompat.getColor(getContext(), colorResId));
    }

    /** Shows the button, scaled up from nothing when animated. */
    public void show(boolean animate) {
        setVisibility(VISIBLE);
        if (animate) {
            // The scale drops to zero and then animates to full size over 200 ms; without animate
            // the scale is left as it was.
            setScaleX(0f);
            setScaleY(0f);
            animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
    }

    private void updateBackground() {
        StateListDrawable background = new StateListDrawable();
        // A StateListDrawable picks the first state that matches, and the empty set matches any
        // state, so it must be added last or the pressed oval would never show.
        background.addState(new int[]{android.R.attr.state_pressed}, circle(colorPressed));
        background.addState(new int[0], circle(colorNormal));
        setBackground(background);
    }

    private static ShapeDrawable circle(int color) {
        // A new drawable on each call, so the two states never share a Paint.
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        return circle;
    }
}
