/*
 * Turns an emitted MelvodexForum into a follow notification. The forum name is the title, the
 * message is a string resource formatted with avatarUrl, and tapping opens a forum-profile view.
 * The captured values travel in a ProfileParams extra on an ACTION_VIEW intent. The notification
 * id is the hash of a time-stamped string, so successive follows normally get separate
 * notifications.
 */
package app.push.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syledor.tapatalkpro.push.PushChannel;
import com.syledor.tapatalkpro.push.PushType;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.OpenForumProfileBuilder;
import com.melvodex.iap.R;

import app.text.StringHelper;
import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;

public final class FollowProfileAction implements Action1 {
    public final String avatarUrl;
    public final String extra;
    public final int forumId;
    public final PushNotifier owner;
    public final String userId;

    /**
     * The constructor only stores its arguments; every null check happens later in call.
     */
    public FollowProfileAction(PushNotifier pushNotifier, String avatarUrl, int forumId, String userId, String extra) {
        this.owner = pushNotifier;
        this.avatarUrl = avatarUrl;
        this.forumId = forumId;
        this.userId = userId;
        this.extra = extra;
    }

    @Override
    public final void call(Object obj) {
        PushNotifier pushNotifier = this.owner;
        String avatarUrl = this.avatarUrl;
        int forumId = this.forumId;
        String userId = this.userId;
        String extra = this.extra;
        // Throws ClassCastException if anything other than a MelvodexForum is emitted.
        MelvodexForum melvodexForum = (MelvodexForum) obj;
        Intrinsics.checkNotNullParameter(pushNotifier, "this$0");
        String name = melvodexForum.getName();
        String message = pushNotifier.context.getString(R.string.feed_notifiaction_someone_follow_you, avatarUrl);
        Intrinsics.checkNotNullExpressionValue(message, "context.getString(R.string.feed_notifiaction_someone_follow_you, author)");
        PushType pushType = PushType.FOLLOW;
        // pushId joins the type value, forumId, avatarUrl and the current milliseconds with '-'.
        // For example, value x, forum 12 and avatarUrl bob at 1000 ms give x-12-bob-1000.
        StringBuilder s = new StringBuilder().append(pushType.getValue());
        s.append('-');
        s.append(forumId);
        s.append('-');
        s.append(avatarUrl);
        s.append('-');
        s.append(System.currentTimeMillis());
        String pushId = s.toString();
        // These checks throw before any intent is built if the forum name, avatarUrl or userId is
        // null.
        Intrinsics.checkNotNullExpressionValue(name, "title");
        Intrinsics.checkNotNullExpressionValue(avatarUrl, "author");
        Intrinsics.checkNotNullExpressionValue(userId, "uid");
        Context context = pushNotifier.context;
        OpenForumProfileBuilder.ProfileParams params = new OpenForumProfileBuilder.ProfileParams();
        // createIntent supplies the intent; the later setFlags call replaces whatever flags it
        // carries.
        Intent intent = StringHelper.createIntent(Intent.ACTION_VIEW);
        // The URI scheme is the app's own package name.
        intent.setData(Uri.parse(context.getApplicationContext().getPackageName() + "://profile/view_forum_profile"));
        // forumId goes into both params.rank and the melvodex_forum_id extra. avatarUrl becomes
        // params.userName, and userId becomes params.avatarUrl.
        params.rank = forumId;
        intent.putExtra("melvodex_forum_id", forumId);
        params.userName = avatarUrl;
        params.threadCount = 3;
        params.followerCount = 4;
        params.bio = extra;
        params.avatarUrl = userId;
        intent.putExtra("forum_profile", params);
        // The existing task is cleared when the activity opens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The request code depends only on the push type, so later FOLLOW intents reuse the same
        // PendingIntent slot. Immutable flags keep an existing matching PendingIntent rather than
        // replacing its extras.
        PendingIntent activity = PendingIntent.getActivity(pushNotifier.context, pushNotifier.getRequestCode(pushType), intent, PendingIntent.FLAG_IMMUTABLE);
        Intrinsics.checkNotNullExpressionValue(activity, "getActivity(context, getRequestCodeForPendingIntent(PushType.FOLLOW),\n                intent, 0)");
        // Passing no actions leaves the notification without buttons. The id is derived from the time-stamped
        // pushId.
        PushNotifier.showNotificationWithDefaults(pushNotifier, name, message, activity, pushId.hashCode(), PushChannel.FOLLOW, null);
    }
}
