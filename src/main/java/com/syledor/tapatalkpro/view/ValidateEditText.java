package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/** The sign-up form's text fields. */
public class ValidateEditText {
    /** A text field of the sign-up form. */
    public static class AutoValidateEditText extends AppCompatAutoCompleteTextView {
        public AutoValidateEditText(Context context) {
            super(context);
        }

        public AutoValidateEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
