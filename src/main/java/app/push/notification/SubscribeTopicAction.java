/*
 * Shows a SUBSCRIBE_TOPIC notification when a MelvodexForum is emitted, using the title given at
 * construction rather than the forum's name. The emitted forum and the stored extra are both
 * passed to PushNotifier.showPushNotification, and the id is pushId.hashCode().
 */
package app.push.notification;

import android.app.PendingIntent;

import com.syledor.tapatalkpro.push.PushChannel;
import com.melvodex.base.model.MelvodexForum;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;

/**
 * Unlike QuoteAction or TipAction, the forum here supplies no title.
 */
public final class SubscribeTopicAction implements Action1 {
    public final String avatarUrl;
    public final String content;
    public final PendingIntent pendingIntent;
    public final PushNotifier owner;
    public final String pushId;
    public final String title;
    public final String extra;

    /**
     * Only assigns fields; a null title, content, pendingIntent or pushId is caught later in call.
     */
    public SubscribeTopicAction(PushNotifier pushNotifier, String avatarUrl, String title, String content, PendingIntent pendingIntent, String pushId, String extra) {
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
        // As a worked case, pushId abc produces notification id 96354.
        String pushId = this.pushId;
        String extra = this.extra;
        // Throws ClassCastException for any emitted value that is not a MelvodexForum.
        MelvodexForum melvodexForum = (MelvodexForum) obj;
        // Each null among owner, title, content, pendingIntent, pushId and avatarUrl throws; extra
        // is not checked.
        Intrinsics.checkNotNullParameter(pushNotifier, "this$0");
        Intrinsics.checkNotNullParameter(title, "$title");
        Intrinsics.checkNotNullParameter(content, "$content");
        Intrinsics.checkNotNullParameter(pendingIntent, "$pendingIntent");
        Intrinsics.checkNotNullParameter(pushId, "$pushId");
        Intrinsics.checkNotNullExpressionValue(avatarUrl, "avatar");
        // The id comes from pushId.hashCode(), so equal pushIds collapse into a single
        // notification. Passing no actions defaults only the seventh optional argument, and the forum and
        // extra are passed through.
        PushNotifier.showPushNotification(pushNotifier, avatarUrl, title, content, pendingIntent, pushId.hashCode(), PushChannel.SUBSCRIBE_TOPIC, null, melvodexForum, extra);
    }
}
