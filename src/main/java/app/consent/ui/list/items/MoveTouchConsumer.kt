/*
 * Consumes only ACTION_MOVE events; any other action or a null event returns false.
 */
package app.consent.ui.list.items

import android.view.MotionEvent
import android.view.View

object MoveTouchConsumer : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean =
            event?.actionMasked == MotionEvent.ACTION_MOVE

}
