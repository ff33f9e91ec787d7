/* Stand-in for a command name of Google Analytics for Firebase (play-services-measurement, refused by the registry): called members only. */
package com.google.android.gms.internal.measurement;

/** A named command; its callers read the enum's name. */
public enum zzbl {
    GET
}
