package app.home.listeners

import com.ncapdevi.fragnav.FragNavSwitchController as b_2
import com.ncapdevi.fragnav.FragNavTransactionOptions as c
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import com.ncapdevi.fragnav.FragNavController

/**
 * Forwards tab selection to the FragNavController. Nothing happens while the controller is null.
 * The tabSelection argument is ignored.
 */
internal class TabSwitchListener(private val activity: ParentHomeScreen) : b_2 {
    override fun switchTab(index: Int, tabSelection: c?) {
        activity.fragNavController?.let { ctrl ->
            ctrl.switchTab(index)
        }
    }
}
