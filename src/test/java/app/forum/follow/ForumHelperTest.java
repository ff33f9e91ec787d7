/*
 * Exercises two ForumHelper services. Signature settings live in one preferences file under keys
 * built from the forum id, so clearing forum 1 has to leave forum 2's keys in place. Topic events
 * go out on the default EventBus as ExtraBundle objects, and a listener registered around the send
 * catches them.
 */
package app.forum.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.util.ExtraBundle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForumHelperTest {

    /** Removing a forum forgets its signature settings and keeps the other forums'. */
    @Test
    public void signatureSettingsArePerForum() {
        Context context = RuntimeEnvironment.getApplication();
        // apply updates the in-memory preferences at once, so the reads below see these values
        // without waiting for the disk write.
        ForumHelper.getSignaturePrefs(context).edit()
                .putBoolean(ForumHelper.getSignatureSwitchKey(1), false)
                .putString(ForumHelper.getSignatureContentKey(1), "one")
                .putBoolean(ForumHelper.getSignatureSwitchKey(2), false)
                .apply();
        ForumHelper.clearSignature(context, 1);
        // Getting the default true back shows the stored false for forum 1 was removed, not merely
        // overwritten.
        assertTrue(ForumHelper.getSignaturePrefs(context).getBoolean(ForumHelper.getSignatureSwitchKey(1), true));
        assertFalse(ForumHelper.getSignaturePrefs(context).contains(ForumHelper.getSignatureContentKey(1)));
        // Forum 2's stored false survives the clear.
        assertFalse(ForumHelper.getSignaturePrefs(context).getBoolean(ForumHelper.getSignatureSwitchKey(2), true));
    }

    public static class Listener {
        final List<ExtraBundle> events = new ArrayList<>();

        @Subscribe
        public void onEvent(ExtraBundle event) {
            events.add(event);
        }
    }

    /** A moderation event carries the topic id under the key the topic lists read. */
    @Test
    public void topicEventsCarryTheTopicId() {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        // Unregistering in finally keeps the listener off the shared default bus even if the send
        // throws.
        try {
            ForumHelper.sendTopicEvent("com.syledor.tapatalkpro.activity|moderate_lock", "77");
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        // The default bus delivers on the posting thread, so the event has already arrived when
        // sendTopicEvent returns.
        assertEquals(1, listener.events.size());
        assertEquals("com.syledor.tapatalkpro.activity|moderate_lock", listener.events.get(0).getName());
        assertEquals("77", listener.events.get(0).getString("topicid"));
    }
}
