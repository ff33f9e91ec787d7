package app.forum.tasks

import android.app.Application

/**
 * Holder class for [Application]
 */
class ApplicationHolder(appContext: Application) {
    /**
     * Stores the given Application as is.
     */
    @JvmField
    val application: Application = appContext
}
