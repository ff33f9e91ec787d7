package consent.callbacks

import app.consent.ConfigResult

/**
 * A callback interface for the success or failure of an operation, together with its [ConfigResult].
 */
interface ResultCallback {
    /**
     * Called once per operation with its outcome; result accompanies both success and failure.
     */
    fun onResult(success: Boolean, result: ConfigResult?)
}
