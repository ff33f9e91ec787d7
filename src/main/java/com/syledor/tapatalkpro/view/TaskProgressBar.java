/*
 * Draws a circular task-progress ring: a track circle, a gradient arc that starts at the top and
 * sweeps percent*360 degrees clockwise, a shaded cap at the arc's end, and centred text. onMeasure
 * makes the view square and derives radius and strokeWidth. onSizeChanged and setPercent rebuild
 * the arc rectangles and the gradient shader in updateProgressShader. onDraw only paints from
 * these cached values, and it measures text, so setText must be called before the first draw.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import app.forum.cache.AppUtils;
import app.text.StringHelper;

import com.syledor.tapatalkpro.activity.R;

/**
 * A view which draws progress bars on a Melvodex KIN's task.
 */
public class TaskProgressBar extends View {

    public static final int GRADIENT_START_COLOR = Color.parseColor("#ff8b01");
    public static final int GRADIENT_END_COLOR = Color.parseColor("#f93801");

    public int shadowColor = Color.parseColor("#c6c6c6");

    /**
     * Determines the track's stroke width relative to the view's size.
     */
    public float strokeRatio = 6.23f;

    /**
     * The progress, from 0 to 1.
     */
    public float percent = 0;

    /**
     * The track color
     */
    public int trackColor = AppUtils.chooseByDeviceType(getContext(),
            R.color.common_task_progressbar_bg_color_light,
            R.color.common_task_progressbar_bg_color_dark);

    /**
     * The text color
     */
    public int textColor = AppUtils.chooseByDeviceType(getContext(), com.melvodex.iap.R.color.all_black,
            com.melvodex.iap.R.color.all_white);

    public Paint trackPaint;
    public Paint shadowPaint;
    public Paint progressPaint;
    public Paint capShadowPaint;
    public RectF progressRect;
    public RectF startCapRect;
    public RectF endCapRect;

    public TextPaint textPaint;
    public Rect textBounds;
    public int strokeWidth;
    public int radius;
    public String text;

    public TaskProgressBar(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public TaskProgressBar(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        // track
        shadowColor = AppUtils.chooseByDeviceType(getContext(), R.color.common_progressbar_shadow_color_light,
                R.color.common_progressbar_shadow_color_dark);
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);
        shadowPaint = new Paint();
        // This paint draws the half-disc at the top when percent is 0, with its shadow offset
        // horizontally.
        shadowPaint.setColor(trackColor);
        float shadowRadius = getResources().getDimension(R.dimen.common_kin_task_progress_shadow_radius);
        float shadowDx = getResources().getDimension(R.dimen.common_kin_task_progress_shadow_dx);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, 0, shadowColor);
        shadowPaint.setAntiAlias(true);

        // progress
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(GRADIENT_START_COLOR);
        capShadowPaint = new Paint();
        capShadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        capShadowPaint.setAntiAlias(true);
        capShadowPaint.setColor(GRADIENT_END_COLOR);
        shadowRadius = getResources().getDimension(R.dimen.common_kin_task_progress_shadow_radius);
        float shadowDy =
                getResources().getDimension(R.dimen.common_kin_task_progress_shadow_dy);
        // The end cap's shadow is offset vertically instead, with the same blur radius.
        capShadowPaint.setShadowLayer(shadowRadius, 0, shadowDy, shadowColor);
        progressRect = new RectF();
        startCapRect = new RectF();
        endCapRect = new RectF();

