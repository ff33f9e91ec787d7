package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.animation.FabLabRevealRunnable;
import app.animation.FabMenuOpenRunnable;

import com.syledor.tapatalkpro.activity.R;

/**
 * A floating action button (the last child) that opens the action buttons above it, each shown
 * with its label one after another, and closes them again.
 */
public class FloatingActionMenu extends LinearLayout {
    public boolean opened;
    public FloatingActionButton menuButton;
    public OnMenuToggleListener toggleListener;
    public Handler handler = new Handler(Looper.getMainLooper());

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        menuButton = new FloatingActionButton(context, null);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(true);
            }
        });
        // The menu button is added first and stays last, because addMenuButton inserts before it.
        addView(menuButton);
    }

    /** An action button with its label, above the menu's button; hidden until the menu opens. */
    public void addMenuButton(FloatingActionButton button, String label) {
        FloatingActionLabel fabLabel = new FloatingActionLabel(getContext());
        fabLabel.setText(label);
        fabLabel.setVisibility(GONE);
        button.setVisibility(GONE);
        button.setTag(R.id.fab_label, fabLabel);
        // Both views are inserted at getChildCount() - 1, giving the order label, button, menu
        // button. The label sits just above its button.
        addView(fabLabel, getChildCount() - 1);
        addView(button, getChildCount() - 1);
    }

    /** Reveals the buttons from the bottom up, 50ms apart when animated, then marks the menu open. */
    public void open(boolean animate) {
        if (opened) return;
        int delay = 0;
        // This walks from the child just above the menu button upward, so the nearest button
        // appears first; labels are skipped. For example, three buttons reveal at 0, 50 and 100ms,
        // then the open step runs at 150ms. Without animation, everything is posted at 0.
        for (int i = getChildCount() - 2; i >= 0; i--) {
            if (getChildAt(i) instanceof FloatingActionButton) {
                handler.postDelayed(new FabLabRevealRunnable(this, (FloatingActionButton) getChildAt(i), animate), delay);
                if (animate) delay += 50;
            }
        }
        handler.postDelayed(new FabMenuOpenRunnable(this), delay);
    }

    public void close(boolean animate) {
        if (!opened) return;
        opened = false;
        // Every child but the last, the menu button, is hidden at once, labels included.
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(GONE);
        }
        if (toggleListener != null) toggleListener.onMenuToggle(false);
    }

    public void toggle(boolean animate) {
        if (opened) close(animate);
        else open(animate);
    }

    public interface OnMenuToggleListener {
        void onMenuToggle(boolean opened);
    }
}
