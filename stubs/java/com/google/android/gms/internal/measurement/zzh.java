/* Stand-in for the argument checks of Google Analytics for Firebase (play-services-measurement, refused by the registry): called members only. */
package com.google.android.gms.internal.measurement;

import java.util.List;

public final class zzh {
    /** Checks that the command got exactly the given number of arguments. */
    public static void zza(String name, int count, List<?> args) {
        if (args.size() != count) {
            throw new IllegalArgumentException(name + " operation requires " + count + " parameters found " + args.size());
        }
    }
}
