package consent.tcf.callbacks

import com.selmemex.mobilesdk.model.tcfcommands.PingReturn

/**
 * A callback interface invoked with the result of a TCF ping command.
 */
interface PingCallback {
    /**
     * Receives the ping reply of a TCF command.
     */
    fun onPing(pingReturn: PingReturn)
}
