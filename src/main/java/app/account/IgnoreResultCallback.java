/*
 * Discards responses: onSuccess does nothing and the ContextHolder2 is not stored.
 */
package app.account;

public class IgnoreResultCallback extends HttpRequestHelper.Callback2 {
    public IgnoreResultCallback(ContextHolder2 holder) {
    }
    
    @Override
    public void onSuccess(Object response) {
    
    }
}
