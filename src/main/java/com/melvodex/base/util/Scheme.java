package com.melvodex.base.util;

/** The scheme of an image's uri. */
public enum Scheme {
    FILE("file");

    private final String uriPrefix;

    Scheme(String scheme) {
        uriPrefix = scheme + "://";
    }

    /** The uri without its scheme prefix. */
    public String crop(String uri) {
        return uri.substring(uriPrefix.length());
    }
}
