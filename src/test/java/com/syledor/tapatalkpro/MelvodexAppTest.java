package com.syledor.tapatalkpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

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
    public void startsFromTheManifestAndTracksActivities() {
        MelvodexApp app = (MelvodexApp) RuntimeEnvironment.getApplication();
        assertSame(app, MelvodexApp.instance);
        assertSame(app, MelvodexApp.getInstance());
        assertEquals("market://details?id=" + app.getPackageName(), MelvodexApp.rateUsUrl);

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        int size = app.activities.size();
        assertSame(second.get(), app.activities.get(size - 1).get());
        assertSame(first.get(), app.activities.get(size - 2).get());

        second.pause().stop().destroy();
        assertSame(first.get(), app.activities.get(app.activities.size() - 1).get());
    }
}
