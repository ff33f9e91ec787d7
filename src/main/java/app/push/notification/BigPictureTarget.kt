package app.push.notification

import android.app.PendingIntent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import app.avatar.ImageLoadCallback
import com.syledor.tapatalkpro.push.PushChannel

/**
 * Same flow as LargeIconTarget, but the bitmap becomes the expanded big picture instead of the
 * large icon.
 */
class BigPictureTarget(
        private val notifier: PushNotifier,
        private val title: String,
        private val content: String,
        private val pendingIntent: PendingIntent,
        private val notificationId: Int,
        private val channel: PushChannel,
        private val actions: List<PushAction>?) : ImageLoadCallback {

    override fun onLoaded(resource: Any, imageUrl: String) {
        val drawable = resource as Drawable
        // Non-bitmap drawables cannot supply a picture, so the plain notification is sent instead.
        if (drawable is BitmapDrawable) {
            NotificationBuilder(
                    notifier.context,
                    title,
                    content,
                    pendingIntent,
                    notificationId)
                    .setChannel(channel)
                    .setBigPicture(drawable.bitmap)
                    .setActions(actions)
                    .show()
        } else {
            notifier.sendNotification(title, content, pendingIntent, notificationId, channel, actions)
        }
    }

    /**
     * The notification is never dropped because the picture failed to load.
     */
    override fun onFailed(imageUrl: String) {
        notifier.sendNotification(title, content, pendingIntent, notificationId, channel, actions)
    }

}
