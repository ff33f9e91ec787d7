/*
 * Image span whose draw puts the drawable's bottom at the line bottom. For baseline alignment it
 * then lifts the drawable when the text holds a letter or digit.
 */
package app.ui.listener;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {
    public VerticalImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        // save and restore keep the translation from affecting later drawing on the same canvas.
        canvas.save();
        // With bottom 60 and drawable bounds bottom 40, transY is 20; for a baseline span with
        // descent 8 it moves up to 14.
        int transY = bottom - drawable.getBounds().bottom;
        if (mVerticalAlignment == DynamicDrawableSpan.ALIGN_BASELINE) {
            // 文本含字母或数字时，按字体下行高度上移图片
            int length = text.length();
            // The whole text is scanned, not just start to end, and the break applies the shift at
            // most once.
            for (int i = 0; i < length; i++) {
                if (Character.isLetterOrDigit(text.charAt(i))) {
                    transY -= paint.getFontMetricsInt().descent - 2;
                    break;
                }
            }
        }
        // 绘制图片位置
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
