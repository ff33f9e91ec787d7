/*
 * A shared `SuccessCallback` whose `onSuccess` does nothing.
 */
package app.purchase.presenter;

import app.vip.purchase.SuccessCallback;

public final class EmptySuccessCallback implements SuccessCallback {

    public static final EmptySuccessCallback INSTANCE = new EmptySuccessCallback();

    @Override
    public final void onSuccess() {
    }
}
