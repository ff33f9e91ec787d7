/*
 * Callback with no arguments that signals success.
 */
package app.vip.purchase;

public interface SuccessCallback {
    void onSuccess();
}
