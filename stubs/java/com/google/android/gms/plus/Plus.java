package com.google.android.gms.plus;

import com.google.android.gms.common.api.Scope;

/**
 * Stand-in for Google+ sign-in (play-services-plus, refused by the registry): the profile scope
 * that the Google sign-in constants name. No Google sign-in runs here.
 */
public final class Plus {
    public static final Scope SCOPE_PLUS_PROFILE = new Scope("profile");

    private Plus() {
    }
}
