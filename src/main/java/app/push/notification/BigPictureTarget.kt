/*
 * Receives the result of an image load and posts a notification with the loaded Bitmap as its
 * expandable big picture. If loading fails, it still posts the same title, content, tap intent,
 * id, channel and actions through the notifier, just without the image.
 */
package app.push.notification

import android.app.PendingIntent
import android.graphics.Bitmap
import app.avatar.ImageLoadCallback
import com.syledor.tapatalkpro.push.PushChannel

class BigPictureTarget(
        private val notifier: PushNotifier,
        private val title: String,
        private val content: String,
        private val pendingIntent: PendingIntent,
        private val notificationId: Int,
        private val channel: PushChannel,
        private val actions: List<PushAction>?) : ImageLoadCallback<Bitmap> {

    /** The loader is asked for a Bitmap (Glide's asBitmap), which becomes the big picture. */
    override fun onLoaded(resource: Bitmap, imageUrl: String) {
        NotificationBuilder(
                notifier.context,
                title,
                content,
                pendingIntent,
                notificationId)
                .setChannel(channel)
                .setBigPicture(resource)
                .setActions(actions)
                .show()
    }

    /**
     * A failed image load never drops the notification; it only loses the picture.
     */
    override fun onFailed(imageUrl: String) {
        notifier.sendNotification(title, content, pendingIntent, notificationId, channel, actions)
    }

}
