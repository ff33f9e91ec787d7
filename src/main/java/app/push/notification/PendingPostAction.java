/*
 * Builds a pending-post-or-topic notification from an emitted MelvodexForum, using the forum's
 * name as the title and forwarding the forum and extra. Content and PendingIntent come from the
 * constructor, and the id is pushId.hashCode() on the PENDING_POST_OR_TOPIC channel.
 */
package app.push.notification;

import android.app.PendingIntent;

import com.syledor.tapatalkpro.push.PushChannel;
import com.melvodex.base.model.MelvodexForum;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;

public final class PendingPostAction implements Action1 {
    public final String avatarUrl;
    public final String content;
    public final PendingIntent pendingIntent;
    public final PushNotifier owner;
    public final String pushId;
    public final String extra;

    /**
     * Stores arguments only; validation waits for call.
     */
    public PendingPostAction(PushNotifier pushNotifier, String avatarUrl, String content, PendingIntent pendingIntent, String pushId, String extra) {
        this.owner = pushNotifier;
        this.avatarUrl = avatarUrl;
        this.content = content;
        this.pendingIntent = pendingIntent;
        this.pushId = pushId;
        this.extra = extra;
    }

    @Override
    public final void call(Object obj) {
        PushNotifier pushNotifier = this.owner;
        String avatarUrl = this.avatarUrl;
        String content = this.content;
        PendingIntent pendingIntent = this.pendingIntent;
        String pushId = this.pushId;
        String extra = this.extra;
        // The cast throws ClassCastException if the stream emits any other type.
        MelvodexForum melvodexForum = (MelvodexForum) obj;
        // A null owner, content, pendingIntent, pushId or avatarUrl throws here, before the forum
        // is read.
        Intrinsics.checkNotNullParameter(pushNotifier, "this$0");
        Intrinsics.checkNotNullParameter(content, "$content");
        Intrinsics.checkNotNullParameter(pendingIntent, "$pendingIntent");
        Intrinsics.checkNotNullParameter(pushId, "$pushId");
        Intrinsics.checkNotNullExpressionValue(avatarUrl, "avatar");
        // A null emitted forum throws at getName, and a null name throws on the next check.
        String name = melvodexForum.getName();
        Intrinsics.checkNotNullExpressionValue(name, "melvodexForum.name");
        // Passing no actions keeps the forum and extra, and equal pushIds collapse into one notification.
        PushNotifier.showPushNotification(pushNotifier, avatarUrl, name, content, pendingIntent, pushId.hashCode(), PushChannel.PENDING_POST_OR_TOPIC, null, melvodexForum, extra);
    }
}
