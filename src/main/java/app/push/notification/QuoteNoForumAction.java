/*
 * Shows a QUOTE-channel notification without a forum, titled with the stored forumName and
 * carrying no extra. Title, content, PendingIntent and the pushId.hashCode() id all come from
 * values captured at construction.
 */
package app.push.notification;

import android.app.PendingIntent;

import com.syledor.tapatalkpro.push.PushChannel;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;

public final class QuoteNoForumAction implements Action1<Throwable> {
    public final String avatarUrl;
    public final String content;
    public final String forumName;
    public final PendingIntent pendingIntent;
    public final PushNotifier owner;
    public final String pushId;

    /**
     * Takes forumName because call here receives a Throwable, not a forum to read a name from.
     */
    public QuoteNoForumAction(PushNotifier pushNotifier, String avatarUrl, String forumName, String content, PendingIntent pendingIntent, String pushId) {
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
        // For example, pushId ab gives id 3105, shared by every later push with pushId ab.
        String pushId = this.pushId;
        Throwable error = obj;
        // Throws if owner, content, pendingIntent, pushId, avatarUrl or forumName is null,
        // checking in that order.
        Intrinsics.checkNotNullParameter(pushNotifier, "this$0");
        Intrinsics.checkNotNullParameter(content, "$content");
        Intrinsics.checkNotNullParameter(pendingIntent, "$pendingIntent");
        Intrinsics.checkNotNullParameter(pushId, "$pushId");
        Intrinsics.checkNotNullExpressionValue(avatarUrl, "avatar");
        Intrinsics.checkNotNullExpressionValue(forumName, "melvodexForumName");
        // Passing nulls means no forum or extra is attached. Equal pushIds share one notification
        // slot.
        PushNotifier.showPushNotification(pushNotifier, avatarUrl, forumName, content, pendingIntent, pushId.hashCode(), PushChannel.QUOTE, null, null, null);
    }
}
