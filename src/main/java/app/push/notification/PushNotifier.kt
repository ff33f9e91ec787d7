/*
 * Turns an incoming push Intent into a system notification whose tap opens the matching thread,
 * private message, conversation, profile or account screen. handlePushIntent reads the "type"
 * extra, maps it to a PushType, applies the per-type enable checks, and reads that type's extras.
 * It then builds a PendingIntent, usually through getThreadPendingIntent, and subscribes to
 * ForumRepository.observeForum on the io scheduler. The notification is posted on the main thread
 * by the success or error action for that type. showPushNotification and
 * showNotificationWithDefaults, on the companion, are the shared paths that load an avatar or post
 * directly through sendNotification.
 */
package app.push.notification

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import app.GlideRequestManager
import app.account.ForumRepository
import app.avatar.RequestListenerAdapter
import app.cache2.PrefsUtil
import com.syledor.tapatalkpro.MelvodexApp
import app.forum.cache.AppUtils
import app.forum.follow.AdvertisingIdFetcher
import app.forum.follow.ForumHelper
import app.forum.tasks.LocationAdTracker
import app.image2.ImageModel
import app.notification.NotificationTabFragment
import app.settings.notify2.MainSettingsFragment
import app.status.UserSession
import app.util.ForumStatusCache2
import app.util.StringUtils
import app.util.ValueConverter
import com.bumptech.glide.Glide
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.bean.Conversation
import com.syledor.tapatalkpro.bean.NotificationData
import com.syledor.tapatalkpro.bean.PrivateMessage
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity
import com.syledor.tapatalkpro.forum.pm.PMContentActivity
import com.syledor.tapatalkpro.forum.thread.ThreadActivity
import com.syledor.tapatalkpro.push.PushChannel
import com.syledor.tapatalkpro.push.PushType
import com.melvodex.base.cache.dao.entity.PushNotification
import com.melvodex.base.config.FunctionConfig
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.action.OkTkAjaxAction
import com.melvodex.base.util.OpenForumProfileBuilder
import com.melvodex.iap.R
import com.melvodex.postlib.model.Topic
import com.melvodex.postlib.util.`OpenThreadBuilder$ThreadParams` as ThreadParams
import kotlin.jvm.internal.Ref
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Each instance wraps one received push Intent; the mutable forumId is filled in by
 * handlePushIntent before any of the per-forum preference keys are built from it.
 */
class PushNotifier(@JvmField val context: Context, val intent: Intent) {

    /**
     * Holds the raw "fid" extra as a string. It is empty until handlePushIntent runs, and it is
     * used only as a prefix of per-forum setting keys: fid "123" gives the key
     * "123pushsetting_quote".
     */
    var forumId = ""
    /**
     * Fallback forum name used when a push has no "fname" extra (and fallback pick title for
     * TOP_TOPIC); the value depends on whether isByo is set.
     */
    val appName: String
        get() = if (MelvodexApp.getInstance().isByo) "Harbor Lane Community" else "ForumLink"

