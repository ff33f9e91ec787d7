package app.login;

/**
 * Called by the cookie retry dialog once new cookies are in, to send the failed call again.
 */
public interface CookieRetryListener {
    /**
     * Takes no arguments, so the implementer must hold the call it resends.
     */
    void retry();
}
