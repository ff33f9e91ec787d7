/*
 * Covers the licence check at start-up. The manifest's launcher activity is resolved, started, and
 * the dialog it ends in is inspected. Separately, ByoHelper.verifyLicense is called directly with
 * no config to follow its retry counter. ByoHelper's retryCount and checkInProgress are statics
 * that outlive a test, so resetCheck clears them before each test. Dialogs are read through
 * ShadowAlertDialog's latest dialog.
 */
package app.byo.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.melvodex.iap.R;
import com.syledor.tapatalkpro.MelvodexApp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.StandIns;

/**
 * The start: the manifest's launcher runs the licence check against the vendor API's stand-in
 * (reached through the host setting), which never grants a licence.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * Both fields are static, so a retryCount of 1 left by another test would change what the
     * first call in the next test does.
     */
    @Before
    public void resetCheck() {
        ByoHelper.retryCount = 0;
        ByoHelper.checkInProgress = false;
    }

    /**
     * Polls up to 500 times 20 ms while idling the main looper, and returns null if no dialog
     * appeared in that time.
     */
    private static AlertDialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String title(AlertDialog dialog) {
        // String.valueOf turns a null title into "null" instead of throwing, so the comparisons
        // still work.
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    @Test
    public void launcherFromTheManifestEndsInTheInvalidLicenceDialog() throws InterruptedException {
        MelvodexApp app = (MelvodexApp) RuntimeEnvironment.getApplication();
        // This is the intent the system uses to find the launcher, restricted to this app's
        // package.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertNotNull(launcher);
        // Confirms the manifest maps the launcher to LauncherActivity, so the test starts the same
        // activity a user would.
        assertEquals(LauncherActivity.class.getName(), launcher.activityInfo.name);

        // setup() runs create, start and resume, which starts the licence check.
        Activity activity = Robolectric.buildActivity(LauncherActivity.class, main).setup().get();
        AlertDialog dialog = waitForDialog();
        assertNotNull(dialog);
        // The stand-in answered with a forum that is not purchased.
        assertEquals(app.getString(R.string.byo_invalid_license), title(dialog));
        assertTrue(dialog.isShowing());
        // Its only button leaves the app.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A finishing activity shows that the button closed the app's screen.
        assertTrue(activity.isFinishing());
    }

    /** A load that brings no config is retried once; the next one denies access instead. */
    @Test
    public void secondFailedLoadTurnsIntoAccessDenied() {
        // A plain Activity is enough to host the dialogs here.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String denied = activity.getString(R.string.byo_access_denied);

        // A null config counts as a failed load. The first one raises retryCount to 1 and shows
        // either no dialog or a dialog other than access denied.
        ByoHelper.verifyLicense(null, null, activity, null);
        assertEquals(1, ByoHelper.retryCount);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first == null || !denied.equals(title(first)));

        // With the count already at 1, this second failure shows access denied and resets the
        // count to 0.
        ByoHelper.verifyLicense(null, null, activity, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(denied, title(dialog));
        assertEquals(0, ByoHelper.retryCount);
    }
}
