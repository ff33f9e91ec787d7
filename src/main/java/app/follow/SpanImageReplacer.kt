/*
 * Swaps every ImageSpan whose source equals the loaded URL for one drawing the loaded drawable,
 * keeping each span's start, end and flags.
 */
package app.follow

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.widget.TextView
import app.forum.cache.AppUtils
import app.util.StringUtils
import java.util.ArrayList

class SpanImageReplacer(
    private val textView: TextView,
    private val imageUrl: String,
    private val drawable: Drawable
) : Runnable {
    override fun run() {
        // Only SpannableString text is edited in place; any other text type,
        // SpannableStringBuilder included, is left as is.
        if (textView.text !is SpannableString) return

        val spannable = textView.text as SpannableString
        val imageSpans = spannable.getSpans(0, textView.text.length, ImageSpan::class.java)

        val targets: MutableList<ImageSpan> = ArrayList<ImageSpan>()
        for (span in imageSpans) {
            if (StringUtils.isNotEmpty(span.getSource())
                && span.source == imageUrl
            ) {
                targets.add(span)
            }
        }

        for (span in targets) {
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            val flags = spannable.getSpanFlags(span)

            // Intrinsic size goes through dpToPx as if it were dp; every replacement shares this
            // one drawable and its bounds.
            drawable.setBounds(
                0,
                0,
                AppUtils.dpToPx(
                    textView.context, drawable.intrinsicWidth.toFloat()
                ),
                AppUtils.dpToPx(
                    textView.context, drawable.intrinsicHeight.toFloat()
                )
            )

            spannable.removeSpan(span)

            // Keeping imageUrl as the source lets a later load of the same URL match this span
            // again.
            val replacement = ImageSpan(drawable, imageUrl)
            spannable.setSpan(replacement, start, end, flags)
        }
    }
}
