/* Stand-in for Google Sign-In (play-services-auth, refused by the registry): called members only. No Google account stands behind it: the sign-in screen is never shown, so a sign-in ends cancelled and no account is signed in. */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/** A signed-in account: its email, photo and id token. */
public class GoogleSignInAccount {
    private final String email;
    private final Uri photoUrl;
    private final String idToken;

    public GoogleSignInAccount(String email, Uri photoUrl, String idToken) {
        this.email = email;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getIdToken() {
        return idToken;
    }
}
