/*
 * Posts a mention notification on the MENTION channel, titled with forumName. It accepts a
 * Throwable, but the notification text, target and id come entirely from the values captured at
 * construction.
 */
package app.push.notification;

import android.app.PendingIntent;

import com.syledor.tapatalkpro.push.PushChannel;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;

/**
 * Holds everything needed to show a mention without a loaded forum.
 */
public final class MentionPushAction implements Action1<Throwable> {
    public final String avatarUrl;
    public final String content;
    public final String forumName;
    public final PendingIntent pendingIntent;
    public final PushNotifier owner;
    public final String pushId;

    /**
     * Nothing is validated here; call performs all null checks.
     */
    public MentionPushAction(PushNotifier pushNotifier, String avatarUrl, String forumName, String content, PendingIntent pendingIntent, String pushId) {
        this.owner = pushNotifier;
        this.avatarUrl = avatarUrl;
        this.forumName = forumName;
        this.content = content;
        this.pendingIntent = pendingIntent;
        this.pushId = pushId;
    }

    @Override
    public final void call(Throwable obj) {
        PushNotifier pushNotifier = this.owner;
        String avatarUrl = this.avatarUrl;
        String forumName = this.forumName;
        String content = this.content;
        PendingIntent pendingIntent = this.pendingIntent;
        // pushId becomes the notification id through hashCode; for example, pushId abc gives
        // 96354.
        String pushId = this.pushId;
        Throwable error = obj;
        // Any null among owner, content, pendingIntent, pushId, avatarUrl and forumName throws
        // here, and nothing is shown.
        Intrinsics.checkNotNullParameter(pushNotifier, "this$0");
        Intrinsics.checkNotNullParameter(content, "$content");
        Intrinsics.checkNotNullParameter(pendingIntent, "$pendingIntent");
        Intrinsics.checkNotNullParameter(pushId, "$pushId");
        Intrinsics.checkNotNullExpressionValue(avatarUrl, "avatar");
        Intrinsics.checkNotNullExpressionValue(forumName, "melvodexForumName");
        // The notification id is pushId.hashCode(), so pushes that share a pushId replace each
        // other. Passing nulls leaves the last three optional arguments at their defaults.
        PushNotifier.showPushNotification(pushNotifier, avatarUrl, forumName, content, pendingIntent, pushId.hashCode(), PushChannel.MENTION, null, null, null);
    }
}
