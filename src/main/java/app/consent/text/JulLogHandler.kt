/*
 * Forwards java.util.logging records to Android's Log. SEVERE, WARNING and INFO map to the
 * matching priorities and everything else to debug. The message gets a level tag and any
 * throwable's stack trace.
 */
package app.consent.text

import android.util.Log
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogRecord

class JulLogHandler : Handler() {
    override fun isLoggable(record: LogRecord?): Boolean {
        // The base check's result is discarded, so this override reports false for every record.
        super.isLoggable(record)
        return false
    }

    companion object {}
    override fun publish(record: LogRecord?) {
        val logger = record?.loggerName
        var type = Log.DEBUG
        // A null record or level counts as FINE and logs at debug, as do levels such as CONFIG or
        // FINEST.
        when (record?.level ?: Level.FINE) {
            Level.SEVERE -> type = Log.ERROR
            Level.WARNING -> type = Log.WARN
            Level.INFO -> type = Log.INFO
        }
        // Matches on the level's integer value; levels without a prefix pass the raw message
        // through.
        var message = when (record?.level?.intValue()) {
            Level.SEVERE.intValue() -> "[Error] ${record?.message}"
            Level.WARNING.intValue() -> "[Warning] ${record?.message}"
            Level.INFO.intValue() -> "[Info] ${record?.message}"
            Level.FINE.intValue() -> "[Debug] ${record?.message}"
            else -> {
                record?.message
            }
        }
        if (message == null) {
            message = ""
        }
        // With a throwable attached, "[Error] boom" becomes "[Error] boom: " followed by the stack
        // trace.
        message = record?.thrown?.let {
            "$message: ${Log.getStackTraceString(it)}"
        } ?: message
        try {
            Log.println(type, logger, message)
        } catch (rex: RuntimeException) {
            Log.e(JulLogHandler::class.java.simpleName, "Error logging message", rex)
        }
    }

    override fun flush() {}
    override fun close() {}
}
