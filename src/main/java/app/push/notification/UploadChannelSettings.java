/*
 * Collects the on/off state of eleven known notification channels into a JSON object and sends it
 * as a single json_settings parameter, then emits TRUE and completes on the Rx emitter given to
 * call. Any throwable raised along the way is rethrown unchecked through sneakyThrow, including
 * the checked JSONException that JSONObject.put declares. A failure before the emit steps leaves
 * the emitter without TRUE or completion.
 */
package app.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.cache.AppUtils;
import app.text.StringHelper;

import com.syledor.tapatalkpro.push.PushChannel;

import java.util.Iterator;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;
import rx.Emitter;
import rx.Observer;
import rx.functions.Action1;

public final class UploadChannelSettings implements Action1 {
    public final NotificationManager notificationManager;

    public UploadChannelSettings(NotificationManager notificationManager) {
        this.notificationManager = notificationManager;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        try {
            NotificationManager notificationManager = this.notificationManager;
            Observer observer = (Emitter) obj;
            JSONObject settings = new JSONObject();
            Iterator<NotificationChannel> iterator = notificationManager.getNotificationChannels().iterator();
            while (true) {
                boolean hasNext = iterator.hasNext();
                String key = null;
                if (!hasNext) {
                    break;
                }
                NotificationChannel channel = iterator.next();
                // IMPORTANCE_NONE means the channel is blocked, so it is sent as 0; any other
                // importance is sent as 1.
                int enabled = channel.getImportance() != NotificationManager.IMPORTANCE_NONE ? 1 : 0;
                String id = channel.getId();
                // Each known channel id picks a server setting name, for example PM_OR_CONV
                // becomes "NT_PM" and FOLLOW becomes "NotificationFollow"; unrecognized ids leave
                // key null and are skipped.
                if (Intrinsics.areEqual(id, PushChannel.NEW_USER.id())) {
                    key = "NT_NEW_USER";
                } else if (Intrinsics.areEqual(id, PushChannel.PENDING_USER.id())) {
                    key = "NT_PENDING_USER";
                } else if (Intrinsics.areEqual(id, PushChannel.PENDING_POST_OR_TOPIC.id())) {
                    key = "NT_PENDING_POST";
                } else if (Intrinsics.areEqual(id, PushChannel.SUBSCRIBE_TOPIC.id())) {
                    key = "NT_POST";
                } else if (Intrinsics.areEqual(id, PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM.id())) {
                    key = "NT_TOPIC";
                } else if (Intrinsics.areEqual(id, PushChannel.FOLLOW.id())) {
                    key = "NotificationFollow";
                } else if (Intrinsics.areEqual(id, PushChannel.PM_OR_CONV.id())) {
                    key = "NT_PM";
                } else if (Intrinsics.areEqual(id, PushChannel.LIKE_OR_THANK.id())) {
                    key = "NT_LIKE";
                } else if (Intrinsics.areEqual(id, PushChannel.QUOTE.id())) {
                    key = "NT_QUOTE";
                } else if (Intrinsics.areEqual(id, PushChannel.MENTION.id())) {
                    key = "NT_TAG";
                } else if (Intrinsics.areEqual(id, PushChannel.AWARD.id())) {
                    key = "NT_AWARD";
                }
                if (key == null) {
                    continue;
                }
                // Values are the ints 1 or 0, so the payload looks like {"NT_PM":1,"NT_TAG":0}.
                settings.put(key, enabled);
            }
            Context applicationContext = MelvodexApp.instance.getApplicationContext().getApplicationContext();
            String json = settings.toString();
            // With a null context an empty string is passed in place of a URL; otherwise the built
            // URL gets "&json_settings=" and the JSON text appended.
            AppUtils.requestAjaxAction(applicationContext,
                    applicationContext == null ? ""
                    : StringHelper.concatThreeStrings(AppUtils.buildUrl(applicationContext, "https://api.forumservice.example/api/user/settings/add"),
                    "&json_settings=", json), null);
            observer.onNext(Boolean.TRUE);
            observer.onCompleted();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