    /**
     * Builds the PendingIntent that opens ThreadActivity for a push-linked post. The push details
     * are wrapped into a PushNotification inside ThreadParams, and replyCount is stored as the
     * page, so callers decide which page is opened.
     */
    fun getThreadPendingIntent(
        pushType: PushType,
        fid: Int,
        did: String,
        pid: String?,
        feedId: String?,
        replyCount: Int,
        notificationId: String?,
        backTo: Int,
        event: String
    ): PendingIntent {
        // Only the topic id and optional post id are set; a null pid (as NEW_TOPIC and TOP_TOPIC
        // pass) leaves the post unset.
        val topic = Topic().apply {
            id = did
            postId = pid
        }
        // Records the push id, feed id and type string on the params so the thread screen can tell
        // it was opened from this notification.
        val notification = PushNotification().apply {
            pushId = notificationId
            this.feedId = feedId
            type = pushType.value
        }
        // Bundles forum id, topic, push record and page into the single parcel read back from the
        // "forum_thread_params" extra.
        val threadParams = ThreadParams().apply {
            forumId = fid
            this.topic = topic
            isFromPush = true
            pushNotification = notification
            page = replyCount
        }
        // A fresh request code per call keeps this PendingIntent from matching one made earlier
        // for another notification, so each notification keeps its own extras.
        val requestCode = getRequestCode(pushType)
        val threadIntent = Intent(context, ThreadActivity::class.java)
        threadIntent.putExtra("forum_thread_params", threadParams)
        // The "from_search" flag is true only for TOP_TOPIC pushes and false for every other type
        // passed in.
        threadIntent.putExtra("from_search", pushType == PushType.TOP_TOPIC)
        threadIntent.putExtra("intent_from", 3)
        threadIntent.putExtra("intent_backto", backTo)
        threadIntent.putExtra("amplitudeType", event)
        // Assigning flags replaces any earlier flags on this Intent rather than adding to them.
        threadIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
        // FLAG_IMMUTABLE means the system cannot fill in or change the extras of this Intent when
        // it is sent.
        return PendingIntent.getActivity(
            context,
            requestCode,
            threadIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Derives the request code from the type value plus the current time in milliseconds. For type
     * value "pm" at time 1000 the hashed string is "PushType-pm-1000", so two calls for the same
     * type in the same millisecond give the same code.
     */
    fun getRequestCode(pushType: PushType): Int =
        ("PushType-" + pushType.value + "-" + System.currentTimeMillis()).hashCode()

    /**
     * Entry point that routes the stored push Intent by its "type" extra. It does nothing when the
     * Intent has no extras. Every branch can return early on a disabled setting or missing data.
     * Notifications are posted asynchronously after the forum lookup, not before this method
     * returns.
     */
    fun handlePushIntent() {
        // Everything below runs only when extras exist; with a null Bundle the method returns
        // without effect.
        intent.extras?.let {
            // Stores the "fid" extra on the instance first, because the pref-key checks in the
            // type branches read it through forumId.
            forumId = it.getString("fid", "")
            // When isByo is set, a push without a fid is dropped right away; otherwise the rate-us
            // usage counter is updated instead.
            if (MelvodexApp.getInstance().isByo) {
                if (StringUtils.isEmptyString(forumId)) {
                    return
                }
            } else {
                // The first received push adds 10 to the usage count, capped just below 30
                val sp = PreferenceManager.getDefaultSharedPreferences(context)
                // The flag defaults to true, so the boost is applied once and the flag is cleared
                // to false even when the count is already at 30 or more.
                val needAdd = sp.getBoolean("rateus_needadd_usetapatalkcount_forreceviedpush", true)
                if (needAdd) {
                    val edit = sp.edit()
                    edit.putBoolean("rateus_needadd_usetapatalkcount_forreceviedpush", false)
                    // A missing count is read as 1. Worked example: 1 becomes 11; 25 would become
                    // 35, which is at least 30, so 29 is stored; 30 or more is left unchanged.
                    val currentCount = sp.getInt("rateus_usetapatalkcount", 1)
                    if (currentCount < 30) {
                        val newCount = currentCount + 10
                        if (newCount >= 30) {
                            edit.putInt("rateus_usetapatalkcount", 29)
                        } else {
                            edit.putInt("rateus_usetapatalkcount", newCount)
                        }
                    }
                    edit.apply()
                }
            }
            // A missing "type" extra reads as an empty string, which matches no case below and
            // therefore hits the throwing branch.
            val typeString = it.getString("type", "")
            // Maps the wire string to the enum by comparing with each PushType value. Any string
            // not listed throws a RuntimeException, which is not caught here.
            val type = when (typeString) {
                PushType.MENTION.value -> PushType.MENTION
                PushType.QUOTE.value -> PushType.QUOTE
                PushType.LIKE.value -> PushType.LIKE
                PushType.THANK.value -> PushType.THANK
                PushType.PM.value -> PushType.PM
                PushType.CONV.value -> PushType.CONV
                PushType.SUBSCRIBE_TOPIC.value -> PushType.SUBSCRIBE_TOPIC
                PushType.FOLLOW.value -> PushType.FOLLOW
                PushType.PENDING_POST.value -> PushType.PENDING_POST
                PushType.PENDING_TOPIC.value -> PushType.PENDING_TOPIC
                PushType.PENDING_USER.value -> PushType.PENDING_USER
                PushType.NEW_USER.value -> PushType.NEW_USER
                PushType.SYNC.value -> PushType.SYNC
                PushType.ACTIVATION.value -> PushType.ACTIVATION
                PushType.TOP_TOPIC.value -> PushType.TOP_TOPIC
                PushType.Tip.value -> PushType.Tip
                PushType.AWARD.value -> PushType.AWARD
                PushType.NEW_TOPIC.value -> PushType.NEW_TOPIC
                else -> throw RuntimeException("Unsupported string")
            }
            // Each case below is independent. Most first check an enable setting, then read
            // extras, check that fid is non-zero and the id is present, and finish by subscribing
            // to the forum lookup.
            when (type) {
                PushType.MENTION -> {
                    // The per-type enable setting is checked only below Android O; on O and later
                    // this branch never reads it.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        if (MelvodexApp.getInstance().isByo) {
                            // With isByo set, the key is per forum, for example fid "7" gives
                            // "7pushsetting_metion"; otherwise a single global key is used.
                            if (!ForumHelper.getBooleanPref(
                                    context,
                                    "$forumId" + "pushsetting_metion"
                                )
                            ) return
                        } else {
                            if (!ForumHelper.getBooleanPref(
                                    context,
                                    "NT_TAG"
                                )
                            ) return
                        }
                    }
                    // The Bundle is re-read from the Intent; if it is null the branch returns
                    // without posting anything.
                    val extras = intent.extras ?: return
                    // A missing "fid" reads as "0"; a value that parses to 0 fails the check
                    // below, so no notification is built.
                    val fid = AppUtils.parseIntOrDefault(
                        extras.getString("fid", "0"),
                        0
                    )
                    // The forum name falls back to appName; it is only used by the error action,
                    // when no forum object is loaded.
                    val fname = extras.getString("fname", appName)
                    val title = extras.getString("title", "")
                    val did = extras.getString("did", "")
                    val pid = extras.getString("pid", "")
                    val authorName = extras.getString("author", "")
                    val authorId = extras.getString("authorid", "")
                    val avatarUrl = extras.getString("author_avatar", "")
                    val feedId = extras.getString("feed_id", "")
                    val event = extras.getString("event", "")
                    // Both a non-zero fid and a non-empty did are required; otherwise the branch
                    // ends silently.
                    if (fid != 0 && !StringUtils.isEmptyString(did)) {
                        // The id ends with the current time, so two mention pushes for the same
                        // topic get separate ids rather than sharing one.
                        val notificationId = type.toString() + "-" + fid + "-" + did + "-" + System.currentTimeMillis()
                        val message = context.getString(
                            R.string.notificationme_someone_mentioned_you,
                            authorName,
                            title
                        )
                        // Mentions open the thread with page 4 and back-to code 4, the same pair
                        // used by quote, like, thank and tip pushes.
                        val pendingIntent = getThreadPendingIntent(
                            type,
                            fid,
                            did,
                            pid,
                            feedId,
                            4,
                            notificationId,
                            4,
                            event
                        )
                        // The forum is looked up on the io scheduler and the result handled on the
                        // main thread. The first action receives the loaded forum; the second runs
                        // if the lookup emits an error and receives fname to use as the title.
                        ForumRepository(context).observeForum(fid)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                ForumPushAction(
                                    this,
                                    avatarUrl,
                                    message,
                                    pendingIntent,
                                    notificationId,
                                    authorId
                                ),
                                MentionPushAction(
                                    this,
                                    avatarUrl,
                                    fname,
                                    message,
                                    pendingIntent,
                                    notificationId
                                )
                            )
                    }
                }
                // Mirrors the mention branch with quote-specific setting keys and message text;
                // only the message resource and the action classes differ.
                PushType.QUOTE -> {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        if (MelvodexApp.getInstance().isByo) {
                            if (!ForumHelper.getBooleanPref(
                                    context,
                                    "$forumId" + "pushsetting_quote"
                                )
                            ) return
                        } else {
                            if (!ForumHelper.getBooleanPref(
                                    context,
                                    "NT_QUOTE"
                                )
                            ) return
                        }
                    }
                    val extras1 = intent.extras ?: return
                    val fid1 = AppUtils.parseIntOrDefault(
                        extras1.getString("fid", "0"),
                        0
                    )
                    val fname1 = extras1.getString("fname", appName)
                    val title1 = extras1.getString("title", "")
                    val did1 = extras1.getString("did", "")
                    val pid1 = extras1.getString("pid", "")
                    val authorName1 = extras1.getString("author", "")
                    val authorId1 = extras1.getString("authorid", "")
                    val feedId1 = extras1.getString("feed_id", "")
                    val avatarUrl1 = extras1.getString("author_avatar", "")
                    val event1 = extras1.getString("event", "")
                    // Same gate as mentions: a zero fid or an empty did ends the branch with no
                    // notification.
                    if (fid1 != 0 && !StringUtils.isEmptyString(did1)) {
                        val message1 =
                            context.getString(
                                R.string.notificationme_someone_quoted_your_post,
                                authorName1,
                                title1
                            )
                        // This id is built from type.value, while the mention branch uses
                        // type.toString(), so the two id formats need not match.
                        val notificationId1 = type.value + "-" + fid1 + "-" + did1 + "-" + System.currentTimeMillis()
                        val pendingIntent1 = getThreadPendingIntent(
                            type,
                            fid1,
                            did1,
                            pid1,
                            feedId1,
                            4,
                            notificationId1,
                            4,
                            event1
                        )
                        // QuoteAction receives the loaded forum; QuoteNoForumAction receives the
                        // error path together with fname as the title.
                        ForumRepository(context).observeForum(fid1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                QuoteAction(
                                    this,
                                    avatarUrl1,
                                    message1,
                                    pendingIntent1,
                                    notificationId1,
                                    authorId1
                                ),
                                QuoteNoForumAction(
                                    this,
                                    avatarUrl1,
                                    fname1,
                                    message1,
                                    pendingIntent1,
                                    notificationId1
                                )
                            )
                    }
                }
                // LIKE and THANK share one branch and one setting key; only the message resource
                // differs, chosen by the type.
                PushType.LIKE, PushType.THANK -> {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        if (MelvodexApp.getInstance().isByo) {
                            if (!ForumHelper.getBooleanPref(
                                    context,
                                    "$forumId" + "pushsetting_like"
                                )
                            ) return
                        } else {
                            if (!ForumHelper.getBooleanPref(
                                    context,
                                    "NT_LIKE"
                                )
                            ) return
                        }
                    }
                    val extras2 = intent.extras ?: return
                    val fid2 = AppUtils.parseIntOrDefault(
                        extras2.getString("fid", "0"),
                        0
                    )
                    val fname2 = extras2.getString("fname", appName)
                    val title2 = extras2.getString("title", "")
                    val did2 = extras2.getString("did", "")
                    val pid2 = extras2.getString("pid", "")
                    val authorName2 = extras2.getString("author", "")
                    val authorId2 = extras2.getString("authorid", "")
                    val feedId2 = extras2.getString("feed_id", "")
                    val avatarUrl2 = extras2.getString("author_avatar", "")
                    val event2 = extras2.getString("event", "")
                    if (fid2 != 0 && !StringUtils.isEmptyString(did2)) {
                        // Picks the liked text for LIKE and the thanked text for THANK; both take
                        // the author name and the post title.
                        val resId = if (PushType.LIKE == type) {
                            R.string.notificationme_someone_liked_your_post
                        } else {
                            R.string.notificationme_someone_thanked_your_post
                        }
                        val message2 =
                            context.getString(resId, authorName2, title2)
                        val notificationId2 = type.value + "-" + fid2 + "-" + did2 + "-" + System.currentTimeMillis()
                        val pendingIntent2 = getThreadPendingIntent(
                            type,
                            fid2,
                            did2,
                            pid2,
                            feedId2,
                            4,
                            notificationId2,
                            4,
                            event2
                        )
                        // Success and error actions are shared by likes and thanks, so they see
                        // the same arguments whichever of the two arrived.
                        ForumRepository(context).observeForum(fid2)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                LikeOrThankAction(
                                    this,
                                    avatarUrl2,
                                    message2,
                                    pendingIntent2,
                                    notificationId2,
                                    authorId2
                                ),
                                LikeOrThankNoForumAction(
                                    this,
                                    avatarUrl2,
                                    fname2,
                                    message2,
                                    pendingIntent2,
                                    notificationId2
                                )
                            )
                    }
                }
                // PM and CONV share the gate and the extras, but the tap target differs: a PM
                // opens PMContentActivity and a conversation opens TkConversationActivity.
                PushType.PM, PushType.CONV -> {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        if (MelvodexApp.getInstance().isByo) {
                            if (!ForumHelper.getBooleanPref(
                                    context,
                                    "$forumId" + "pushsetting_pm"
                                )
                            ) return
                        } else {
                            if (!ForumHelper.getBooleanPref(
                                    context,
                                    "NT_PM"
                                )
                            ) return
                        }
                    }
                    val extras4 = intent.extras ?: return
                    val fid4 = AppUtils.parseIntOrDefault(
                        extras4.getString("fid", "0"),
                        0
                    )
                    val authorName = extras4.getString("author", "")
                    val authorId = extras4.getString("authorid", "")
                    val did4 = extras4.getString("did", "")
                    // The push counts as an invite only when "invite" is exactly "1"; any other
                    // value, or a missing one, reads as a normal message.
                    val isInvite = "1" == extras4.getString("invite", "0")
                    val content = extras4.getString("content", "")
                    val title4 = extras4.getString("title", "")
                    // Unlike the other branches, this event defaults to a fixed name when the push
                    // carries no "event" extra.
                    val event4 = extras4.getString("event", "Push_PrivateMessage")
                    val avatarUrl4 = extras4.getString("author_avatar", "")
                    // Requires a non-zero fid and a non-empty did before anything is saved or
                    // shown.
                    if (fid4 != 0 && !StringUtils.isEmptyString(did4)) {
                        // Overwrites the stored inbox fid with this forum followed by a comma, for
                        // example fid 12 gives "12,"; an earlier value is replaced, not appended
                        // to.
                        PreferenceManager.getDefaultSharedPreferences(context)
                            .edit().putString("TKInboxFragment_fid", "$fid4,").apply()
                        // The invite text or the sent-you-a-message text becomes the notification
                        // title; the "content" extra is passed separately as the body.
                        val titleWithName =
                            if (isInvite) context.getString(
                                R.string.pm_notification_someone_invite,
                                authorName
                            ) else
                                context.getString(
                                    R.string.pm_notification_someone_send_you_pm,
                                    authorName
                                )
                        val notificationId4 = type.value + "-" + fid4 + "-" + did4 + "-" + System.currentTimeMillis()
                        // For PM, a PrivateMessage marked as inbox is built from the did, title
                        // and author, so the message screen can open with those details.
                        val pendingIntent4 = if (PushType.PM == type) {
                            val privateMessage = PrivateMessage().apply {
                                inbox = true
                                msgid = did4
                                msgSubject = title4
                                msgFrom = authorName
                                msgFromId = authorId
                            }
                            // Each PendingIntent gets its own time-based request code, as in
                            // getThreadPendingIntent.
                            val requestCode = getRequestCode(type)
                            val pmIntent = Intent(context, PMContentActivity::class.java)
                            pmIntent.putExtra("PrivateMessage", privateMessage)
                            pmIntent.putExtra("melvodex_forum_id", fid4)
                            pmIntent.putExtra("intent_from", 3)
                            pmIntent.putExtra("intent_backto", 5)
                            pmIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                            pmIntent.putExtra("amplitudeType", event4)
                            PendingIntent.getActivity(
                                context,
                                requestCode,
                                pmIntent,
                                PendingIntent.FLAG_IMMUTABLE
                            )
                        } else {
                            // Only the conversation id is set; the target screen receives the
                            // forum id as a separate extra.
                            val conversation = Conversation().apply {
                                conv_id = did4
                            }
                            // Passing PushType.CONV explicitly is the same as passing type here,
                            // since this branch is only reached for CONV.
                            val requestCode = getRequestCode(PushType.CONV)
                            val conversationIntent = Intent(context, TkConversationActivity::class.java)
                            conversationIntent.putExtra("conversation", conversation)
                            conversationIntent.putExtra("melvodex_forum_id", fid4)
                            conversationIntent.putExtra("amplitudeType", event4)
                            conversationIntent.putExtra("intent_from", 3)
                            conversationIntent.putExtra("intent_backto", 5)
                            conversationIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                            PendingIntent.getActivity(
                                context,
                                requestCode,
                                conversationIntent, PendingIntent.FLAG_IMMUTABLE
                            )
                        }
                        // The PendingIntent chosen above, whether PM or conversation, goes to both
                        // actions; content becomes the body text.
                        ForumRepository(context).observeForum(fid4)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                PmOrConvAction(
                                    this,
                                    avatarUrl4,
                                    titleWithName,
                                    content,
                                    pendingIntent4,
                                    notificationId4,
                                    authorId
                                ),
                                PmOrConvNoForumAction(
                                    this,
                                    avatarUrl4,
                                    titleWithName,
                                    content,
                                    pendingIntent4,
                                    notificationId4
                                )
                            )
                    }
                }
                // This branch reads the per-forum setting through PrefsUtil.getBooleanPrefOrTrue,
                // unlike the others, which use ForumHelper.getBooleanPref.
                PushType.NEW_TOPIC -> {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        if (MelvodexApp.getInstance().isByo) {
                            // The per-forum key is built the same way as in the other branches,
                            // here ending in "pushsetting_newtopic".
                            if (!PrefsUtil.getBooleanPrefOrTrue(
                                    context,
                                    "$forumId" + "pushsetting_newtopic"
                                )
                            ) return
                        } else {
                            if (!ForumHelper.getBooleanPref(
                                    context,
                                    "NT_TOPIC"
                                )
                            ) return
                        }
                    }
                    val extras5 = intent.extras ?: return
                    val fid5 = AppUtils.parseIntOrDefault(
                        extras5.getString("fid", "0"),
                        0
                    )
                    val authorName5 = extras5.getString("author", "")
                    val authorId5 = extras5.getString("authorid", "")
                    val avatarUrl5 = extras5.getString("author_avatar", "")
                    val did5 = extras5.getString("did", "")
                    val feedId5 = extras5.getString("feed_id", "")
                    val fname5 = extras5.getString("fname", appName)
                    val sfname5 = extras5.getString("sfname", "")
                    val title5 = extras5.getString("title", "")
                    val event5 = extras5.getString("event", "")
                    if (fid5 != 0 && !StringUtils.isEmptyString(did5)) {
                        val message5 =
                            context.getString(R.string.notification_someone_new_topic, authorName5, title5)
                        // The subtitle joins forum and sub-forum names, for example "Cars" and
                        // "Repairs" give "Cars - Repairs"; with no "sfname" it ends in " - ".
                        val fullForumName5 = "$fname5 - $sfname5"
                        val notificationId5 = type.value + "-" + fid5 + "-" + did5 + "-" + System.currentTimeMillis()
                        // New-topic taps pass no post id, page 1 and back-to code 3, unlike
                        // reply-type pushes, which pass page 4.
                        val pendingIntent5 = getThreadPendingIntent(
                            type,
                            fid5,
                            did5,
                            null,
                            feedId5,
                            1,
                            notificationId5,
                            3,
                            event5
                        )
                        ForumRepository(context).observeForum(fid5)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                NewTopicSubscribedAction(
                                    this,
                                    avatarUrl5,
                                    fullForumName5,
                                    message5,
                                    pendingIntent5,
                                    notificationId5,
                                    authorId5
                                ),
                                NewTopicNoForumAction(
                                    this,
                                    avatarUrl5,
                                    fullForumName5,
                                    message5,
                                    pendingIntent5,
                                    notificationId5
                                )
                            )
                    }
                }
                // Subscribed-topic pushes carry a post id and a forum/sub-forum subtitle,
                // combining the new-topic subtitle with the reply-style page 4.
                PushType.SUBSCRIBE_TOPIC -> {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        if (MelvodexApp.getInstance().isByo) {
                            if (!ForumHelper.getBooleanPref(
                                    context,
                                    "$forumId" + "pushsetting_subscribed"
                                )
                            ) return
                        } else {
                            if (!ForumHelper.getBooleanPref(
                                    context,
                                    "NT_POST"
                                )
                            ) return
                        }
                    }
                    val extras6 = intent.extras ?: return
                    val fid6 = AppUtils.parseIntOrDefault(
                        extras6.getString("fid", "0"),
                        0
                    )
                    val authorName6 = extras6.getString("author", "")
                    val authorId6 = extras6.getString("authorid", "")
                    val avatarUrl6 = extras6.getString("author_avatar", "")
                    val did6 = extras6.getString("did", "")
                    val pid6 = extras6.getString("pid", "")
                    val feedId6 = extras6.getString("feed_id", "")
                    val fname6 = extras6.getString("fname", appName)
                    val sfname6 = extras6.getString("sfname", "")
                    val title6 = extras6.getString("title", "")
                    val event6 = extras6.getString("event", "")
                    if (fid6 != 0 && !StringUtils.isEmptyString(did6)) {
                        val message6 = context.getString(
                            R.string.start_a_new_post,
                            authorName6,
                            title6
                        )
                        // Built the same way as the new-topic subtitle: forum name, " - ",
                        // sub-forum name.
                        val subtitle6 = "$fname6 - $sfname6"
                        val notificationId6 = type.value + "-" + fid6 + "-" + did6 + "-" + System.currentTimeMillis()
                        // Page 4 as for replies, but back-to code 3 as for new topics.
                        val pendingIntent6 = getThreadPendingIntent(
                            type,
                            fid6,
                            did6,
                            pid6,
                            feedId6,
                            4,
                            notificationId6,
                            3,
                            event6
                        )
                        ForumRepository(context).observeForum(fid6)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                SubscribeTopicAction(
                                    this,
                                    avatarUrl6,
                                    subtitle6,
                                    message6,
                                    pendingIntent6,
                                    notificationId6,
                                    authorId6
                                ),
                                SubscribeTopicNoForumAction(
                                    this,
                                    avatarUrl6,
                                    subtitle6,
                                    message6,
                                    pendingIntent6,
                                    notificationId6
                                )
                            )
                    }
                }
                // Follow pushes are never shown when isByo is set, and below Android O they also
                // need the follow setting.
                PushType.FOLLOW -> {
                    // Because && binds tighter than ||, this reads as isByo OR (below O AND
                    // setting off); on O and later only isByo can stop it here.
                    if (MelvodexApp.getInstance().isByo || Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !ForumHelper.getBooleanPref(
                            context,
                            "NotificationFollow"
                        )
                    ) return
                    val extras7 = intent.extras ?: return
                    val fid7 = AppUtils.parseIntOrDefault(
                        extras7.getString("fid", "0"),
                        0
                    )
                    val authorName7 = extras7.getString("author", "")
                    val authorId7 = extras7.getString("authorid", "")
                    val feedId7 = extras7.getString("feed_id", "")
                    // Returns when fid is 0 or when both author name and id are empty. For
                    // example, name "" with id "42" continues, since only one of them is empty.
                    if (fid7 == 0 || StringUtils.isEmptyString(authorName7) && StringUtils.isEmptyString(authorId7)) return
                    // FollowProfileAction builds and posts the notification from the loaded forum;
                    // lookup errors go to DiscardErrorAction2 and no notification is posted.
                    ForumRepository(context).observeForum(fid7)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            FollowProfileAction(
                                this,
                                authorName7,
                                fid7,
                                authorId7,
                                feedId7
                            ), DiscardErrorAction2()
                        )
                }
                // Pending posts and pending topics share one gate and one setting key; the message
                // text is picked by type.
                PushType.PENDING_POST, PushType.PENDING_TOPIC -> {
                    // Same precedence as the follow gate: isByo stops it outright, and the setting
                    // matters only below Android O.
                    if (MelvodexApp.getInstance().isByo || Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !ForumHelper.getBooleanPref(
                            context,
                            "NT_PENDING_POST"
                        )
                    ) return
                    val extras8 = intent.extras ?: return
                    val fid8 = AppUtils.parseIntOrDefault(
                        extras8.getString("fid", "0"),
                        0
                    )
                    val fname8 = extras8.getString("fname", appName)
                    val authorName8 = extras8.getString("author", "")
                    val authorId8 = extras8.getString("authorid", "")
                    val avatarUrl8 = extras8.getString("author_avatar", "")
                    val did8 = extras8.getString("did", "")
                    val title8 = extras8.getString("title", "")
                    val pid8 = extras8.getString("pid", "")
                    val event8 = extras8.getString("event", "")
                    val feedId8 = extras8.getString("feed_id", "")
                    // The thread link needs a non-zero fid and a non-empty did, even though the id
                    // built below does not use did.
                    if (fid8 != 0 && !StringUtils.isEmptyString(did8)) {
                        val message8 = if (PushType.PENDING_POST == type) context.getString(
                            R.string.postPendingApproval,
                            authorName8,
                            title8
                        ) else
                            context.getString(
                                R.string.notification_someone_pending_topic,
                                authorName8,
                                title8
                            )
                        // This id uses the author name instead of the topic id, followed by the
                        // current time.
                        val notificationId8 = type.value + "-" + fid8 + "-" + authorName8 + "-" + System.currentTimeMillis()
                        val pendingIntent8 = getThreadPendingIntent(
                            type,
                            fid8,
                            did8,
                            pid8,
                            feedId8,
                            4,
                            notificationId8,
                            3,
                            event8
                        )
                        ForumRepository(context).observeForum(fid8)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                PendingPostAction(
                                    this,
                                    avatarUrl8,
                                    message8,
                                    pendingIntent8,
                                    notificationId8,
                                    authorId8
                                ),
                                PendingPostNoForumAction(
                                    this,
                                    avatarUrl8,
                                    fname8,
                                    message8,
                                    pendingIntent8,
                                    notificationId8
                                )
                            )
                    }
                }
                // New-user and pending-user pushes open a forum profile through a deep-link Intent
                // and are posted directly, without the forum lookup.
                PushType.NEW_USER, PushType.PENDING_USER -> {
                    // When below Android O, each type checks its own setting: NEW_USER reads
                    // "NT_NEW_USER" and PENDING_USER reads "NT_PENDING_USER"; isByo always stops
                    // both.
                    if (MelvodexApp.getInstance().isByo || Build.VERSION.SDK_INT < Build.VERSION_CODES.O && (type == PushType.NEW_USER && !ForumHelper.getBooleanPref(
                            context,
                            "NT_NEW_USER"
                        ) || type == PushType.PENDING_USER && !ForumHelper.getBooleanPref(
                            context,
                            "NT_PENDING_USER"
                        ))
                    ) return
                    val extras9 = intent.extras ?: return
                    val fid9 = AppUtils.parseIntOrDefault(
                        extras9.getString("fid", "0"),
                        0
                    )
                    val fname9 = extras9.getString("fname", appName)
                    val authorName9 = extras9.getString("author", "")
                    val authorId9 = extras9.getString("authorid", "")
                    val feedId9 = extras9.getString("feed_id", "")
                    // Both author name and author id must be present here, stricter than the
                    // follow branch, which needs only one of them.
                    if (fid9 != 0 && !StringUtils.isEmptyString(authorName9) && !StringUtils.isEmptyString(
                            authorId9
                        )
                    ) {
                        val message9 = if (PushType.NEW_USER == type) context.getString(
                            R.string.notification_someone_join,
                            authorName9
                        ) else
                            context.getString(
                                R.string.notification_someone_pending,
                                authorName9
                            )
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                        val notificationId9 =
                            type.value + "-" + fid9 + "-" + authorName9 + "-" + System.currentTimeMillis()
                        // The profile details travel in a ProfileParams parcel under the
                        // "forum_profile" extra, next to the forum id.
                        val profileParams = OpenForumProfileBuilder.ProfileParams()
                        // The target is chosen by a URI built from the package name rather than an
                        // explicit class, so whichever component handles that URI receives it.
                        val profileIntent = Intent(Intent.ACTION_VIEW)
                        profileIntent.data = Uri.parse(
                            context.applicationContext.packageName + "://profile/view_forum_profile"
                        )
                        profileParams.apply {
                            rank = fid9
                            userName = authorName9
                            threadCount = 3
                            followerCount = 4
                            avatarUrl = authorId9
                            bio = feedId9
                        }
                        profileIntent.putExtra("melvodex_forum_id", fid9)
                        profileIntent.putExtra("forum_profile", profileParams)
                        // Uses the same single-flag assignment as the thread and message Intents.
                        profileIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                        // A time-based request code again keeps this PendingIntent separate from
                        // earlier ones.
                        val pendingIntent9 = PendingIntent.getActivity(
                            context,
                            getRequestCode(type),
                            profileIntent,
                            PendingIntent.FLAG_IMMUTABLE
                        )
                        // Posted right away with no avatar load. The notification id is the hash
                        // of the time-stamped id string, and the channel follows the type.
                        showNotificationWithDefaults(
                            this,
                            fname9,
                            message9,
                            pendingIntent9,
                            notificationId9.hashCode(),
                            if (PushType.NEW_USER == type) PushChannel.NEW_USER else PushChannel.PENDING_USER,
                        )
                    }
                }
                // SYNC shows nothing; it builds a query URL from session, device, app, locale and
                // build values and sends a single request through OkTkAjaxAction.
                PushType.SYNC -> {
                    // Starts fetching the advertising id; the value read a few lines below is
                    // whatever AdvertisingIdFetcher holds at that moment.
                    LocationAdTracker(context).fetchAdId()
                    val appContext = context.applicationContext
                    var url = "https://ads-host.example/pt_get_ad.php"
                    url += "?can_native=1"
                    val au_id = UserSession.getInstance().getAuId()
                    // The au_id parameter is added only when the session holds an id other than
                    // -1.
                    if (au_id != -1) {
                        url = url + "&au_id=" + au_id
                    }
                    // If advertisingId is still null at this point, the device id is hashed with
                    // AppUtils.md5Hex and sent as device_id instead.
                    url = AdvertisingIdFetcher.advertisingId?.let {
                        url + "&device_id=" + it
                    }
                        ?: (url + "&device_id=" + AppUtils.md5Hex(
                            AppUtils.getDeviceId(appContext)
                        ))
                    // App key and id, locale, and the fixed build values are appended after
                    // device_id, so the parameter order is fixed.
                    url = url + "&" + AppUtils.getAppKeyAndIdParam()
                    url = url + "&locale=" + AppUtils.getLocaleString(appContext)
                    url = url + "&build=" + 30550009
                    url = url + "&build_time=1623149137"
                    // Only spaces are escaped, each becoming %20; no other characters in the
                    // values are encoded here.
                    url = url.replace(" ", "%20")
                    // The request is fired with a null second argument, and nothing in this branch
                    // reads its result.
                    val action = OkTkAjaxAction(appContext)
                    action.getObject(url, null)
                }
                // Activation pushes show the "msg" extra as the body and open AccountEntryActivity
                // with a flag asking it to show the confirm-email dialog.
                PushType.ACTIVATION -> {
                    val extras10 = intent.extras
                    // Returns when there are no extras or no "msg", so nothing is saved or shown
                    // in that case.
                    val emailAddress = extras10?.getString("msg") ?: return

                    val accountEntryActivityIntent =
                        Intent(context, AccountEntryActivity::class.java)
                    accountEntryActivityIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                    // The saved last-visit tab and the notification tab's last-visit value are
                    // written before the notification is shown, not when it is tapped.
                    PrefsUtil.saveLastVisitTab(
                        context,
                        "tab_notification"
                    )
                    NotificationTabFragment.saveLastVisit(context, 0)
                    accountEntryActivityIntent.putExtra(
                        "show_confirm_email_dialog",
                        true
                    )
                    val pendingIntent = PendingIntent.getActivity(
                        context,
                        getRequestCode(type),
                        accountEntryActivityIntent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                    // The id is the hash of the type value alone, with no time added, so every
                    // activation push uses the same notification id.
                    val notifyId = type.value.hashCode()
                    // Built directly with a fixed title rather than through sendNotification, then
                    // given the email-activation channel before show().
                    val notificationBuilder = NotificationBuilder(
                        context,
                        "ForumLink",
                        emailAddress,
                        pendingIntent,
                        notifyId
                    )
                    notificationBuilder.setChannel(PushChannel.EMAIL_ACTIVATION)
                    notificationBuilder.show()
                }
                // Daily-pick pushes load the topic image with Glide and hand the bitmap to
                // BigPictureTarget, which is given the title, content, PendingIntent and id.
                PushType.TOP_TOPIC -> {
                    if (MelvodexApp.getInstance().isByo) return
                    val extras11 = intent.extras ?: return
                    // Unlike the other branches, fid goes through ValueConverter.toInteger, so the
                    // check below also accepts a null result.
                    val fid11 = ValueConverter.toInteger(
                        extras11.getString("fid", "0")
                    )
                    val did11 = extras11.getString("tid", "")
                    val wholeImageUrl: String =
                        extras11.getString("topic_image", "")

                    val title11 = extras11.getString("pick_title", appName)
                    val content = extras11.getString("pick_content", "")
                    val event11 = extras11.getString("event", "Push_DailyPick")
                    // Continues when fid is null or non-zero and the "tid" extra is non-empty; fid
                    // 0 or an empty tid ends the branch.
                    if ((fid11 == null || fid11 != 0) && StringUtils.isNotEmpty(did11)) {
                        val notificationId11 = type.toString() + "-" + fid11 + "-" + did11 + "-" + System.currentTimeMillis()
                        val pendingIntent = getThreadPendingIntent(
                            type,
                            fid11,
                            did11,
                            null,
                            null,
                            1,
                            notificationId11,
                            if (UserSession.getInstance().isVip) 2 else 7,
                            event11
                        )
                        // The notification id is the hash of the time-stamped id string, the same
                        // form the NEW_USER branch uses.
                        val requestCode = notificationId11.hashCode()
                        // The requested bitmap width is the first value of
                        // AppUtils.getRealScreenSize.
                        val screenSize = AppUtils.getRealScreenSize(context)
                        val imageWidth = screenSize[0]
                        val imageHeight = screenSize[0]
                        // The target receives everything needed to post once the image request
                        // completes, so posting happens in the Glide callback, not in this method.
                        val topTopicTarget = BigPictureTarget(
                            this,
                            title11,
                            content,
                            pendingIntent,
                            requestCode,
                            PushChannel.TOP_TOPIC,
                            null
                        )
                        // Glide is not started for a context that is an Activity already
                        // finishing; the push is dropped in that case.
                        if (context is Activity && context.isFinishing) {
                            return
                        }
                        (Glide.with(context) as GlideRequestManager)
                            .asBitmap()
                            .load(wholeImageUrl)
                            .listener(RequestListenerAdapter(topTopicTarget))
                            .submit(imageWidth, imageHeight)
                    }

                }
                // Tip pushes pass three gates before anything is read: isByo must be off, the
                // feature must be on in FunctionConfig, and the rewards setting must be on.
                PushType.Tip -> {
                    if (MelvodexApp.getInstance().isByo) return
                    // FunctionConfig is read from the context each time this branch runs.
                    if (!FunctionConfig.getFunctionConfig(context).isEnableKin) return
                    if (!MainSettingsFragment.isKinRewardsEnabled(context)) return
                    val extras11 = intent.extras ?: return
                    val authorName11 = extras11.getString("author", "")
                    val avatarUrl11 = extras11.getString("avatar", "")
                    val amount = extras11.getString("token_count", "")
                    extras11.getString("token_type", "")
                    val title11 = extras11.getString("title", "")
                    val feedId11 = extras11.getString("feed_id", "")
                    val fid11 = ValueConverter.toInteger(
                        extras11.getString("fid", "0")
                    )
                    val did11 = extras11.getString("tid", "")
                    val pid11 = extras11.getString("pid", "")
                    val notificationId11 = type.toString() + "-" + fid11 + "-" + did11 + "-" + System.currentTimeMillis()
                    val event11 = extras11.getString("event", "")
                    val authorId11 = extras11.getString("authorid", "")
                    // Same fid rule as TOP_TOPIC: a null or non-zero fid passes, 0 fails, and
                    // "tid" must be non-empty.
                    if ((fid11 == null || fid11 != 0) && !StringUtils.isEmptyString(did11)) {
                        // The amount is the "token_count" extra with a fixed unit suffix, so an
                        // empty count still produces the suffix alone.
                        val message11 = context.getString(
                            R.string.common_kin_push_notification_title,
                            authorName11,
                            amount + " Kin",
                            title11
                        )
                        val pendingIntent11 = getThreadPendingIntent(
                            type,
                            fid11,
                            did11,
                            pid11,
                            feedId11,
                            4,
                            notificationId11,
                            4,
                            event11
                        )
                        // TipAction receives the loaded forum and TipNoForumAction the error; the
                        // error action gets no forum name.
                        ForumRepository(context)
                            .observeForum(fid11)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                TipAction(
                                    this,
                                    avatarUrl11,
                                    message11,
                                    pendingIntent11,
                                    notificationId11,
                                    authorId11
                                ),
                                TipNoForumAction(
                                    this,
                                    avatarUrl11,
                                    message11,
                                    pendingIntent11,
                                    notificationId11
                                )
                            )
                    }
                }
                // Award pushes are handled in their own method, which applies its own gate and
                // subtype whitelist.
                PushType.AWARD -> {
                    handleAwardPush()
                }
            }
        }
    }

    /**
     * Builds the award notification text from the subtype, then lets AwardNotificationHandler post
     * it once the forum is loaded. Any subtype not in NotificationData.AWARD_SUBTYPE_WHITELIST is
     * dropped.
     */
    fun handleAwardPush() {
        // isByo stops this method outright; below Android O, the "NT_AWARD" setting read by
        // PrefsUtil.getBooleanPrefOrTrue must also be on.
        if (MelvodexApp.getInstance().isByo || Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !PrefsUtil.getBooleanPrefOrTrue(
                context,
                "NT_AWARD"
            )
        ) return
        intent.extras?.let {
            // A missing fid reads as "0" and converts to 0, which fails the check below.
            val fid = AppUtils.toIntOrZero(it.getString("fid", "0"))
            val did = it.getString("did", "")
            val pid = it.getString("pid", "")
            val subtype = it.getString("subtype", "")
            val feedId = it.getString("feed_id", "")
            // The gold-point count falls back to 0 when "award_gp" is missing; it only shows up in
            // the generic and participated texts.
            val goldPoint = AppUtils.parseIntOrDefault(it.getString("award_gp", "0"), 0)
            val userName = it.getString("author", "")
            // The title is kept in a Ref.ObjectRef, and AwardNotificationHandler receives that
            // same box rather than a plain copy of the string.
            val titleRef = Ref.ObjectRef<String>()
            titleRef.element = it.getString("title", "")
            val event = it.getString("event", "")
            // Needs a non-zero fid, a non-empty did and a whitelisted subtype; otherwise nothing
            // is posted.
            if (fid != 0 && !StringUtils.isEmptyString(did) && NotificationData.AWARD_SUBTYPE_WHITELIST.contains(
                    subtype
                )
            ) {
                // Maps the subtype to a display name; generic and participated awards share the
                // gold-point text, and any other subtype gets an empty name.
                val awardName = when (subtype) {
                    "vip_award" -> context.getString(R.string.oneMonthVip)
                    "emotion_gold_award" -> context.getString(R.string.group_post_gold_award)
                    "emotion_silver_award" -> context.getString(R.string.group_post_silver_award)
                    "participated_award" -> context.getString(R.string.group_post_gold_point)
                    "generic_award" -> context.getString(R.string.group_post_gold_point)
                    "emotion_diamond_award" -> context.getString(R.string.group_post_diamond_award)
                    else -> ""
                }
                // Generic and participated awards, matched without regard to case, use the airdrop
                // text with the points first, for example 50 points gives "50 " followed by the
                // award name; all other subtypes name the sender and the award.
                val content = if ("generic_award".equals(
                        subtype,
                        ignoreCase = true
                    ) || "participated_award".equals(subtype, ignoreCase = true)
                ) {
                    context.getString(
                        R.string.group_push_receive_airdrop_content,
                        "ForumLink",
                        "$goldPoint $awardName",
                        titleRef.element
                    )
                } else {
                    context.getString(
                        R.string.group_push_receive_award_content,
                        userName,
                        awardName,
                        titleRef.element
                    )
                }
                // The id uses PushType.AWARD with fid, did and the current time, so repeated
                // awards on one post get separate ids.
                val notificationId = PushType.AWARD.toString() + "-" + fid + "-" + did + "-" + System.currentTimeMillis()
                // AwardNotificationHandler receives the loaded forum along with all the award
                // details; lookup errors go to DiscardErrorAction and nothing is shown.
                ForumRepository(context)
                    .observeForum(fid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        AwardNotificationHandler(
                            subtype,
                            titleRef,
                            notificationId,
                            feedId,
                            this@PushNotifier,
                            fid,
                            did,
                            pid,
                            event,
                            content
                        ), DiscardErrorAction()
                    )
            }
        }
    }

    /**
     * Posts a notification without an image: it creates a NotificationBuilder, sets the channel
     * and the actions list, and calls show() last, so both settings apply to the shown
     * notification.
     */
    fun sendNotification(
        title: String,
        contentText: String,
        contentIntent: PendingIntent,
        notifyId: Int,
        channel: PushChannel,
        actions: List<PushAction>? = null
    ) {
        // notifyId is passed straight through, so a later notification with the same id is posted
        // under that same id.
        val builder = NotificationBuilder(context, title, contentText, contentIntent, notifyId)
        builder.setChannel(channel)
        builder.setActions(actions)
        builder.show()
    }

    /**
     * Static helpers used by the action and target classes to post a notification, with or without
     * first loading an avatar.
     */
    companion object {
        /**
         * Posts directly through the given instance's sendNotification, with no image loading.
         */
        @JvmStatic
        fun showNotificationWithDefaults(
            pushNotification: PushNotifier,
            title: String,
            contentText: String,
            contentIntent: PendingIntent,
            notifyId: Int,
            channel: PushChannel,
            actions: List<PushAction>? = null
        ) {
            pushNotification.sendNotification(
                title,
                contentText,
                contentIntent,
                notifyId,
                channel,
                null
            )
        }

        /**
         * Loads the avatar at the system's large-icon size, then lets LargeIconTarget post the
         * notification.
         */
        @JvmStatic
        fun showPushNotification(
            pushNotification: PushNotifier,
            avatarUrl: String?,
            defaultTitle: String,
            contentText: String,
            contentIntent: PendingIntent,
            notifyId: Int,
            channel: PushChannel,
            actions: List<PushAction>? = null,
            forum: MelvodexForum? = null,
            authorId: String? = null
        ) {
            // The avatar is requested as a square at the system's large-icon height, converted
            // from a pixel dimension to an Int.
            val notificationIconSize = pushNotification.context.getResources()
                .getDimension(android.R.dimen.notification_large_icon_height).toInt()
            val context = pushNotification.context
            // The target is created before the finishing check, but it only posts if the Glide
            // request below is actually started.
            val notificationTarget =
                LargeIconTarget(
                    pushNotification,
                    defaultTitle,
                    contentText,
                    contentIntent,
                    notifyId,
                    channel,
                    null
                )
            // No load is started, and nothing is posted, when the context is an Activity that is
            // finishing.
            if (context is Activity && context.isFinishing) {
                return
            }
            // forumId stays 0 and the given url is used unchanged when no forum is passed in.
            var forumId = 0
            var url = avatarUrl
            if (forum != null) {
                forumId = forum.id
                // Without an avatar url, build the author's avatar url from the forum
                if (StringUtils.isEmptyString(avatarUrl) && forumId != 0 && StringUtils.isNotEmpty(authorId) && !"0".equals(
                        authorId,
                        true
                    )
                ) {
                    // A cached forum status takes priority; otherwise a forum with isTtg set
                    // builds the url from the forum itself, and any other forum keeps the original
                    // avatarUrl.
                    val forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(forum.id)
                    url = if (forumStatus != null) {
                        AppUtils.buildAvatarUrl(forumStatus, authorId)
                    } else if (forum.isTtg) {
                        AppUtils.buildForumAvatarUrl(forum, authorId)
                    } else {
                        avatarUrl
                    }
                }
            }
            // ImageModel carries the forum id with the url, and a null url becomes an empty string
            // before loading.
            val model = ImageModel(url ?: "", forumId)
            (Glide.with(context) as GlideRequestManager)
                .asBitmap()
                .load(model)
                .listener(RequestListenerAdapter(notificationTarget))
                .submit(notificationIconSize, notificationIconSize)
        }
    }
}
