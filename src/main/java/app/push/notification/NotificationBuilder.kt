/*
 * Collects the parts of one notification through chained setters and posts it in show(). Title,
 * content, tap intent and id are fixed at construction; channel, large icon, big picture, action
 * buttons and ticker are optional, and each setter returns the same builder. show() turns the HTML
 * content into plain text and applies a big-text or big-picture style. It takes sound and
 * vibration from the channel on Android O and later, or from stored preferences and the ringer
 * state before that, then posts under notificationId.
 */
package app.push.notification

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import androidx.core.app.NotificationCompat
import app.byo.license.ByoHelper
import com.syledor.tapatalkpro.MelvodexApp
import app.settings.notify2.SettingsController
import app.util.HtmlUtils
import com.syledor.tapatalkpro.activity.R
import com.syledor.tapatalkpro.push.PushChannel
import com.syledor.tapatalkpro.push.PushImportance

class NotificationBuilder(
        val context: Context,
        val title: String,
        private val content: String,
        private val pendingIntent: PendingIntent,
        private val notificationId: Int
) {

    /**
     * On Android O and later show() needs this to be set; on earlier versions a null channel falls
     * back to the id "Melvodex".
     */
    var channel: PushChannel? = null
    private var largeIcon: Bitmap? = null
    private var bigPicture: Bitmap? = null
    private var actions: List<PushAction>? = null
    /**
     * Defaults to the title given at construction unless setTickerText overrides it.
     */
    private var tickerText: String = title
    private var importance = PushImportance.IMPORTANCE_DEFAULT

    fun setTickerText(text: String): NotificationBuilder {
        tickerText = text
        return this
    }

    fun setChannel(channel: PushChannel): NotificationBuilder {
        this.channel = channel
        return this
    }

    fun setImportance(importance: PushImportance): NotificationBuilder {
        this.importance = importance
        return this
    }

    fun setLargeIcon(largeIcon: Bitmap): NotificationBuilder {
        this.largeIcon = largeIcon
        return this
    }

    fun setBigPicture(bigPicture: Bitmap): NotificationBuilder {
        this.bigPicture = bigPicture
        return this
    }

    fun setActions(actions: List<PushAction>?): NotificationBuilder {
        this.actions = actions
        return this
    }

    fun show() {
        var notificationCompat: NotificationCompat.Builder
        // Content may carry HTML; this plain-text form is used for the collapsed text, the
        // expanded big text and the big-picture summary.
        var strippedContent = HtmlUtils.toPlainText(content)
        val channelId = if (channel == null) "Melvodex" else channel!!.id()
        notificationCompat = NotificationCompat.Builder(context, channelId)

        val shrinkTitle = title
        notificationCompat.setContentTitle(shrinkTitle)
        notificationCompat.setContentText(strippedContent)
        notificationCompat.setTicker(tickerText)

        // Big text is the default expanded view; a big picture applied further down replaces it,
        // because the builder keeps only the last style set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            val bigTextStyle = NotificationCompat.BigTextStyle()
            bigTextStyle.setBigContentTitle(shrinkTitle)
            bigTextStyle.bigText(strippedContent)
            notificationCompat.setStyle(bigTextStyle)
        }

        notificationCompat.setContentIntent(pendingIntent)
        notificationCompat.setColor(ByoHelper.getColorStyle(context))
        // bar icon
        val icon: Int = if (MelvodexApp.getInstance().isByo) R.drawable.byo_push_icon else R.drawable.stat_sms
        notificationCompat.setSmallIcon(icon)
        notificationCompat.setAutoCancel(true)

        if (largeIcon != null)
            notificationCompat.setLargeIcon(largeIcon)

        if (bigPicture != null) {
            if (largeIcon == null)
                notificationCompat.setLargeIcon(bigPicture) //如果点击的时候，没有largeicon的话，那么bigpicture需要做largeicon

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                val bigPictureStyle = NotificationCompat.BigPictureStyle()
                // Null hides the large icon in the expanded view, so the picture does not appear
                // twice once the notification is opened.
                bigPictureStyle.bigLargeIcon(null as Bitmap?)
                bigPictureStyle.bigPicture(this.bigPicture)
                bigPictureStyle.setBigContentTitle(shrinkTitle)
                bigPictureStyle.setSummaryText(strippedContent)
                notificationCompat.setStyle(bigPictureStyle)
            }
        }

        // Buttons are appended straight to the builder's public mActions list, in list order; a
        // null list adds no buttons.
        if (actions != null) {
            for (action in actions!!) {
                notificationCompat.mActions.add(NotificationCompat.Action(
                        action.drawableId,
                        action.actionName,
                        action.pendingIntent))
            }
        }

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering the channel before each post makes sure its id exists when the
            // notification is posted.
            NotificationChannels.createChannel(context, notificationManager, channel!!)
            // Any exception while reading the channel back leaves it null, and then neither sound
            // nor vibration is set on the builder.
            val notificationChannel = try {
                notificationManager.getNotificationChannel(channel!!.id())
            } catch (e: Exception) {
                null
            }

            if (notificationChannel != null) {
                if (!SettingsController.isSoundMuted(context)) {
                    notificationCompat.setSound(notificationChannel.sound)
                }
                // Pattern of a 500 ms pause, then 500 ms of vibration.
                notificationCompat.setVibrate(longArrayOf(500, 500))
            }

        } else {
            val sp = PreferenceManager.getDefaultSharedPreferences(context)
            var sound: Uri?

            val ringtone = sp.getString("melvodex_ringtone", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString())
            // The ringtone preference defaults to the system notification sound; a stored null
            // means no sound.
            sound = if (ringtone == null) null else Uri.parse(ringtone)
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

            //声音模式 Normal，Silent，Vibrate
            val isSilentMode: Boolean
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                isSilentMode = am.ringerMode == AudioManager.RINGER_MODE_SILENT
            } else {
                // Example: with the ringer in normal mode but melvodex_sound stored as false, this
                // still counts as silent; that preference defaults to true.
                isSilentMode = am.ringerMode == AudioManager.RINGER_MODE_SILENT || !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("melvodex_sound", true)
            }
            // Either silent mode or the app's mute setting clears the chosen sound, so the
            // builder's sound stays unset.
            if (isSilentMode || SettingsController.isSoundMuted(context)) {
                sound = null
            }
            if (sound != null) {
                notificationCompat.setSound(sound)
            }

            if (SettingsController.getVibrateMode(context) == 1) {
                // do not vibrate
                notificationCompat.setVibrate(null)
            } else {
                notificationCompat.setVibrate(longArrayOf(500, 500))
            }
        }

        // Posting again with the same id replaces the notification already shown under it.
        notificationManager.notify(notificationId, notificationCompat.build())
    }

}
