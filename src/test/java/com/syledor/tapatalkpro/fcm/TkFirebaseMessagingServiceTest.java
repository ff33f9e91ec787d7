/*
 * The first test has one account send a private message to another and then delivers a matching
 * push broadcast. It follows the intent handed to the messaging service, runs the service on it,
 * and checks the posted notification. It then opens the notification's tap intent and waits for
 * the message body to load. The second test types a JSON push into PushTestActivity's field and
 * checks that clicking posts a notification with its message.
 */
package com.syledor.tapatalkpro.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.ForumCalls.call;
import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import app.pm.content.PmContentFragment;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.syledor.tapatalkpro.push.test.PushTestActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.server.StandIns;

/** A push for a new private message, received as the manifest's receiver and service receive it. */
@RunWith(RobolectricTestRunner.class)
public class TkFirebaseMessagingServiceTest {

    /**
     * A fresh rule per test supplies the forum server that login and call talk to.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void aNewMessagePushBecomesANotificationWhoseTapOpensTheMessage() {
        Context context = RuntimeEnvironment.getApplication();
        // The message is created for real, so msgId names a message that the screen opened later
        // can load.
        ForumStatus admin = login("admin", "admin123");
        // The call takes its arguments as byte arrays: a one-element recipient array, then the
        // subject and the body. The "msg_id" value comes back as a String.
        String msgId = (String) call(admin, "create_message", new Object[] {"demo".getBytes()}, "Tea on Sunday".getBytes(),
                "Bring the cake".getBytes()).get("msg_id");
        ForumStatus demo = login("demo", "demo123");

        // fid is demo's forum id and did is the new message's id; title, author and content repeat
        // the message's fields.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("fid", String.valueOf(demo.getId()))
                .putExtra("type", "pm").putExtra("did", msgId).putExtra("title", "Tea on Sunday")
                .putExtra("author", "admin").putExtra("content", "Bring the cake");
        // The manifest's receiver takes the push broadcast and hands it to the messaging service.
        context.sendBroadcast(push.setPackage(context.getPackageName()));
        // Idling delivers the broadcast to the manifest's receiver, which starts services.
        shadowOf(Looper.getMainLooper()).idle();
        Intent handedOn;
        // Pops started service intents until one has the MESSAGING_EVENT action. If none has it,
        // the queue runs out, getNextStartedService returns null and getAction throws.
        do {
            handedOn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!"com.google.firebase.MESSAGING_EVENT".equals(handedOn.getAction()));
        // Resolving the intent through the package manager checks that the manifest routes this
        // action to the app's service.
        assertEquals(TkFirebaseMessagingService.class.getName(),
                context.getPackageManager().resolveService(handedOn, 0).serviceInfo.name);
        // startCommand(0, 1) hands the intent over with no flags and start id 1, as the system
        // would.
        Robolectric.buildService(TkFirebaseMessagingService.class, handedOn).create().startCommand(0, 1);

        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification is posted asynchronously; the test waits for exactly one.
        idleUntil(() -> notifications.size() == 1);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Bring the cake", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Pm notification someone send you pm admin", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // getSavedIntent returns the intent wrapped in the PendingIntent, which is what a tap
        // would launch.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PMContentActivity.class.getName(), tap.getComponent().getClassName());
        PmContentFragment content = Robolectric.buildActivity(PMContentActivity.class, tap).setup().get().fragment;
        // bodyView stays null until the fragment's view exists, and its text fills in only after
        // the message loads.
        idleUntil(() -> content.bodyView != null && "Bring the cake".equals(content.bodyView.getText().toString()));
        assertEquals("admin", content.fromView.getText().toString());
    }

    @Test
    public void thePushTestScreenShowsThePushTypedIntoIt() {
        Context context = RuntimeEnvironment.getApplication();
        PushTestActivity screen = Robolectric.buildActivity(PushTestActivity.class).setup().get();
        // The field and the button are found by position as children 0 and 1 of the content root's
        // first child, so a change in layout order breaks this.
        ViewGroup content = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) content.getChildAt(0)).setText("{\"fid\": 3, \"type\": \"activation\", \"msg\": \"ann@mail.example\"}");
        // The notification is read with no idle in between, so the test expects it to be posted
        // during the click.
        content.getChildAt(1).performClick();
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("ann@mail.example", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
