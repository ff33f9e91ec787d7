/*
 * A quote span whose indent is the measured width, in the TextView's paint, of the text's first
 * four characters. When the text is four characters or shorter, the width of "ABCD" is used
 * instead.
 */
package com.melvodex.postlib.view;

import android.text.TextPaint;
import android.text.style.QuoteSpan;
import android.widget.TextView;

public class IndentQuoteSpan extends QuoteSpan {
    public int mIndentWidth;

    public IndentQuoteSpan(int color, TextView mTextView, CharSequence tempText) {
        super(color);
        CharSequence initialText;
        if(tempText.length() > 4)
             initialText = tempText.subSequence( 0, 4);
        else
            initialText = "ABCD";

        TextPaint mTextPaint = mTextView.getPaint();
        mIndentWidth = (int) mTextPaint.measureText(initialText,0,initialText.length());
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The margin is fixed at construction and is the same for first and later lines.
        return mIndentWidth;
    }
}
