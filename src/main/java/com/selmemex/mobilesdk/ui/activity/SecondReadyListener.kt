/*
 * Sets the consent-changed flag; whichever of the three ready listeners sets the last flag
 * triggers the text sync.
 */
package com.selmemex.mobilesdk.ui.activity

internal class SecondReadyListener(private val screen: ParentHomeScreen)
    : () -> Unit {

    override fun invoke() {
        with(screen) {
            consentChanged = true

            if (consentChanged && acceptAllPending && denyAllPending) {
                syncButtonTextSize()
            }
        }
    }

}
