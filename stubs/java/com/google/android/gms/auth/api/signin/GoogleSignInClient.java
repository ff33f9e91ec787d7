/* Stand-in for Google Sign-In (play-services-auth, refused by the registry): called members only. No Google account stands behind it: the sign-in screen is never shown, so a sign-in ends cancelled and no account is signed in. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** A client made with the options the app asks for. */
public class GoogleSignInClient {
    public final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The intent that would open the sign-in screen; nothing on this machine answers it. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
