/*
 * TextValidator.validate turns a field's text and Type into a Result, and AutoValidateEditText
 * runs it when the field loses focus and, when asked, on every edit. The field keeps its latest
 * Result, which stays NAN until the first check, and passes each new one to its
 * ValidationListener. A field whose validation is switched off keeps its last result and calls no
 * listener, and setResult overwrites the stored result without calling the listener.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/** The sign-up form's text fields. */
public class ValidateEditText {
    /**
     * Checks a field's text by its type. The order of Result is fixed: callers switch on its
     * ordinals (1 empty, 7 username taken, 10 and 11 password length).
     */
    public static class TextValidator {
        /**
         * Any type other than EMAIL and PASSWORD takes the username rules in validate's default
         * branch.
         */
        public enum Type { EMAIL, PASSWORD, USERNAME_TID }

        public enum Result {
            SUCCESS, EMPTY, NAN, PROCESSING, INVALID_EMAIL, EMAIL_DUPLICATED, INVALID_USERNAME,
            USERNAME_DUPLICATED, SHORT_USERNAME, LONG_USERNAME, SHORT_PASSWORD, LONG_PASSWORD;

            public boolean isSuccess() {
                return this == SUCCESS;
            }

            /**
             * Only the two SHORT values count; LONG_USERNAME and LONG_PASSWORD return false.
             */
            public boolean isLengthTooShort() {
                return this == SHORT_USERNAME || this == SHORT_PASSWORD;
            }
        }

        /** Usernames take 3 to 32 characters, passwords 4 to 32, as the forms check them. */
        public static Result validate(Type type, String text) {
            // Null counts as empty, and trimming makes blank text EMPTY and leaves edge spaces out
            // of the lengths: " ab " is checked as "ab", 2 characters, so as a username it is
            // SHORT_USERNAME.
            String value = text == null ? "" : text.trim();
            if (value.isEmpty()) {
                return Result.EMPTY;
            }
            switch (type) {
                case EMAIL:
                    // matches() needs the whole trimmed text to be one address; an address with
                    // other words around it fails.
                    return Patterns.EMAIL_ADDRESS.matcher(value).matches() ? Result.SUCCESS : Result.INVALID_EMAIL;
                case PASSWORD:
                    // "abc" has 3 characters and gives SHORT_PASSWORD; 33 characters give
                    // LONG_PASSWORD; 4 to 32 succeed.
                    return value.length() < 4 ? Result.SHORT_PASSWORD
                            : value.length() > 32 ? Result.LONG_PASSWORD : Result.SUCCESS;
                default:
                    // The '@' test runs before the length test, so "a@" is INVALID_USERNAME rather
                    // than SHORT_USERNAME.
                    if (value.contains("@")) {
                        return Result.INVALID_USERNAME;
                    }
                    return value.length() < 3 ? Result.SHORT_USERNAME
                            : value.length() > 32 ? Result.LONG_USERNAME : Result.SUCCESS;
            }
        }
    }

    /**
     * A text field of the sign-up form: it validates its text by its type when it loses focus,
     * and while it is edited when check-in-editing is on, and hands the result to its callback
     * (the last argument is true when the check came from leaving the field).
     */
    public static class AutoValidateEditText extends AppCompatAutoCompleteTextView {
        public interface ValidationListener {
            void onFieldValidated(AutoValidateEditText field, TextValidator.Result result, boolean fromFocusChange);
        }

        /**
         * A field whose type is never set is checked by the username rules.
         */
        private TextValidator.Type validatorType = TextValidator.Type.USERNAME_TID;
        private TextValidator.Result result = TextValidator.Result.NAN;
        private ValidationListener callback;
        private boolean checkInEditing;
        private boolean validationEnabled = true;

        public AutoValidateEditText(Context context) {
            super(context);
            watchText();
        }

        public AutoValidateEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
            watchText();
        }

        private void watchText() {
            // The watcher is added in each constructor, after the base class is built, so every
            // field has it.
            addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // afterTextChanged also runs when the text is set in code, so with
                    // check-in-editing on that too is validated, with fromFocusChange false.
                    if (checkInEditing) {
                        validateNow(false);
                    }
                }
            });
        }

        @Override
        protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
            // Gaining focus checks nothing; only leaving the field does.
            if (!focused) {
                validateNow(true);
            }
        }

        public void validateNow(boolean fromFocusChange) {
            if (!validationEnabled) {
                return;
            }
            // The stored result changes before the listener hears of it, so getResult inside the
            // callback already returns the new value.
            result = TextValidator.validate(validatorType, getText().toString());
            if (callback != null) {
                callback.onFieldValidated(this, result, fromFocusChange);
            }
        }

        public void setValidatorType(TextValidator.Type type) {
            validatorType = type;
        }

        public void setCallback(ValidationListener callback) {
            this.callback = callback;
        }

        public void setCheckInEditing(boolean checkInEditing) {
            this.checkInEditing = checkInEditing;
        }

        public void setValidationEnabled(boolean enabled) {
            validationEnabled = enabled;
        }

        public TextValidator.Result getResult() {
            return result;
        }

        public void setResult(TextValidator.Result result) {
            this.result = result;
        }
    }
}
