package app.push.notification

import android.app.PendingIntent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.avatar.ImageLoadCallback
import com.syledor.tapatalkpro.push.PushChannel

/**
 * Image-load callback that posts a notification with the loaded image as its large icon, falling
 * back to a plain notification when the image is unusable.
 */
class LargeIconTarget(  
val notifier: PushNotifier, 
val title: String,
        private val content: String,
        private val pendingIntent: PendingIntent,
        val notificationId: Int,
        private val channel: PushChannel,
        private val actions: List<PushAction>?) : ImageLoadCallback {

    override fun onLoaded(resource: Any, imageUrl: String) {
        // Throws if the loader hands back anything that is not a Drawable.
        val drawable = resource as Drawable
        // Only a BitmapDrawable exposes a Bitmap to attach; any other drawable type falls through
        // to the plain notification.
        if (drawable is BitmapDrawable) {
            NotificationBuilder(
                    notifier.context,
                    title,
                    content,
                    pendingIntent,
                    notificationId)
                    .setChannel(channel)
                    .setLargeIcon(drawable.bitmap)
                    .setActions(actions)
                    .show()
        } else {
            notifier.sendNotification(
                    title,
                    content,
                    pendingIntent,
                    notificationId,
                    channel,
                    actions)
        }
    }

    /**
     * A failed image load still posts the notification, just without an icon.
     */
    override fun onFailed(imageUrl: String) {
        notifier.sendNotification(
                title,
                content,
                pendingIntent,
                notificationId,
                channel,
                actions)
    }

}
