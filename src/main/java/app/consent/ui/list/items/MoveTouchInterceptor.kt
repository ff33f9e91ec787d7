/*
 * Has the same logic as MoveTouchConsumer: it returns true only for ACTION_MOVE.
 */
package app.consent.ui.list.items

import android.view.MotionEvent
import android.view.View

object MoveTouchInterceptor : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean =
            event?.actionMasked == MotionEvent.ACTION_MOVE

}
