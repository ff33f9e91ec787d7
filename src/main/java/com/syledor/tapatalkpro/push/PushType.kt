/*
 * Ties each push type's short string value to the PushChannel it is shown under. Several types
 * share one channel: LIKE and THANK both go to LIKE_OR_THANK, PM and CONV both go to PM_OR_CONV,
 * and both pending types go to PENDING_POST_OR_TOPIC.
 */
package com.syledor.tapatalkpro.push

enum class PushType(val value: String, val channel: PushChannel) {
    MENTION("tag", PushChannel.MENTION),
    QUOTE("quote", PushChannel.QUOTE),
    LIKE("like", PushChannel.LIKE_OR_THANK),
    THANK("thank", PushChannel.LIKE_OR_THANK),
    PM("pm", PushChannel.PM_OR_CONV),
    CONV("conv", PushChannel.PM_OR_CONV),
    NEW_TOPIC("newtopic", PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM),
    SUBSCRIBE_TOPIC("sub", PushChannel.SUBSCRIBE_TOPIC),
    FOLLOW("follow", PushChannel.FOLLOW),
    PENDING_POST("pending_post", PushChannel.PENDING_POST_OR_TOPIC),
    PENDING_TOPIC("pending_topic", PushChannel.PENDING_POST_OR_TOPIC),
    PENDING_USER("pending_user", PushChannel.PENDING_USER),
    NEW_USER("new_user", PushChannel.NEW_USER),
    /**
     * SYNC is the only type mapped to PushChannel.NONE, which labelFor gives no label.
     */
    SYNC("sync", PushChannel.NONE),
    ACTIVATION("activation", PushChannel.EMAIL_ACTIVATION),
    TOP_TOPIC("top_topic", PushChannel.TOP_TOPIC), // daily pick
    Tip("tip", PushChannel.TIP),
    AWARD("award", PushChannel.AWARD);

    companion object
}
