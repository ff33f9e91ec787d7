package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * An action button's label in a FloatingActionMenu, faded in and out with its button.
 */
public class FloatingActionLabel extends AppCompatTextView {
    public boolean handleVisibilityChanges = true;
    public Animation showAnimation = new AlphaAnimation(0f, 1f);
    public Animation hideAnimation = new AlphaAnimation(1f, 0f);

    public FloatingActionLabel(Context context) {
        super(context);
        // Both fades last 200ms, as long as the scale-in in FloatingActionButton.show.
        showAnimation.setDuration(200);
        hideAnimation.setDuration(200);
    }
}
