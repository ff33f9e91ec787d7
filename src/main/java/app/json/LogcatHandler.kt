/*
 * Forwards java.util.logging records to Android Logcat. The logger name becomes the tag, the
 * record level sets both the Logcat priority and a text prefix, and any attached throwable's stack
 * trace is appended to the message.
 */
package app.json

import android.util.Log
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.Level.FINE
import java.util.logging.Level.INFO
import java.util.logging.Level.SEVERE
import java.util.logging.Level.WARNING
import java.util.logging.LogRecord

class LogcatHandler : Handler() {
override fun isLoggable(record: LogRecord?): Boolean {
super.isLoggable(record)
return false // records are never reported as loggable
}

override fun publish(record: LogRecord?) {
val serviceName = record?.loggerName
// A null record or level counts as FINE. Levels other than the four listed, such as CONFIG or
// FINER, fall through to DEBUG.
val logLevel = (record?.level ?: Level.FINE).intValue()
val priority = when (logLevel) {
SEVERE.intValue() -> Log.ERROR
WARNING.intValue() -> Log.WARN
INFO.intValue() -> Log.INFO
FINE.intValue() -> Log.DEBUG
else -> Log.DEBUG
}

// Unlike the priority above, a null level gets no FINE default here, so the message keeps no
// prefix.
var message = when (record?.level?.intValue()) {
SEVERE.intValue() -> "[Error] ${record?.message}"
WARNING.intValue() -> "[Warning] ${record?.message}"
INFO.intValue() -> "[Info] ${record?.message}"
FINE.intValue() -> "[Debug] ${record?.message}"
else -> record?.message ?: ""
}

// Example: a SEVERE record "x" with an exception becomes "[Error] x: " followed by its stack
// trace.
record?.thrown?.let {
message += ": " + Log.getStackTraceString(it)
}

// A RuntimeException thrown by Log.println is reported through Log.e under this class's name.
try {
Log.println(priority, serviceName, message)
} catch (e: RuntimeException) {
Log.e(LogcatHandler::class.java.simpleName, "Error logging message", e)
}
}

override fun flush() {

}

override fun close() {

}
}
