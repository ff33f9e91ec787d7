package app.util;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * Shared state for the tracked-tag file log. logPath must be set, and enabled true, before Logger2
 * writes anything to this log.
 */
public class LogConfig {
    public static  boolean enabled = false;
    public static String logPath = "";
    public static final SimpleDateFormat dateTimeFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat dateFormat
            = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Created lazily on the first write and reused after that, so its name keeps the date of that
     * first write.
     */
    public static File logFile;
    /** Set once the settings sync has said whether the in-app log is on. */
    public static boolean instabugLogLoaded;
}
