package com.selmemex.mobilesdk

import androidx.transition.ViewGroupUtilsApi14
import app.privacy.consent.time.TrueTimeClock
import java.io.IOException

/**
 * Continuation for initializing the TrueTimeClock.
 * This class is responsible for setting up the TrueTimeClock using an NTP server.
 */
internal class InitTrueTimeContinuation {

    /**
     * Executes the True Time initialization operation.
     */
    suspend fun invokeSuspend() {
        // Only IOException is caught; any other failure propagates to the caller.
        try {
            // Initialize the reference time using the TrueTimeClock
            TrueTimeClock.instance.initialize()
        } catch (ioException: IOException) {
            // If the NTP request fails, device time is used
            ViewGroupUtilsApi14.logWarning(this, "NTP error occurred, device time will be used.")
        }
    }
}
