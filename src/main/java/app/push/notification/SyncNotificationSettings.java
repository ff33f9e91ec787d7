/*
 * Reads the device's notification channels and turns the six it recognizes into on/off flags. It
 * sends those flags as query parameters in one request for the forum's user. It then signals the
 * Rx emitter passed to call. The emitter always gets TRUE followed by onCompleted, whether or not
 * a request was sent, so subscribers only learn that the step finished.
 */
package app.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.text.StringHelper;
import app.util.StringUtils;

import com.syledor.tapatalkpro.push.PushChannel;
import com.melvodex.base.model.MelvodexForum;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import rx.Emitter;
import rx.Observer;
import rx.functions.Action1;

public final class SyncNotificationSettings implements Action1 {
    public final NotificationManager notificationManager;
    public final MelvodexForum forum;

    public SyncNotificationSettings(NotificationManager notificationManager, MelvodexForum forum) {
        this.notificationManager = notificationManager;
        this.forum = forum;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        NotificationManager notificationManager = this.notificationManager;
        MelvodexForum forum = this.forum;
        Observer observer = (Emitter) obj;
        // Maps the short setting name of each recognized channel to 1 or 0; channels with any
        // other id never get an entry.
        HashMap map = new HashMap<>();
        Iterator<NotificationChannel> iterator = notificationManager.getNotificationChannels().iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            String key = null;
            if (!hasNext) {
                break;
            }
            NotificationChannel channel = iterator.next();
            // IMPORTANCE_NONE means the user blocked the channel; anything else counts as
            // enabled (1).
            int enabled = channel.getImportance() != NotificationManager.IMPORTANCE_NONE ? 1 : 0;
            String id = channel.getId();
            // Each recognized channel id picks one parameter name, for example MENTION becomes
            // "tag"; an unmatched id leaves key null and the channel is skipped below.
            if (Intrinsics.areEqual(id, PushChannel.SUBSCRIBE_TOPIC.id())) {
                key = "sub";
            } else if (Intrinsics.areEqual(id, PushChannel.NEW_TOPIC_IN_SUBSCRIBED_SUBFORUM.id())) {
                key = "newtopic";
            } else if (Intrinsics.areEqual(id, PushChannel.PM_OR_CONV.id())) {
                key = "pm";
            } else if (Intrinsics.areEqual(id, PushChannel.LIKE_OR_THANK.id())) {
                key = "thank";
            } else if (Intrinsics.areEqual(id, PushChannel.MENTION.id())) {
                key = "tag";
            } else if (Intrinsics.areEqual(id, PushChannel.QUOTE.id())) {
                key = "quote";
            }
            if (key == null) {
                continue;
            }
            map.put(key, enabled);
        }
        Context applicationContext = MelvodexApp.instance.getApplicationContext();
        Context appContext = applicationContext.getApplicationContext();
        ForumCache.InstanceHolder.INSTANCE.getTopForum(applicationContext).getId().intValue();
        String userId = forum.getUserId();
        // The request is built only for a real user id: an empty id, or one equal to "0" after
        // trimming, skips straight to the completion signal.
        if (!StringUtils.isEmptyString(userId) && !userId.trim().equals("0")) {
            int appId = Integer.valueOf("00000");
            StringBuilder builder = new StringBuilder(AppUtils.buildUrl(appContext,
                    "https://api.forumservice.example/api/user/byo_push_settings/update"));
            StringHelper.appendToString(builder, "&aid=", String.valueOf(appId), "&uid=", userId);
            // Each entry becomes "&name=value", and because the map is a HashMap the parameter
            // order is not fixed; for example, a blocked MENTION channel and an enabled PM channel
            // add "&tag=0" and "&pm=1" in some order.
            for (String key : (Set<String>) map.keySet()) {
                StringHelper.appendThreeStringsVoid(builder, "&", key, "=");
                builder.append(map.get(key));
            }
            // No result of this request is checked before the emitter is signalled below.
            AppUtils.requestAjaxAction(appContext, builder.toString(), null);
        }
        observer.onNext(Boolean.TRUE);
        observer.onCompleted();
    }
}
