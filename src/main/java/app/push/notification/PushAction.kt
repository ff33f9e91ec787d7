/*
 * One notification button: icon, label and tap intent, each as given.
 */
package app.push.notification

import android.app.PendingIntent

data class PushAction(val drawableId: Int, val actionName: String?, val pendingIntent: PendingIntent?)
