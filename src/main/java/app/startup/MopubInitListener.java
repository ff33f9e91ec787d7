/*
 * Listener for MoPub SDK startup that just logs a success message when initialization finishes.
 */
package app.startup;

import app.util.ErrorLogger;

import com.mopub.common.SdkInitializationListener;
import com.syledor.tapatalkpro.MelvodexApp;

public class MopubInitListener implements SdkInitializationListener {

    public MopubInitListener(MelvodexApp melvodexApp) {
    }

    @Override
    public void onInitializationFinished() {
        ErrorLogger.log("mopub init success");
    }
}
