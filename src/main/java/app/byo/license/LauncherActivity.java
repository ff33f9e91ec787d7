package app.byo.license;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher: runs the licence check; ByoHelper opens the forum's home when it passes, and shows
 * its refusal dialogs when it does not.
 */
public class LauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the launch intent on. This activity shows nothing of its own and is not finished
        // here.
        ByoHelper.fetchByoInfo(this, getIntent());
    }
}
