/*
 * Indents every line it covers by a fixed margin and draws its bullet text at x = level × indent
 * on the span's first line only.
 */
package app.consent.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

class BulletMarginSpan(
    private val indent: Int,
    private val level: Int,
    private val bullet: String
) : LeadingMarginSpan {

    override fun drawLeadingMargin(
        c: Canvas, p: Paint, x: Int, dir: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, first: Boolean, layout: Layout
    ) {
        // Only the line where this span begins gets the bullet; wrapped lines keep the margin
        // without a marker.
        if ((text as Spanned).getSpanStart(this) == start) {
            c.drawText(bullet, (level * indent).toFloat(), baseline.toFloat(), p)
        }
    }

    override fun getLeadingMargin(first: Boolean) = indent
}
