/*
 * Checks that a toolbar screen built through Robolectric receives app-wide EventBus events only
 * while it is alive, and that Rx work composed with its lifecycle binding is unsubscribed once it
 * is destroyed. The nested Screen records the name of each event it receives, so the test can
 * count deliveries before and after teardown.
 */
package app.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.util.ExtraBundle;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import rx.Subscription;
import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class BaseToolbarActivityTest {

    /**
     * Each ExtraBundle that reaches onEvent appends its name to events, so the list's size counts
     * deliveries.
     */
    public static class Screen extends BaseToolbarActivity {
        final List<String> events = new ArrayList<>();

        @Override
        public void onEvent(ExtraBundle event) {
            events.add(event.getName());
        }
    }

    /** App events reach a screen while it lives; its bound work ends when it is destroyed. */
    @Test
    public void eventsAndBoundWorkFollowTheLifecycle() {
        // setup() drives create, start and resume, and the first post below expects the screen to
        // be receiving events by then.
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        PublishSubject<String> source = PublishSubject.create();
        Subscription subscription = source.compose(screen.<String>bindToLifecycle()).subscribe();

        EventBus.getDefault().post(new ExtraBundle("com.syledor.tapatalkpro.activity|update_forum_list"));
        assertEquals(1, screen.events.size());

        // Teardown is what ends delivery: the post after it must leave the count at 1, and the
        // bound subscription must already be unsubscribed.
        controller.pause().stop().destroy();
        EventBus.getDefault().post(new ExtraBundle("after"));
        assertEquals(1, screen.events.size());
        assertTrue(subscription.isUnsubscribed());
    }
}
