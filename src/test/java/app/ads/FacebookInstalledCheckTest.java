/*
 * Checks that FacebookInstalledCheck, run as an Observable, emits false on Robolectric's empty
 * package manager. It then registers a package named com.facebook.katana through the shadow
 * package manager and checks that the next emission is true.
 */
package app.ads;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import rx.Emitter;
import rx.Observable;

/** The start-up check whose answer decides whether Facebook's ad consent is asked for. */
@RunWith(RobolectricTestRunner.class)
public class FacebookInstalledCheckTest {
    /**
     * toBlocking().single() waits for exactly one emission and throws if there are none or
     * several; the cast is needed because the emission is typed as Object.
     */
    private static boolean check(Context context) {
        return (Boolean) Observable.create(new FacebookInstalledCheck(context), Emitter.BackpressureMode.BUFFER)
                .toBlocking().single();
    }

    @Test
    public void answersWhetherTheFacebookAppIsInstalled() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(Boolean.FALSE, check(context));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // The package is installed in the same context's package manager, so the second check sees
        // it.
        Shadows.shadowOf(context.getPackageManager()).installPackage(facebook);
        assertEquals(Boolean.TRUE, check(context));
    }
}
