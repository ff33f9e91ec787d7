/* Stand-in for Firebase Auth (refused by the registry): called members only; signs no one in. */
package com.google.firebase.auth;

public class FirebaseAuth {
    /** A listener registration of this auth instance. */
    public c c() {
        return new c();
    }

    public static class c {
    }
}
