package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MelvodexAppTest {

    /** The manifest's application is reachable under its static names and lists live activities, newest last. */
    @Test
    public void startsFromTheManifestAndTracksActivities() throws InterruptedException {
        MelvodexApp app = (MelvodexApp) RuntimeEnvironment.getApplication();
        assertSame(app, MelvodexApp.instance);
        assertSame(app, MelvodexApp.getInstance());
        assertEquals("market://details?id=" + app.getPackageName(), MelvodexApp.rateUsUrl);
        // The start-up action runs on an io thread (its SDKs load slowly) and sets the store link
        // near its end.
        for (int i = 0; i < 600 && MelvodexApp.playStoreUrl == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("market://details?id=" + app.getPackageName(), MelvodexApp.playStoreUrl);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Activities from earlier may still be listed, so only the last two entries are checked.
        int size = app.activities.size();
        assertSame(second.get(), app.activities.get(size - 1).get());
        assertSame(first.get(), app.activities.get(size - 2).get());

        // Destroying the newest removes it, which leaves the first activity last.
        second.pause().stop().destroy();
        assertSame(first.get(), app.activities.get(app.activities.size() - 1).get());
    }
}
