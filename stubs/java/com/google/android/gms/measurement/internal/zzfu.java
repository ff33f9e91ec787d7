/* Stand-in for the logging of Google Analytics for Firebase (play-services-measurement, refused by the registry): called members only; sends nothing. */
package com.google.android.gms.measurement.internal;

import android.util.Log;

/** The measurement service; zzau() gives its log, with one channel a level. */
public class zzfu {
    private final Logs logs = new Logs();

    public Logs zzau() {
        return logs;
    }

    public static final class Logs {
        public Channel zzb() { return new Channel(Log.DEBUG); }
        public Channel zze() { return new Channel(Log.ERROR); }
        public Channel zzk() { return new Channel(Log.WARN); }
    }

    public static final class Channel {
        private final int level;

        Channel(int level) { this.level = level; }

        public void zza(String message) {
            Log.println(level, "FA", String.valueOf(message));
        }
    }
}
