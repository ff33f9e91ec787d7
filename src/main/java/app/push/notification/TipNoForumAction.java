/*
 * Shows a TIP-channel notification from captured content, avatar and PendingIntent, with no forum
 * or extra attached. It stores no title or forum name, so the owner supplies the title when call
 * runs. The notification id is pushId.hashCode().
 */
package app.push.notification;

import android.app.PendingIntent;

import com.syledor.tapatalkpro.push.PushChannel;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;

public final class TipNoForumAction implements Action1<Throwable> {
    public final String avatarUrl;
    public final String content;
    public final PendingIntent pendingIntent;
    public final PushNotifier owner;
    public final String pushId;

    /**
     * Nothing is checked on construction.
     */
    public TipNoForumAction(PushNotifier pushNotifier, String avatarUrl, String content, PendingIntent pendingIntent, String pushId) {
        this.owner = pushNotifier;
        this.avatarUrl = avatarUrl;
        this.content = content;
        this.pendingIntent = pendingIntent;
        this.pushId = pushId;
    }

    @Override
    public final void call(Throwable obj) {
        PushNotifier pushNotifier = this.owner;
        String avatarUrl = this.avatarUrl;
        String content = this.content;
        PendingIntent pendingIntent = this.pendingIntent;
        // For example, pushId p1 yields id 3521.
        String pushId = this.pushId;
        Throwable error = obj;
        // A null owner, content, pendingIntent, pushId or avatarUrl throws here, before getAppName
        // is called.
        Intrinsics.checkNotNullParameter(pushNotifier, "this$0");
        Intrinsics.checkNotNullParameter(content, "$content");
        Intrinsics.checkNotNullParameter(pendingIntent, "$pendingIntent");
        Intrinsics.checkNotNullParameter(pushId, "$pushId");
        Intrinsics.checkNotNullExpressionValue(avatarUrl, "avatar");
        // The title comes from getAppName(). Passing nulls defaults the trailing arguments.
        PushNotifier.showPushNotification(pushNotifier, avatarUrl, pushNotifier.getAppName(), content, pendingIntent, pushId.hashCode(), PushChannel.TIP, null, null, null);
    }
}
