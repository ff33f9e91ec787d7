/*
 * Implements FragNav tab switching by forwarding only the index to the activity's
 * fragNavController. When that controller is still null, the request is dropped without error.
 */
package app.home.listeners

import com.ncapdevi.fragnav.FragNavSwitchController
import com.ncapdevi.fragnav.FragNavTransactionOptions
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import com.ncapdevi.fragnav.FragNavController

internal class TabSwitchListener(private val activity: ParentHomeScreen) : FragNavSwitchController {
    override fun switchTab(index: Int, tabSelection: FragNavTransactionOptions?) {
        activity.fragNavController?.let { ctrl ->
            ctrl.switchTab(index)
        }
    }
}
