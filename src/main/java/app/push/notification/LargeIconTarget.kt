package app.push.notification

import android.app.PendingIntent
import android.graphics.Bitmap
import app.avatar.ImageLoadCallback
import com.syledor.tapatalkpro.push.PushChannel

/**
 * Image-load callback that posts a notification with the loaded image as its large icon, falling
 * back to a plain notification when the image fails to load.
 */
class LargeIconTarget(  
val notifier: PushNotifier, 
val title: String,
        private val content: String,
        private val pendingIntent: PendingIntent,
        val notificationId: Int,
        private val channel: PushChannel,
        private val actions: List<PushAction>?) : ImageLoadCallback<Bitmap> {

    /** The loader is asked for a Bitmap (Glide's asBitmap), which becomes the large icon. */
    override fun onLoaded(resource: Bitmap, imageUrl: String) {
        NotificationBuilder(
                notifier.context,
                title,
                content,
                pendingIntent,
                notificationId)
                .setChannel(channel)
                .setLargeIcon(resource)
                .setActions(actions)
                .show()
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
