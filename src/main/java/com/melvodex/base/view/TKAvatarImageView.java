/*
 * Image view that can clip its content to a circle or a rounded rectangle. A circle, or a corner
 * radius above zero, from attributes or setters, turns the clipping on. draw paints the mask shape
 * in one offscreen layer and the image in a second layer whose paint uses SRC_IN, so only pixels
 * over the mask remain. onLayout keeps both layer bounds equal to the view size, and background
 * colours are copied into the image paint.
 */
package com.melvodex.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.forum.cache.AppUtils;

import com.melvodex.base.R;

public class TKAvatarImageView extends AppCompatImageView {

    public boolean circle = false;
    public float cornerRadius = 0.0f;
    public RectF maskBounds = new RectF();
    public RectF imageBounds = new RectF();
    /**
     * Paints the mask shape. Its colour is chosen by device type.
     */
    public Paint clipPaint;
    public Paint imagePaint;

    public TKAvatarImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TKAvatarImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TKAvatarImageView, 0, 0);
            circle = a.getBoolean(R.styleable.TKAvatarImageView_isCircle, false);
            cornerRadius = a.getDimension(R.styleable.TKAvatarImageView_cornerRadius, 0.0f);
        }
        clipPaint = new Paint();
        clipPaint.setAntiAlias(true);
        clipPaint.setColor(AppUtils.getColorByDeviceType(getContext(), R.color.text_white, R.color.black_1c1c1f));
        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
        // With SRC_IN, compositing the image layer keeps its pixels only where the mask layer
        // beneath is opaque.
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void draw(Canvas canvas) {
        // With no circle and a radius of 0 or less, the view draws normally without offscreen
        // layers.
        if (circle || cornerRadius > 0.0f) {
            canvas.saveLayer(maskBounds, clipPaint, Canvas.ALL_SAVE_FLAG
            );
            if (circle) {
                // The circle's radius is half the shorter side; an 80×60 view gets a radius-30
                // circle centred at (40, 30).
                canvas.drawCircle(
                        maskBounds.centerX(),
                        maskBounds.centerY(),
                        Math.min(maskBounds.width(), maskBounds.height()) / 2,
                        clipPaint);
            } else {
                canvas.drawRoundRect(maskBounds, cornerRadius, cornerRadius, clipPaint);
            }

            canvas.saveLayer(imageBounds, imagePaint, Canvas.ALL_SAVE_FLAG
            );
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Both rectangles use the view's local coordinates and stay empty until the first layout.
        maskBounds.set(0, 0, getWidth(), getHeight());
        imageBounds.set(0, 0, getWidth(), getHeight());
    }

    @Override
    public void setBackground(Drawable background) {
        if (background instanceof ColorDrawable) {
            // imagePaint can still be null here, because the superclass constructor may set a
            // background before this constructor creates the paint.
            if (imagePaint != null) {
                imagePaint.setColor(((ColorDrawable) background).getColor());
            }
        }
        super.setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        if (imagePaint != null) {
            imagePaint.setColor(color);
        }
        super.setBackgroundColor(color);
    }

    public void setCircle(boolean circle) {
        // Redraws only when the value actually changes.
        if (this.circle != circle) {
            this.circle = circle;
            invalidate();
        }
    }

    public void setCornerRadius(float cornerRadius) {
        // Redraws only when the radius changes. Any value above 0 switches on rounded clipping,
        // unless circle is set.
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            invalidate();
        }
    }
}
