/*
 * After each layout, lowers the font size until the measured width of the whole text fits the
 * view's width minus padding, stops at minTextSize, and then runs an optional listener.
 */
package com.selmemex.mobilesdk.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView

@SuppressLint("AppCompatCustomView")
class AutoFitTextView : TextView {
    /**
     * In scaled pixels; onLayout converts it to pixels with scaledDensity, so 6 becomes 12 px at a
     * scaled density of 2.
     */
    var minTextSize = 6

    private var notifyListener: (() -> Unit)? = null


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val text = text.toString()
        val paddingX = paddingLeft + paddingRight

        val minTextSize = (this.minTextSize * context.resources.displayMetrics.scaledDensity)
        // This new Paint carries only the size, not the view's typeface.
        val textPaint = Paint()
        val availableWidth = width - paddingX - 1
        var textSize = textSize

        textPaint.textSize = textSize

        var textWidth = textPaint.measureText(text)
        // Steps down 1 px per pass until the text fits or the minimum is reached.
        while (availableWidth < textWidth) {
            if (minTextSize >= textSize) {
                setTextSize(minTextSize)
                break
            }

            textSize += -1f
            textPaint.textSize = textSize
            textWidth = textPaint.measureText(text)
        }
        notifyListener?.invoke()
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    fun setNotifyListener(unit: () -> Unit) {
        notifyListener = unit
    }

    companion object
}
