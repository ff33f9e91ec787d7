package app.blog.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvodex.base.util.TkRxException;
import com.syledor.tapatalkpro.bean.ForumSettings;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Emitter;
import rx.Observable;
import stubs.server.StandIns;

/** A group's settings from the vendor's get_settings, as the group's manage screen loads them. */
@RunWith(RobolectricTestRunner.class)
public class ForumSettingsLoaderTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private static Observable<Object> load(String forumId) {
        // The 30 s timeout makes a loader that never emits fail the test instead of blocking it.
        return Observable.create(new ForumSettingsLoader(new ForumContext(RuntimeEnvironment.getApplication()), forumId),
                Emitter.BackpressureMode.BUFFER).timeout(30, TimeUnit.SECONDS);
    }

    /** A known group's settings come back; an unknown one's refusal is an error, not empty settings. */
    @Test
    public void aGroupsSettingsLoadAndAnUnknownGroupFails() {
        ForumSettings settings = (ForumSettings) load("1").toBlocking().single();
        assertEquals("Early Retirement", settings.getName());
        assertTrue(settings.isEnableWelcomeMessage());
        // materialize() turns the error into a notification, so it is read here instead of being
        // thrown by toBlocking().
        Throwable refused = load("999").materialize().toBlocking().first().getThrowable();
        // The assertion's message is the throwable itself, to show what came back if it is of
        // another type.
        assertTrue(String.valueOf(refused), refused instanceof TkRxException);
    }
}
