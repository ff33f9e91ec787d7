/*
 * Draws a progress ring sized to the view's shorter side: a light grey full circle, then a blue
 * arc over it that starts at the top. Each setter only stores its value and calls invalidate, so
 * the change shows on the next onDraw.
 */
package app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A progress ring: a light full circle with the done part drawn over it clockwise from the top.
 */
public class CircleProgressView extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public int percent;

    public CircleProgressView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Half the stroke is taken off each side so the stroke stays inside the view; for example,
        // a 100x60 view with stroke 8 gets size 60 and bounds (24,4)-(76,56).
        float inset = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        bounds.set((getWidth() - size) / 2 + inset, (getHeight() - size) / 2 + inset,
                (getWidth() + size) / 2 - inset, (getHeight() + size) / 2 - inset);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(0xFF2092F2);
        // -90 degrees is the top, and percent*3.6 maps 100 to a full 360 degrees; for example, 25
        // gives a quarter turn clockwise.
        canvas.drawArc(bounds, -90, percent * 3.6f, false, paint);
    }
}
