package com.selmemex.mobilesdk.model

/** The commands of the IAB TCF v2 API (__tcfapi) that the SDK answers, by their command names. */
enum class TcfApiCommand(val commandName: String) {
    /**
     * commandName must match the command string passed to __tcfapi exactly, case included.
     */
    GET_TC_DATA("getTCData"),
    PING("ping"),
    ADD_EVENT_LISTENER("addEventListener"),
    REMOVE_EVENT_LISTENER("removeEventListener")
}
