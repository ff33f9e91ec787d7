package app.account;

/**
 * Receives the answer to the push token upload, which the app does not act on.
 */
public class TokenReportCallback extends HttpRequestHelper.Callback2 {
    public final ContextHolder reporter;

    public TokenReportCallback(ContextHolder reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onSuccess(Object result) {
    }
}
