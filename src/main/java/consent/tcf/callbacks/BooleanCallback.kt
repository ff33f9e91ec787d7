package consent.tcf.callbacks

/**
 * A callback interface invoked when a command that returns a boolean result has finished.
 */
interface BooleanCallback {
    /**
     * Receives the single boolean outcome of a finished command.
     */
    fun onResult(result: Boolean)
}
