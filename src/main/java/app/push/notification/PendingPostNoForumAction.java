/*
 * Shows a pending-post-or-topic notification without a forum object, titling it with the stored
 * forumName and passing no extra. It uses the PENDING_POST_OR_TOPIC channel and derives its id
 * from pushId.hashCode(), the same way PendingPostAction does.
 */
package app.push.notification;

import android.app.PendingIntent;

import com.syledor.tapatalkpro.push.PushChannel;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;

public final class PendingPostNoForumAction implements Action1<Throwable> {
    public final String avatarUrl;
    public final String content;
    public final String forumName;
    public final PendingIntent pendingIntent;
    public final PushNotifier owner;
    public final String pushId;

    /**
     * Unlike PendingPostAction, the title arrives as forumName, since call gets a Throwable
     * instead of a forum.
     */
    public PendingPostNoForumAction(PushNotifier pushNotifier, String avatarUrl, String forumName, String content, PendingIntent pendingIntent, String pushId) {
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
        // For example, pushId p1 gives id 3521.
        String pushId = this.pushId;
        Throwable error = obj;
        // Throws on a null owner, content, pendingIntent, pushId, avatarUrl or forumName.
        Intrinsics.checkNotNullParameter(pushNotifier, "this$0");
        Intrinsics.checkNotNullParameter(content, "$content");
        Intrinsics.checkNotNullParameter(pendingIntent, "$pendingIntent");
        Intrinsics.checkNotNullParameter(pushId, "$pushId");
        Intrinsics.checkNotNullExpressionValue(avatarUrl, "avatar");
        Intrinsics.checkNotNullExpressionValue(forumName, "melvodexForumName");
        // Passing nulls defaults the forum and extra. The id is pushId.hashCode().
        PushNotifier.showPushNotification(pushNotifier, avatarUrl, forumName, content, pendingIntent, pushId.hashCode(), PushChannel.PENDING_POST_OR_TOPIC, null, null, null);
    }
}
