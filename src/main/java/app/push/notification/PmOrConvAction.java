/*
 * Posts a PM_OR_CONV notification once a MelvodexForum arrives, keeping the stored title and
 * attaching the emitted forum and extra. The forum contributes no text: title, content and
 * PendingIntent all come from the constructor. The notification id is pushId.hashCode().
 */
package app.push.notification;

import android.app.PendingIntent;

import com.syledor.tapatalkpro.push.PushChannel;
import com.melvodex.base.model.MelvodexForum;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;

public final class PmOrConvAction implements Action1 {
    public final String avatarUrl;
    public final String content;
    public final PendingIntent pendingIntent;
    public final PushNotifier owner;
    public final String pushId;
    public final String title;
    public final String extra;

    /**
     * Stores references only; extra is never checked, so a null is passed on as is.
     */
    public PmOrConvAction(PushNotifier pushNotifier, String avatarUrl, String title, String content, PendingIntent pendingIntent, String pushId, String extra) {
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
        // pushId a gives id 97.
        String pushId = this.pushId;
        String extra = this.extra;
        // Any other emitted type throws ClassCastException at this cast.
        MelvodexForum melvodexForum = (MelvodexForum) obj;
        // Here content is checked last, as an expression value. A null there, or in owner, title,
        // pendingIntent, pushId or avatarUrl, throws.
        Intrinsics.checkNotNullParameter(pushNotifier, "this$0");
        Intrinsics.checkNotNullParameter(title, "$pushTitle");
        Intrinsics.checkNotNullParameter(pendingIntent, "$pendingIntent");
        Intrinsics.checkNotNullParameter(pushId, "$pushId");
        Intrinsics.checkNotNullExpressionValue(avatarUrl, "avatar");
        Intrinsics.checkNotNullExpressionValue(content, "content");
        // Passing no actions attaches the forum and extra. Because the id comes from pushId.hashCode(),
        // repeated pushIds replace each other.
        PushNotifier.showPushNotification(pushNotifier, avatarUrl, title, content, pendingIntent, pushId.hashCode(), PushChannel.PM_OR_CONV, null, melvodexForum, extra);
    }
}
