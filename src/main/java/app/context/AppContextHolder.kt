/*
 * Holds the application-level context taken from any context passed in.
 */
package app.context

import android.content.Context

class AppContextHolder(context: Context) {

    @JvmField
    val context: Context = context.applicationContext
}
