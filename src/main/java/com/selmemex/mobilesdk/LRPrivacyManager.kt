/*
 * Entry point for __tcfapi calls. Any apiVersion other than 2 is logged and dropped. Otherwise the
 * command name picks a handler, which gets the helper's app context. Get-TC-data and add-listener
 * run in coroutines launched on the main dispatcher, so __tcfapi returns before they finish. Ping
 * and remove-listener run synchronously, and unknown commands are logged.
 */
package com.selmemex.mobilesdk

import androidx.annotation.Keep
import androidx.transition.ViewGroupUtilsApi14
import com.selmemex.mobilesdk.model.TcfApiCommand
import com.selmemex.mobilesdk.model.tcfcommands.EventStatusListenerCommandHandler
import com.selmemex.mobilesdk.model.tcfcommands.PingReturnHandler
import com.selmemex.mobilesdk.model.tcfcommands.TCDataHandler
import java.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A single top-level instance is shared by all __tcfapi calls, so a later call can remove a
 * listener that an earlier one added.
 */
private val eventStatusListenerHandler = EventStatusListenerCommandHandler()

/**
 * GDPR TCF v2.0 Calls
 */

@Keep
fun __tcfapi(
    command: String,
    apiVersion: Int, data: Any?, callback: Any?
) {
    if(apiVersion != 2){
        ViewGroupUtilsApi14.logError(Logger.getLogger("__tcfapi"), "__tcfapi Unknown apiVersion.")
        return
    }

    when (command) {
        TcfApiCommand.GET_TC_DATA.commandName -> CoroutineScope(Dispatchers.Main).launch { TCDataHandler().executeCommand(data, callback, LRPrivacyManagerHelper.appContext)}
        TcfApiCommand.PING.commandName -> PingReturnHandler().executeCommand(data, LRPrivacyManagerHelper.appContext)
        TcfApiCommand.ADD_EVENT_LISTENER.commandName -> CoroutineScope(Dispatchers.Main).launch { eventStatusListenerHandler.addListener(apiVersion, data, LRPrivacyManagerHelper.appContext)}
        TcfApiCommand.REMOVE_EVENT_LISTENER.commandName -> eventStatusListenerHandler.removeListener(
            apiVersion,
            data,
            callback
        )
        else -> ViewGroupUtilsApi14.logError(Logger.getLogger("__tcfapi"), "__tcfapi Unknown command.")
    }
}
