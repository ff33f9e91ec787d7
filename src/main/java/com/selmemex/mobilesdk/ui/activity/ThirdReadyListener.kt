/*
 * Sets the deny-all flag; text size is synced once all three flags are true, whatever order they
 * were set in.
 */
package com.selmemex.mobilesdk.ui.activity

internal class ThirdReadyListener(private val screen: ParentHomeScreen) : () -> Unit {

    override fun invoke() {
        with(screen) {
            denyAllPending = true

            if (consentChanged && acceptAllPending && denyAllPending) {
                syncButtonTextSize()
            }
        }
    }
}
