/*
 * Error callback for the balance history load: it logs the throwable, clears the presenter's
 * loading flag and hides the loading indicator if a view is attached.
 */
package app.balance.history;

import app.balance.presenter.HistoryView;
import app.util.ErrorLogger;

import rx.functions.Action1;

public final class ErrorAction implements Action1 {
    public final BalanceHistoryPresenter owner;

    @Override
    public final void call(Object obj) {
        BalanceHistoryPresenter balanceHistoryPresenter = this.owner;
        Throwable error = (Throwable) obj;
        ErrorLogger.logException(error);
        balanceHistoryPresenter.loading = false;
        HistoryView historyView = balanceHistoryPresenter.getView();
        // The view can be absent, so it is null-checked before use.
        if (historyView != null) {
            historyView.hideLoading();
        }
    }

    public ErrorAction(BalanceHistoryPresenter owner) {
        this.owner = owner;
    }
}
