/*
 * On each start event, launches a silent data update on the main dispatcher, but only when the
 * helper reports the SDK is ready and no UI is presented. The stop event does nothing.
 */
package com.selmemex.mobilesdk

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.transition.ViewGroupUtilsApi14
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LRBackgroundObserver : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForegrounded() {
        if(LRPrivacyManagerHelper.sdkReady && !LRPrivacyManagerHelper.uiPresented){
            ViewGroupUtilsApi14.logDebug(LRPrivacyManagerHelper, "Updating data silently...")
            CoroutineScope(Dispatchers.Main).launch {
                silentUpdate(this)

            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackgrounded() {
    }
}
