/*
 * Writes debug log lines to logcat and to dated text files, and does nothing outside debug builds.
 * Messages tagged track_account, track_order or track_notification also go to a file under
 * LogConfig.logPath when LogConfig is enabled and has a path. Every debug call also appends to a
 * per-day file in a fixed directory on external storage. Only levels 'e' and 'w' reach logcat;
 * other level characters are written to the files only.
 */
package app.util;

import android.util.Log;

import com.syledor.tapatalkpro.MelvodexApp;
import app.text.StringHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger2 {

    public static final SimpleDateFormat timestampFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat dateFormat
            = new SimpleDateFormat("yyyy-MM-dd");

    public static void log(String tag, String content, char level) {
        boolean isDebug = MelvodexApp.isDebug;
        // Only these three tags take the LogConfig-controlled file path; all others skip straight
        // to the general debug output below.
        boolean key = "track_account".equals(tag)
                || "track_order".equals(tag)
                || "track_notification".equals(tag);

        if (key && MelvodexApp.isDebug) {
            if (StringUtils.isEmptyString(LogConfig.logPath)) {
                Log.e("e", "need to init filePath");
            } else if (LogConfig.enabled) {
                if('e' == level) {
                    Log.e(tag, content);
                } else if('w' == level) {
                    Log.w(tag, content);
                }
                String _level = String.valueOf(level);
                Date logTime = new Date();
                StringBuilder log = new StringBuilder();
                log.append(LogConfig.dateTimeFormat.format(logTime))
                        .append("    ").append(_level);
                StringHelper.appendThreeStrings(log, "    ", tag, content);
                String curDate = LogConfig.dateFormat.format(logTime);

                File file;
                // The log file is chosen once under a lock on LogConfig and then reused. Its
                // date-based name therefore comes from the first write and does not roll over on
                // later days until logFile is reset.
                synchronized (LogConfig.class) {
                    if (LogConfig.logFile == null) {
                        File fileDir = new File(LogConfig.logPath);
                        if (!fileDir.exists()) {
                            fileDir.mkdir();
                        }
                        LogConfig.logFile = new File(LogConfig.logPath, curDate + "Log.txt");
                    }
                    file = LogConfig.logFile;
                }

                try {
                    // Opened in append mode on each call, so lines accumulate across calls; any
                    // exception while writing is caught and ignored.
                    FileWriter fw = new FileWriter(file, true);
                    BufferedWriter bw = new BufferedWriter(fw);
                    bw.write(log.toString());
                    bw.newLine();
                    bw.close();
                    fw.close();
                } catch ( Exception ex) {
                }
            }
        }

        if (isDebug) {
            if('e' == level) {
                Log.e(tag, content);
            } else if('w' == level) {
                Log.w(tag, content);
            }
        }

        if (isDebug) {
            String _level = String.valueOf(level);
            Date logTime = new Date();
            String curDate = dateFormat.format(logTime);
            String log = StringHelper.appendToString(new StringBuilder().append(timestampFormat.format(logTime)).append("    ").append(_level),
                    "    ", tag, "    ", content);

            File fileDir = new File("/sdcard/forumAppLog");
            if (!fileDir.exists())
                fileDir.mkdir();
            // The file name is built from the current date on every call, so this output starts a
            // new file each day, unlike the LogConfig file.
            File file = new File("/sdcard/forumAppLog", StringHelper.concatTwoStrings(curDate, "Log.txt"));
            try {
                FileWriter fw = new FileWriter(file, true);
                BufferedWriter bw = new BufferedWriter(fw);
                bw.write(log);
                bw.newLine();
                bw.close();
                fw.close();
            } catch (IOException e) {
            } catch (StackOverflowError soe) {
            }
        }
    }
}
