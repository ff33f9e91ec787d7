/*
 * Shows a new-topic notification on the NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM channel from the stored
 * title, content, avatar and PendingIntent, without a forum or extra. NewTopicSubscribedAction
 * differs only in also passing a forum and extra; its title and pushId-based id are derived the
 * same way.
 */
package app.push.notification;

import android.app.PendingIntent;

import com.syledor.tapatalkpro.push.PushChannel;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;

public final class NewTopicNoForumAction implements Action1<Throwable> {
    public final String avatarUrl;
    public final String content;
    public final PendingIntent pendingIntent;
    public final PushNotifier owner;
    public final String pushId;
    public final String title;

    /**
     * Stores values without validation; title here is the caller's title, not a forum name.
     */
    public NewTopicNoForumAction(PushNotifier pushNotifier, String avatarUrl, String title, String content, PendingIntent pendingIntent, String pushId) {
        this.owner = pushNotifier;
        this.avatarUrl = avatarUrl;
        this.title = title;
        this.content = content;
        this.pendingIntent = pendingIntent;
        this.pushId = pushId;
    }

    @Override
    public final void call(Throwable obj) {
        PushNotifier pushNotifier = this.owner;
        String avatarUrl = this.avatarUrl;
        String title = this.title;
        String content = this.content;
        PendingIntent pendingIntent = this.pendingIntent;
        // As an id, pushId x1 yields 3769, and every later push with x1 reuses it.
        String pushId = this.pushId;
        Throwable error = obj;
        // Any null among owner, title, content, pendingIntent, pushId and avatarUrl throws before
        // the notification is built.
        Intrinsics.checkNotNullParameter(pushNotifier, "this$0");
        Intrinsics.checkNotNullParameter(title, "$title");
        Intrinsics.checkNotNullParameter(content, "$content");
        Intrinsics.checkNotNullParameter(pendingIntent, "$pendingIntent");
        Intrinsics.checkNotNullParameter(pushId, "$pushId");
        Intrinsics.checkNotNullExpressionValue(avatarUrl, "avatar");
        // This uses the same channel as the success path, so both outcomes are grouped together.
        // Passing nulls drops the forum and extra.
        PushNotifier.showPushNotification(pushNotifier, avatarUrl, title, content, pendingIntent, pushId.hashCode(), PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM, null, null, null);
    }
}
