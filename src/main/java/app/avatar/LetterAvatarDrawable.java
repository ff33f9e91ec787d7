/*
 * A Drawable that paints the upper-cased first letter of a text, centered on a filled rectangle.
 * The background color is picked from a resource color array using the first character and the
 * length of the text. The shape string decides between square and 3 dp rounded corners. Text size
 * comes from the constructor, and zero selects a dimension resource.
 */
package app.avatar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.forum.cache.AppUtils;

import com.melvodex.base.R;

public class LetterAvatarDrawable  extends Drawable {

    public String text;          //文本
    public String initial;       //首字母
    public Paint bgPaint;        //背景画笔
    public Paint textPaint;      //文本画笔
    public Rect textBounds = new Rect();
    public Context context;
    public String shape = "";

    /**
     * receivedText must be non-null and non-empty after trimming, otherwise trim or substring
     * throws.
     */
    public LetterAvatarDrawable(Context context, String receivedText,
                                String shape, float textSize) {
        this.context = context;
        text = receivedText.trim();
        initial = text.substring(0, 1).toUpperCase();
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);

        // This must run after context and text are set, because it reads both.
        applyBackgroundColor(text);

        textPaint = new Paint();
        textPaint.setColor(ContextCompat.getColor(context, R.color.all_white));
        // 设置文本字体大小，为0时使用默认大小
        if(textSize == 0){
            textPaint.setTextSize(context.getResources()
                    .getDimension(R.dimen.tk_textsize_23));
        }else{
            textPaint.setTextSize(textSize);
        }

        textPaint.setAntiAlias(true);  //抗锯齿
        textPaint.setTextAlign(Paint.Align.CENTER); //文本居中
        this.shape = shape;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;
        // The rectangle starts at the origin, not at the bounds' left and top, so only the bounds'
        // size matters.
        RectF rectF = new RectF(0, 0, width, height);

        textPaint.getTextBounds(initial, 0, initial.length(),
                textBounds);
        float baseLineX = width / 2.0f;
        // The text is vertically centered. For a height of 100 and a letter 30 px tall, the
        // baseline is 50 + 15 = 65. Integer division drops the half pixel of odd heights.
        float baseLineY = height / 2.0f + textBounds.height() / 2;
        //绘制背景
        if("no_round_corner_rect_type".equals(shape)){
            canvas.drawRect(rectF, bgPaint);
        } else{
            float radius = AppUtils.dpToPx(context, 3.0f);
            canvas.drawRoundRect(rectF, radius, radius, bgPaint);
        }
        canvas.drawText(initial, baseLineX, baseLineY, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reports UNKNOWN opacity instead of deriving it from the paint colors.
        return PixelFormat.UNKNOWN;
    }

    // 根据首字母和文本长度从颜色表中选取背景色，越界时不设置
    private void applyBackgroundColor(String text) {
        // For "Bob", 'B' is 66 and the length is 3, so 66 * 3 = 198 and 198 % 30 = 18. Index 18 is
        // used only if the array has more than 18 entries; otherwise the paint keeps its default
        // color.
        int colorIndex = (text.trim().charAt(0) * text.trim().length()) % 30;
        String[] colorList = context.getResources().getStringArray(R.array.randomColorArray);
        if (colorIndex >= 0 && colorIndex < colorList.length)
            bgPaint.setColor(Color.parseColor(colorList[colorIndex]));
    }

}
