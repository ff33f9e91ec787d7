/* Stand-in for the InMobi ads SDK, obfuscated as com.inmobi.media (refused by the registry): called members only. */
package com.inmobi.media;

/** An error report event wrapping the exception it tells of. */
public class gk {
    public final Exception exception;

    public gk(Exception exception) { this.exception = exception; }
}
