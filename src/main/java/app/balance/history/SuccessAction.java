/*
 * Success callback for a balance history page. It clears the loading state, and on the first page
 * it also fills the header with the balance, empty state and payment summary. It then hands the
 * page's transactions to the view and advances the presenter's page counter. The counter moves
 * only when the page returned transactions, so an empty result leaves it unchanged.
 */
package app.balance.history;

import app.balance.presenter.HistoryView;
import app.forum.cache.AppUtils;
import app.wallet.model.Wallet;

import rx.functions.Action1;

public final class SuccessAction implements Action1 {
    public final BalanceHistoryPresenter owner;

    @Override
    public final void call(Object obj) {
        BalanceHistoryPresenter balanceHistoryPresenter = this.owner;
        Wallet historyPage = (Wallet) obj;
        balanceHistoryPresenter.loading = false;
        HistoryView historyView = balanceHistoryPresenter.getView();
        if (historyView != null) {
            historyView.hideLoading();
        }
        // Page 1 is the only page that fills the header; later pages only add items.
        if (balanceHistoryPresenter.page == 1) {
            HistoryView historyView2 = balanceHistoryPresenter.getView();
            if (historyView2 != null) {
                historyView2.showLoading();
            }
            HistoryView historyView3 = balanceHistoryPresenter.getView();
            if (historyView3 != null) {
                historyView3.showBalance(historyPage.getBalance());
            }
            HistoryView historyView4 = balanceHistoryPresenter.getView();
            if (historyView4 != null) {
                historyView4.showEmptyState();
            }
            HistoryView historyView5 = balanceHistoryPresenter.getView();
            if (historyView5 != null) {
                historyView5.showSummary(historyPage.getPaymentMethod());
            }
        }
        // Every page's transactions go to showItems, page 1 included, and each view access fetches
        // and null-checks the view again.
        HistoryView historyView6 = balanceHistoryPresenter.getView();
        if (historyView6 != null) {
            historyView6.showItems(historyPage.getTransactionList());
        }
        // Example: page 1 returning three transactions moves page to 2, while a page returning
        // none keeps its current value.
        if (AppUtils.isCollectionNotEmpty(historyPage.getTransactionList())) {
            balanceHistoryPresenter.page++;
        }
    }

    public SuccessAction(BalanceHistoryPresenter owner) {
        this.owner = owner;
    }
}
