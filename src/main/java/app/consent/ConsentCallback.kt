/*
 * Receives an outcome as a message string, on success or on error.
 */
package app.consent

interface ConsentCallback {
    fun onSuccess(message: String)
    fun onError(message: String)
}
