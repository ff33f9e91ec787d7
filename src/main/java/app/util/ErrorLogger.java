package app.util;

import android.util.Log;

/**
 * The app's log: messages and caught exceptions go to the Android log under the given priority
 * (2 verbose to 7 assert; any other level is logged as an error).
 */
public final class ErrorLogger {
    public static final String TAG = "ErrorLogger";

    private ErrorLogger() {
    }

    static int priority(int level) {
        // Levels outside Log.VERBOSE (2) to Log.ASSERT (7) log as ERROR (6). For example, 0 or 9
        // logs at 6.
        return level >= Log.VERBOSE && level <= Log.ASSERT ? level : Log.ERROR;
    }

    static String text(Object message) {
        if (message instanceof Throwable) {
            // A Throwable logs its full stack trace, with its causes, not just its toString.
            return Log.getStackTraceString((Throwable) message);
        }
        // Null logs as the text "null".
        return String.valueOf(message);
    }

    /** Logs a message, or a caught exception with its stack trace. */
    public static void log(Object message) {
        // A Throwable always logs at error level, anything else at debug.
        Log.println(message instanceof Throwable ? Log.ERROR : Log.DEBUG, TAG, text(message));
    }

    /** Logs a message or an exception at a priority under a tag. */
    public static void log(int level, String tag, Object message) {
        // A null tag falls back to TAG.
        Log.println(priority(level), tag == null ? TAG : tag, text(message));
    }

    public static void logWithLevel(int level, String tag, String message) {
        log(level, tag, message);
    }

    /** Logs an event with the time (in seconds) it happened. */
    public static void logEvent(int level, String event, long timeSeconds) {
        // For example, logEvent(4, "sync", 120) logs "sync at 120" under TAG at info.
        log(level, TAG, event + " at " + timeSeconds);
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void logError(Throwable error) {
        Log.e(TAG, text(error));
    }

    public static void logException(Throwable error) {
        logError(error);
    }

    public static void reportError(Throwable error) {
        logError(error);
    }
}
