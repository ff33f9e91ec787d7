/*
 * Holds the target TextView weakly, so a pending image load does not keep it alive.
 */
package app.follow

import android.widget.TextView
import java.lang.ref.WeakReference

class TextViewHolder(textView: TextView, requestId: Int) {
    val textViewRef: WeakReference<TextView?> = WeakReference<TextView?>(textView)
    val requestId: Int

    init {
        this.requestId = requestId
    }
}
