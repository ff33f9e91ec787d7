package app.auth;

/** A listener handed to FirebaseAuth when a sign-in listener is registered. */
public interface AuthCallback {
}
