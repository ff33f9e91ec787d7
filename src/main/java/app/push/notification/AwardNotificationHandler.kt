/*
 * Posts an award push notification once a forum has been looked up: call receives the forum, picks
 * what a tap opens, and hands everything to the notifier. For a generic award, a tap opens that
 * forum through a built intent that carries a push record. Every other action opens a thread
 * intent built from the topic, post and feed ids. The notification is titled with the forum's name
 * and shows the given content.
 */
package app.push.notification

import android.app.PendingIntent
import android.content.Intent
import app.notice.award.ForumIntentBuilder
import com.syledor.tapatalkpro.push.PushChannel
import com.syledor.tapatalkpro.push.PushType
import com.melvodex.base.cache.dao.entity.PushNotification
import com.melvodex.base.model.MelvodexForum
import kotlin.jvm.internal.Ref
import rx.functions.Action1

class AwardNotificationHandler(
        val action: String,
        private val title: Ref.ObjectRef<String>,
        val pushId: String,
        private val feedId: String,
        private val notifier: PushNotifier,
        private val sourceType: Int,
        private val topicId: String,
        private val postId: String,
        private val extra: String,
        private val content: String) : Action1<Any> {

    override fun call(t: Any) {
        // The emitted value must be a MelvodexForum; anything else throws ClassCastException here.
        val melvodexForum = t as MelvodexForum
        if ("generic_award" == action) {
            // Only an exact, case-sensitive match on action writes the forum name into the
            // caller's shared title holder.
            title.element = melvodexForum.name
        }
        val pendingIntent: PendingIntent
        if ("generic_award".equals(action, ignoreCase = true)) {
            // Record of this push (its id, its feed and the AWARD type value), attached to the
            // forum intent built below.
            val pushNotification = PushNotification()
            pushNotification.pushId = pushId
            pushNotification.feedId = feedId
            pushNotification.type = PushType.AWARD.value
            val intent = ForumIntentBuilder(notifier.context, melvodexForum).apply {
                    intentFrom = 3
                    flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                    backTo = 4
                    this.pushNotification = pushNotification
            }.buildIntent()
            // Immutable, without FLAG_UPDATE_CURRENT: an existing PendingIntent with the same
            // request code keeps its old extras.
            pendingIntent = PendingIntent.getActivity(notifier.context, notifier.getRequestCode(PushType.AWARD), intent, PendingIntent.FLAG_IMMUTABLE)
        } else {
            pendingIntent = notifier.getThreadPendingIntent(
                    PushType.AWARD,
                    sourceType,
                    topicId,
                    postId,
                    feedId,
                    4,
                    pushId,
                    4,
                    extra)
        }

        // The id is derived from pushId, so a repeat of the same push replaces the earlier
        // notification instead of adding a second one.
        notifier.sendNotification(
                melvodexForum.getName(),
                content,
                pendingIntent,
                pushId.hashCode(),
                PushChannel.AWARD)

    }

}
