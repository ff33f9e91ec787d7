/*
 * Sets the screen's accept-all flag, then syncs button text size only if the other two ready flags
 * are already set.
 */
package com.selmemex.mobilesdk.ui.activity

internal class FirstReadyListener(private val screen: ParentHomeScreen) : () -> Unit {

    override fun invoke() {
        with(screen) {
            acceptAllPending = true

            if (consentChanged && acceptAllPending && denyAllPending) {
                syncButtonTextSize()
            }
        }
    }

}
