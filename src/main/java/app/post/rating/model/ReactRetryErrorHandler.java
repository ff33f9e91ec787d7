/*
 * Rx error callback that logs the Throwable through ErrorLogger. It then calls appendPage with a
 * null list and the captured flag, which is the failure path matching ReactArrayLoadCallback.
 */
package app.post.rating.model;

import app.util.ErrorLogger;

import rx.functions.Action1;

public final class ReactRetryErrorHandler implements Action1 {
    public final RatingPresenter presenter;
    public final boolean retryFlag;

    @Override
    public final void call(Object obj) {
        RatingPresenter this_ = this.presenter;
        boolean retryFlag = this.retryFlag;
        Throwable throwable = (Throwable) obj;
        ErrorLogger.log(throwable);
        // Logging happens first, so the error is recorded even if appendPage throws.
        this_.appendPage(null, retryFlag);
    }

    public ReactRetryErrorHandler(RatingPresenter presenter, boolean retryFlag) {
        this.presenter = presenter;
        this.retryFlag = retryFlag;
    }
}
