/*
 * Gives each repository subclass protected debug, info and warning helpers that forward the
 * message to ViewGroupUtilsApi14 along with the calling repository instance.
 */
package app.consent.core.base

import androidx.transition.ViewGroupUtilsApi14

/**
 * Base of the SDK's repositories: log lines tagged with the repository.
 */
abstract class BaseRepository {
    protected fun logDebug(message: String) = ViewGroupUtilsApi14.logDebug(this, message)
    protected fun logInfo(message: String) = ViewGroupUtilsApi14.logInfo(this, message)
    protected fun logWarning(message: String) = ViewGroupUtilsApi14.logWarning(this, message)
}
