package app.consent.ui.list

import android.view.MotionEvent
import android.view.View

/**
 * This listener consumes MOVE events so the SwitchView does not receive them.
 */
class MoveBlockingTouchListener : View.OnTouchListener {

    /**
     * Only MOVE events are consumed; DOWN and UP still reach the switch, so taps still work.
     */
    override fun onTouch(v: View?, event: MotionEvent?) = event?.actionMasked == MotionEvent.ACTION_MOVE

    companion object {
        /**
         * One shared instance is enough because the listener keeps no state.
         */
        val instance = MoveBlockingTouchListener()
    }
}
