/*
 * Shows a new-topic notification when a MelvodexForum is emitted, keeping the stored title instead
 * of the forum name and passing the forum and extra along. The notification id is
 * pushId.hashCode() on the NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM channel.
 */
package app.push.notification;

import android.app.PendingIntent;

import com.syledor.tapatalkpro.push.PushChannel;
import com.melvodex.base.model.MelvodexForum;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;

public final class NewTopicSubscribedAction implements Action1 {
    public final String avatarUrl;
    public final String content;
    public final PendingIntent pendingIntent;
    public final PushNotifier owner;
    public final String pushId;
    public final String title;
    public final String extra;

    /**
     * The constructor keeps the references as given; extra may be null because call never checks
     * it.
     */
    public NewTopicSubscribedAction(PushNotifier pushNotifier, String avatarUrl, String title, String content, PendingIntent pendingIntent, String pushId, String extra) {
        this.owner = pushNotifier;
        this.avatarUrl = avatarUrl;
        this.title = title;
        this.content = content;
        this.pendingIntent = pendingIntent;
        this.pushId = pushId;
        this.extra = extra;
    }

    @Override
    public final void call(Object obj) {
        PushNotifier pushNotifier = this.owner;
        String avatarUrl = this.avatarUrl;
        String title = this.title;
        String content = this.content;
        PendingIntent pendingIntent = this.pendingIntent;
        // For instance, pushId id maps to notification id 3355.
        String pushId = this.pushId;
        String extra = this.extra;
        // Emitting a value that is not a MelvodexForum makes this cast throw ClassCastException.
        // The forum is used only as an argument, never for the title.
        MelvodexForum melvodexForum = (MelvodexForum) obj;
        // These checks reject a null owner, title, content, pendingIntent, pushId or avatarUrl by
        // throwing.
        Intrinsics.checkNotNullParameter(pushNotifier, "this$0");
        Intrinsics.checkNotNullParameter(title, "$title");
        Intrinsics.checkNotNullParameter(content, "$content");
        Intrinsics.checkNotNullParameter(pendingIntent, "$pendingIntent");
        Intrinsics.checkNotNullParameter(pushId, "$pushId");
        Intrinsics.checkNotNullExpressionValue(avatarUrl, "avatar");
        // Equal pushIds share one notification id through hashCode. Passing no actions keeps the forum and
        // extra explicit while the seventh argument takes its default.
        PushNotifier.showPushNotification(pushNotifier, avatarUrl, title, content, pendingIntent, pushId.hashCode(), PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM, null, melvodexForum, extra);
    }
}
