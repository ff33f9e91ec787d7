package consent.tcf.callbacks

import com.selmemex.mobilesdk.model.tcfcommands.TCData

/**
 * A callback interface invoked when a command that returns a boolean and TCData result has finished.
 */
interface TCDataCallback {
    /**
     * Delivers the TC data along with the command's boolean outcome.
     */
    fun onTCData(tcData: TCData?, result: Boolean)
}
