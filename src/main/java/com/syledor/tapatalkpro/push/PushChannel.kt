/*
 * Defines the categories that push notifications are grouped into: id() gives each category its
 * string identifier, and labelFor gives it a localized label from string resources.
 */
package com.syledor.tapatalkpro.push

import android.content.Context
import com.melvodex.iap.R

enum class PushChannel {
    EMAIL_ACTIVATION,
    TIP,
    DOWNLOAD,
    QUOTE,
    TOP_TOPIC,
    AWARD,
    MENTION,
    LIKE_OR_THANK,
    PM_OR_CONV,
    FOLLOW,
    NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM,
    SUBSCRIBE_TOPIC,
    PENDING_POST_OR_TOPIC,
    NEW_USER,
    PENDING_USER,
    NONE;

    /**
     * Only DOWNLOAD gets a fixed identifier. Every other constant uses its own enum name, so
     * MENTION yields "MENTION", and renaming a constant changes its identifier.
     */
    fun id(): String {
        return when (this) {
            DOWNLOAD -> "melvodex_download_channel_id"
            else -> this.name
        }
    }

    companion object {

        fun labelFor(context: Context, channel: PushChannel): String {
            // This when has no else branch, so adding a constant to the enum forces a new branch
            // here. NONE has no label resource and gets an empty string.
            return when (channel) {
                EMAIL_ACTIVATION -> context.getString(R.string.pushChannelEmailActivation)
                TIP -> context.getString(R.string.pushChannelKinRewards)
                DOWNLOAD -> context.getString(R.string.download)
                QUOTE -> context.getString(R.string.pushChannelQuote)
                TOP_TOPIC -> context.getString(R.string.pushChannelDailyPick)
                AWARD -> context.getString(R.string.pushChannelAward)
                MENTION -> context.getString(R.string.pushChannelMention)
                LIKE_OR_THANK -> context.getString(R.string.pushChannelLike)
                PM_OR_CONV -> context.getString(R.string.pushChannelPmOrConv)
                FOLLOW -> context.getString(R.string.follows_me)
                NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM -> context.getString(R.string.posted_to_a_forum_i_subscribed)
                SUBSCRIBE_TOPIC -> context.getString(R.string.replied_to_a_topic_i_subscribed)
                PENDING_POST_OR_TOPIC -> context.getString(R.string.push_setting_pending_post)
                NEW_USER -> context.getString(R.string.push_setting_new_user)
                PENDING_USER -> context.getString(R.string.push_setting_pending_user)
                NONE -> ""
            }
        }
    }
}