        // text
        textPaint = new TextPaint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(AppUtils.getDimensionPixelOffset(getContext(), com.melvodex.iap.R.dimen.text_size_14));
        textBounds = new Rect();
    }

    @Override
    public void onDraw(Canvas canvas) {

        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(trackColor);
        // The centre radius is inset by half the stroke, so the full stroke stays inside the
        // square bounds.
        canvas.drawCircle(radius, radius, radius - strokeWidth / 2, trackPaint);

        // progress
        float sweepAngle = percent * 360;
        // Canvas angles are measured clockwise from three o'clock, so 270 is twelve o'clock.
        float startAngle = 270;

        // These are exact float comparisons. At 0 only the start half-cap is drawn. At exactly 1
        // the caps are butt, so the closed ring has no rounded bulge where its ends meet.
        if (percent == 0) {
            canvas.drawArc(startCapRect, startAngle, 180, false, shadowPaint);
        } else {
            if (percent == 1) {
                progressPaint.setStrokeCap(Paint.Cap.BUTT);
            } else {
                progressPaint.setStrokeCap(Paint.Cap.ROUND);
                canvas.save();
                // The rotation equals sweepAngle - 90. For example, percent 0.25 gives 0, so no
                // rotation happens and the cap stays at three o'clock. The save and restore calls
                // keep the rotation from affecting the arc drawn afterwards.
                if (startAngle + sweepAngle - 360 != 0) {
                    canvas.rotate(startAngle + sweepAngle - 360, radius, radius);
                }
                // This is a stroke-sized square on the right edge, centred vertically; drawing
                // angles 0 to 180 paints its lower half as the cap.
                endCapRect.set(radius * 2 - strokeWidth, radius - strokeWidth / 2, radius * 2,
                        radius + strokeWidth / 2);
                canvas.drawArc(endCapRect, 0, 180, false, capShadowPaint);
                canvas.restore();
            }
            canvas.drawArc(progressRect, startAngle, sweepAngle, false, progressPaint);
        }

        // text
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Half the font's full height minus its bottom descent moves the baseline so the glyphs
        // sit centred on the view's centre.
        float baselineOffset = (fm.bottom - fm.top) / 2 - fm.bottom;
        canvas.drawText(text, radius, radius + baselineOffset, textPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The larger side wins. For example, 200x150 becomes 200x200 with radius 100.
        int range = Math.max(getMeasuredWidth(), getMeasuredHeight());
        radius = range / 2;
        strokeWidth = (int) (1f / (1 + strokeRatio) * range);
        setMeasuredDimension(range, range);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        // onSizeChanged runs after measuring, so radius and strokeWidth are already set when the
        // rectangles and shader are rebuilt.
        updateProgressShader();
    }

    public final void updateProgressShader() {

        // The arc rectangle is inset by half the stroke to match the track circle. The start cap
        // is a stroke-sized square centred at the top.
        progressRect.set(strokeWidth / 2, strokeWidth / 2, radius * 2 - strokeWidth / 2,
                radius * 2 - strokeWidth / 2);
        startCapRect.set(radius - strokeWidth / 2, 0, radius + strokeWidth / 2, strokeWidth);

        // This is the arc's end angle minus 360, which equals percent*360 - 90. For example,
        // percent 0.25 gives 0, so cos is 1 and sin is 0.
        float sweepAngle = 270 + percent * 360 - 360;
        float r = 1f * strokeWidth / 2;
        float x = (float) Math.cos(Math.toRadians(sweepAngle));
        // When cos or sin is exactly 0, that coordinate becomes the centre; otherwise
        // StringHelper.lerp computes it from the radius, the half stroke and that value. The
        // gradient runs from the top of the ring toward this point and mirrors past it.
        x = x == 0 ? radius : StringHelper.lerp(radius, r, x, radius);
        float y = (float) Math.sin(Math.toRadians(sweepAngle));
        y = y == 0 ? radius : StringHelper.lerp(radius, r, y, radius);
        progressPaint.setShader(
                new LinearGradient(radius, r, x, y, GRADIENT_START_COLOR, GRADIENT_END_COLOR,
                        Shader.TileMode.MIRROR));
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    public void setPercent(float percent) {

        // An unchanged value skips the shader rebuild and the redraw.
        if (this.percent != percent) {
            this.percent = percent;
            updateProgressShader();
            invalidate();
        }
    }

    public void setText(String text) {

        // Text needs no shader work, so a redraw is enough.
        this.text = text;
        invalidate();
    }
}
