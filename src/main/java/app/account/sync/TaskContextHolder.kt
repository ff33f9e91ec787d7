package app.account.sync

import android.content.Context

/**
 * Holder class for [Context]
 */
class TaskContextHolder(context: Context) {
    /**
     * Keeps only the application context, so holding this object does not keep an activity alive.
     */
    @JvmField val appContext: Context = context.applicationContext
}
