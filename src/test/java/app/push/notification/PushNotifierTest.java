/*
 * Feeds push payloads to ForumLinkHelper.processIntentExtras as string extras and reads what
 * Robolectric's notification manager holds afterwards. An activation push with a forum id and a
 * message posts one notification on its own channel. Tapping that notification opens
 * AccountEntryActivity with the confirm-email flag. Each listed push that lacks a field or has an
 * unhandled type posts none.
 */
package app.push.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.forum.link.ForumLinkHelper;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest {

    /** A push as the messaging service hands it on: its data as string extras. */
    private static ShadowNotificationManager receive(String... keysAndValues) {
        // Arguments are read in pairs, key then value; the returned shadow is the application's
        // one notification manager, so counts include anything earlier calls in the same test
        // posted.
        Context context = RuntimeEnvironment.getApplication();
        Intent push = new Intent();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            push.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        ForumLinkHelper.processIntentExtras(context, push);
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void activationPushPostsNotificationThatOpensTheConfirmDialog() {
        ShadowNotificationManager notifications = receive("fid", "3", "type", "activation", "msg", "ann@mail.example");
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("ann@mail.example", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("EMAIL_ACTIVATION", notification.getChannelId());
        // The tap target is the intent saved inside the notification's PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AccountEntryActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("show_confirm_email_dialog", false));
    }

    @Test
    public void pushOfUnknownTypeOrWithoutItsFieldsShowsNothing() {
        // This build is a forum's own app: a push that names no forum is dropped.
        assertEquals(0, receive("type", "activation", "msg", "ann@mail.example").size());
        // None of these posts anything, so the shared manager's count stays 0 across all four
        // calls.
        assertEquals(0, receive("fid", "3", "type", "no_such_type", "msg", "x").size());
        assertEquals(0, receive("fid", "3", "type", "activation").size());
        assertEquals(0, receive("fid", "3", "type", "tag", "title", "Spring gardens").size());
    }
}
