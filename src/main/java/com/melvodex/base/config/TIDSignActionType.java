package com.melvodex.base.config;

/**
 * How the user signed in to the vendor account: its name is stored under "tapatalkid_login_type"
 * and read back with valueOf, and it is passed as the "action_type" extra.
 */
public enum TIDSignActionType {
    /**
     * Saved by name and read back with valueOf, so renaming a constant breaks saved values.
     */
    SIGN_IN,
    SIGN_UP,
    SILENT_SIGNUP,
    FACEBOOK_CONNECT,
    GOOGLE_CONNECT
}
