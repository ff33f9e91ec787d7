/*
 * Shows a PM_OR_CONV notification from captured values only, with the stored title and no forum or
 * extra. Apart from those last arguments it matches PmOrConvAction: same channel, same title
 * source and the same pushId.hashCode() id.
 */
package app.push.notification;

import android.app.PendingIntent;

import com.syledor.tapatalkpro.push.PushChannel;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;

public final class PmOrConvNoForumAction implements Action1<Throwable> {
    public final String avatarUrl;
    public final String content;
    public final PendingIntent pendingIntent;
    public final PushNotifier owner;
    public final String pushId;
    public final String title;

    /**
     * Takes the same values as PmOrConvAction minus extra; nothing is validated until call.
     */
    public PmOrConvNoForumAction(PushNotifier pushNotifier, String avatarUrl, String title, String content, PendingIntent pendingIntent, String pushId) {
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
        // Different pushIds may share an id: Aa and BB both give 2112.
        String pushId = this.pushId;
        Throwable error = obj;
        // A null owner, title, pendingIntent, pushId, avatarUrl or content throws, in that order,
        // before anything is shown.
        Intrinsics.checkNotNullParameter(pushNotifier, "this$0");
        Intrinsics.checkNotNullParameter(title, "$pushTitle");
        Intrinsics.checkNotNullParameter(pendingIntent, "$pendingIntent");
        Intrinsics.checkNotNullParameter(pushId, "$pushId");
        Intrinsics.checkNotNullExpressionValue(avatarUrl, "avatar");
        Intrinsics.checkNotNullExpressionValue(content, "content");
        // Passing nulls defaults the trailing arguments, and the id is pushId.hashCode(), so repeats
        // replace each other.
        PushNotifier.showPushNotification(pushNotifier, avatarUrl, title, content, pendingIntent, pushId.hashCode(), PushChannel.PM_OR_CONV, null, null, null);
    }
}
