/*
 * A TextInputLayout that adds a helper line below its EditText and keeps it mutually exclusive
 * with the error line. The helper text and colour come from XML attributes. Once an EditText child
 * is added, setHelperText turns helper mode on, which builds a TextView and appends it as a child.
 * Enabling errors removes the helper view, and disabling them restores the stored helper text.
 * setHelperTextEnabled and setErrorEnabled call each other; each returns early when its flag
 * already matches, which ends the recursion.
 */
package com.syledor.tapatalkpro.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.forum.cache.AppUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.syledor.tapatalkpro.activity.R;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

@SuppressLint("RestrictedApi")
public class TkTextInputLayout extends TextInputLayout {

    /**
     * These flags mirror this class's own view of which line is active and decide the early
     * returns below.
     */
    public boolean helperEnabled = false;
    public boolean errorEnabled = false;
    public int helperTextAppearanceRes = R.style.HelperTextAppearance;
    public TextView helperTextView;
    public CharSequence helperTextValue;
    public ColorStateList helperTextColors;

    static {
        new FastOutSlowInInterpolator();
    }

    public TkTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.CustomTextInputLayout, 0, 0);

        try {
            // Index 1 is read as the colour and index 0 as the text; they must match the order in
            // the CustomTextInputLayout styleable.
            helperTextColors = attributes.getColorStateList(1);
            helperTextValue = attributes.getText(0);
        } finally {
            attributes.recycle();
        }
    }

    /**
     * Shows the helper text once an EditText child is added.
     */

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);

        // Helper text is applied only once the EditText exists, so the helper view is appended
        // after it and sits below it.
        if (child instanceof EditText && !TextUtils.isEmpty(helperTextValue)) {
            setHelperText(helperTextValue);
        }
    }

    public int getHelperTextAppearance() {
        return this.helperTextAppearanceRes;
    }

    /**
     * Sets whether the error functionality is enabled or not.
     *
     * @param enabled <code>true</code> to enabled, <code>false</code> to disable.
     */

    @Override
    public void setErrorEnabled(boolean enabled) {
        if (this.errorEnabled == enabled) {
            return;
        }

        this.errorEnabled = enabled;
        // The flag is set before disabling the helper, so no call made from here sees a stale
        // errorEnabled.
        if (enabled && helperEnabled) {
            setHelperTextEnabled(false);
        }

        super.setErrorEnabled(enabled);

        // Turning errors off brings the stored helper text back, which may rebuild the helper
        // view.
        if (!enabled && !TextUtils.isEmpty(helperTextValue)) {
            setHelperText(helperTextValue);
        }
    }

    /**
     * Sets the helper text to be displayed if enabled. Pass <code>null</code> to clear.
     *
     * @param helperText The helper text
     */
    public void setHelperText(CharSequence helperText) {
        this.helperTextValue = helperText;
        if (!helperEnabled) {
            // Empty text while helper mode is off is only stored; no view is created.
            if (TextUtils.isEmpty(helperText)) {
                return;
            }
            setHelperTextEnabled(true);
        }

        if (!TextUtils.isEmpty(helperTextValue)) {
            helperTextView.setText(helperTextValue);
            helperTextView.setVisibility(View.VISIBLE);
        } else if (helperTextView.getVisibility() == View.VISIBLE) {
            // Clearing the text leaves the view visible, so it still takes up its space.
            helperTextView.setText(null);
        }

        // Accessibility services are told the content changed, so the new helper text can be
        // announced.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    public void setHelperTextAppearance(int resId) {
        this.helperTextAppearanceRes = resId;
    }

    /**
     * Sets the color used for the helper message.
     *
     * @param textColor The color.
     */
    public void setHelperTextColor(ColorStateList textColor) {
        // The colour, like the text appearance, is only applied when the next helper view is
        // built, not to one already showing.
        this.helperTextColors = textColor;
    }

    /**
     * Sets whether the helper functionality is enabled or not.
     *
     * @param enabled <code>true</code> to enabled, <code>false</code> to disable.
     */
    public void setHelperTextEnabled(boolean enabled) {
        if (this.helperEnabled == enabled) {
            return;
        }

        if (enabled && errorEnabled) {
            setErrorEnabled(false);
        }
        // This is checked again because setErrorEnabled(false) above can re-enter through
        // setHelperText and build the helper view itself; without this check a second view would
        // be created.
        if (this.helperEnabled != enabled) {
            if (enabled) {
                helperTextView = new TextView(getContext());
                helperTextView.setTextAppearance(getContext(), helperTextAppearanceRes);
                // The fixed 13sp size is set after the appearance, so it overrides any size the
                // appearance gives.
                helperTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
                if (helperTextColors != null) {
                    helperTextView.setTextColor(helperTextColors);
                }
                // The view stays invisible until setHelperText gives it non-empty text.
                helperTextView.setVisibility(INVISIBLE);

                if (helperTextView != null) {
                    final int top = AppUtils.dpToPx(getContext(),5);
                    ViewCompat.setPaddingRelative(helperTextView, 0, top, 0, 0);
                }

                // With two or more children the helper view is still created but not attached, so
                // text set on it is never shown.
                if (getChildCount() < 2) {
                    addView(helperTextView);
                }
            } else {
                removeView(helperTextView);
                helperTextView = null;
            }
            this.helperEnabled = enabled;
        }
    }
}
