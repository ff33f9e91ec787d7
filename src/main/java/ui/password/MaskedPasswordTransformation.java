package ui.password;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Draws masked password characters.
 */
public class MaskedPasswordTransformation extends PasswordTransformationMethod
{
    /**
     * Only the first character is used as the mask; an empty string makes charAt throw when the
     * text is drawn.
     */
    public String password;

    public MaskedPasswordTransformation(String password)
    {
        this.password = password;
    }

    /**
     * Each call wraps the source, so the mask follows the current text length without copying it.
     */
    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedCharSequence(source);
    }

    /**
     * Keeps the real length so the cursor and selection still line up, while every position shows
     * the mask character.
     */
    public class MaskedCharSequence implements CharSequence
    {
        public CharSequence text;

        public MaskedCharSequence(CharSequence text)
        {
            this.text = text;
        }

        // Every position shows the first character of {@code password}.
        public char charAt(int index) {
            return password.charAt(0);
        }

        public int length() {
            return text.length();
        }

        public CharSequence subSequence(int start, int end) {
            // Returns a masked subsequence, so text copied through this method stays masked.
            return new MaskedCharSequence(text.subSequence(start, end));
        }
    }
}
