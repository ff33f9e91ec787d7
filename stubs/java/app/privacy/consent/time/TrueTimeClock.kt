package app.privacy.consent.time

import java.io.IOException
import java.util.Date

/**
 * Stand-in for the network-time library that the consent SDK stamps its records with. No time
 * server is reached from here: initialize fails as an unreachable server does, and now() gives the
 * device's time, as the SDK falls back to then.
 */
object TrueTimeClock {

    @JvmStatic
    val instance: TrueTimeClock get() = this

    @Throws(IOException::class)
    fun initialize() {
        throw IOException("No time server is reachable.")
    }

    @JvmStatic
    fun now(): Date = Date()
}
