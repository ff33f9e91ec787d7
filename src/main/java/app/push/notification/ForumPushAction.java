/*
 * Shows a mention notification once the forum for a push arrives. The constructor captures the
 * notifier, avatar, content, tap intent, push id and extra text. Then call receives the forum from
 * an Rx stream and hands all of them, with the forum's name, to PushNotifier.showPushNotification.
 */
package app.push.notification;

import android.app.PendingIntent;

import com.syledor.tapatalkpro.push.PushChannel;
import com.melvodex.base.model.MelvodexForum;

import rx.functions.Action1;

public final class ForumPushAction implements Action1 {
    public final String avatar;
    public final String content;
    public final String extra;
    public final PushNotifier owner;
    public final PendingIntent pendingIntent;
    public final String pushId;

    public ForumPushAction(PushNotifier pushNotifier, String avatar, String content, PendingIntent pendingIntent, String pushId, String extra) {
        this.owner = pushNotifier;
        this.avatar = avatar;
        this.content = content;
        this.pendingIntent = pendingIntent;
        this.pushId = pushId;
        this.extra = extra;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        MelvodexForum forum = (MelvodexForum) obj;
        String name = forum.getName();
        // The notification id is pushId.hashCode(), so equal push ids give equal ids, and the
        // channel is always MENTION here.
        PushNotifier.showPushNotification(this.owner, this.avatar, name, this.content, this.pendingIntent, this.pushId.hashCode(), PushChannel.MENTION, null, forum, this.extra);
    }
}
