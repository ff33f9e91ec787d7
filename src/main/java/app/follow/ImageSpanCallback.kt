/*
 * Posts a SpanImageReplacer to the TextView's message queue once its image loads, doing nothing if
 * the view was collected or the load failed; the loaded object must be a Drawable.
 */
package app.follow

import android.graphics.drawable.Drawable
import android.widget.TextView
import app.avatar.ImageLoadCallback

class ImageSpanCallback(private val holder: TextViewHolder) : ImageLoadCallback<Any?> {
    override fun onLoaded(`object`: Any?, imageUrl: String) {
        val drawable = `object` as Drawable
        val textView: TextView? = holder.textViewRef.get()
        if (textView != null) {
            textView.post(SpanImageReplacer(textView, imageUrl, drawable))
        }
    }

    override fun onFailed(imageUrl: String) {
    }
}
