/*
 * Registers and inspects Android notification channels and opens the system settings screens for
 * them, all through static companion functions. createChannels registers every PushChannel on
 * Android O and later, limited to a fixed subset when the app runs as BYO. createChannel sets
 * importance and vibration for each channel, and NotificationBuilder also calls it before each
 * post. The two sync functions start background work on the io scheduler and discard its result
 * and any error. Per-forum sync runs only in BYO mode; upload sync runs only outside it, and only
 * for a logged-in user.
 */
package app.push.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import app.status.UserSession
import com.syledor.tapatalkpro.MelvodexApp
import app.settings.notify2.SettingsController
import com.syledor.tapatalkpro.push.PushChannel
import com.melvodex.base.model.MelvodexForum
import rx.Emitter
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

class NotificationChannels {

    companion object {

        // only byo
        private val allowedChannels = listOf(
                PushChannel.MENTION,
                PushChannel.QUOTE,
                PushChannel.LIKE_OR_THANK,
                PushChannel.PM_OR_CONV,
                PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM,
                PushChannel.SUBSCRIBE_TOPIC,
                PushChannel.DOWNLOAD)

        fun createChannels(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // values() runs in declaration order, the same order whose ordinals set each
                // channel's importance in createChannel.
                for (channel in PushChannel.values()) {

                    if (MelvodexApp.getInstance().isByo && !allowedChannels.contains(channel)) {
                        continue
                    }

                    createChannel(context, notificationManager, channel)
                }
            }
        }

        @RequiresApi(Build.VERSION_CODES.O)
        fun createChannel(context: Context, notificationManager: NotificationManager, pushChannel: PushChannel): NotificationChannel {
            val id = pushChannel.id()
            val channelName = PushChannel.labelFor(context, pushChannel)
            // Importance follows the enum position, not the id: for example, ordinal 2 gets
            // IMPORTANCE_DEFAULT and ordinal 3 gets IMPORTANCE_HIGH, so reordering PushChannel
            // changes it.
            val importance = when (pushChannel.ordinal) {
                0, 1, 3, 5, 6, 7, 8, 9, 12, 13, 14 ->
                    NotificationManager.IMPORTANCE_HIGH

                else -> NotificationManager.IMPORTANCE_DEFAULT
            }

            val notificationChannel = NotificationChannel(id, channelName, importance)
            // Vibrate mode 1 means no vibration; any other value gets the 500 ms pattern.
            // These calls come before createNotificationChannel, so the registered channel uses them.
            if (SettingsController.getVibrateMode(context) == 1) {
                notificationChannel.enableVibration(false)
            } else {
                notificationChannel.enableVibration(true)
                notificationChannel.vibrationPattern = longArrayOf(500, 500)
            }
            // Returns the channel object built here, not the one the system already holds for this
            // id.
            notificationManager.createNotificationChannel(notificationChannel)
            return notificationChannel
        }

        @RequiresApi(Build.VERSION_CODES.O)
        fun isChannelEnabled(context: Context, notificationManager: NotificationManager, pushChannel: PushChannel): Boolean =
                try {
                    // An id with no registered channel comes back null, and the resulting
                    // exception, like any other, makes the channel count as enabled.
                    val notificationChannel = notificationManager.getNotificationChannel(pushChannel.id())
                    notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
                } catch (ignored: Exception) {
                    true
                }

        @RequiresApi(Build.VERSION_CODES.O)
        fun openChannelSettings(context: Context, pushChannel: PushChannel) {
            // Opens the system settings screen for the one channel whose id is passed, scoped to
            // this app's package.
            val intent = Intent()
            intent.action = Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, pushChannel.id())
            context.startActivity(intent)
        }

        /**
         * Unlike openChannelSettings, this shows the app-wide notification settings with no
         * channel selected.
         */
        fun openAppNotificationSettings(context: Context) {
            val intent = Intent()
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            context.startActivity(intent)
        }

        fun syncChannelsForForum(melvodexForum: MelvodexForum, notificationManager: NotificationManager) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !MelvodexApp.getInstance().isByo) {
                return
            }
            // A forum whose user id is zero is skipped; a null user id still goes on to sync.
            if (melvodexForum.userIdInt != null && melvodexForum.userIdInt == 0) {
                return
            }
            // The work runs on an io thread, and both the emitted value and any failure are
            // ignored, so callers get no result back.
            Observable.create<Boolean>(
                    SyncNotificationSettings(notificationManager, melvodexForum) as Action1<Emitter<Boolean>>,
                    Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .subscribe(IgnoreBooleanResultAction.INSTANCE, IgnoreThrowableAction.INSTANCE as Action1<Throwable>)
        }

        fun syncChannels(notificationManager: NotificationManager) {
            if (MelvodexApp.getInstance().isByo) {
                return
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return
            }
            if (!UserSession.getInstance().isLoggedIn()) {
                return
            }
            Observable.create<Boolean>(
                    UploadChannelSettings(notificationManager) as Action1<Emitter<Boolean>>,
                    Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .subscribe(IgnoreBooleanAction.INSTANCE, IgnoreFailureAction.INSTANCE as Action1<Throwable>)
        }

    }

}
