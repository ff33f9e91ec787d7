/*
 * Handles the wallet screen's pull-to-refresh gesture. If the presenter is already loading, it
 * only stops the spinner; otherwise it asks the presenter to load history with false. Without a
 * presenter the gesture does nothing and the spinner is left running.
 */
package app.wallet.view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.balance.presenter.HistoryPresenter;

import com.syledor.tapatalkpro.wallet.view.TkWalletBalanceAndHistoryActivity;

public final class WalletRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final TkWalletBalanceAndHistoryActivity activity;

    @Override
    public final void onRefresh() {
        TkWalletBalanceAndHistoryActivity tkWalletBalanceAndHistoryActivity = this.activity;
        HistoryPresenter historyPresenter = tkWalletBalanceAndHistoryActivity.presenter;
        if (historyPresenter != null) {
            // Stopping the spinner instead of starting a second load keeps at most one history
            // request from this gesture in flight.
            if (historyPresenter.loading) {
                SwipeRefreshLayout swipeRefreshLayout = tkWalletBalanceAndHistoryActivity.swipeRefreshLayout;
                swipeRefreshLayout.setRefreshing(false);
            } else {
                historyPresenter.loadHistory(false);
            }
        }
    }

    public WalletRefreshListener(TkWalletBalanceAndHistoryActivity activity) {
        this.activity = activity;
    }
}
