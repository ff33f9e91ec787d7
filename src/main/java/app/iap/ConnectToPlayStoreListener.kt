/*
 * Callback pair reporting a Play Store connection attempt's outcome.
 */
package app.iap

internal interface ConnectToPlayStoreListener {
    fun success()
    fun failed(errorMessage: String)
}
