package app.balance.presenter

import android.content.Context
import app.mvp.view.ContextView
import app.wallet.balance.BalanceItem
import app.wallet.model.PaymentMethodItem
import app.wallet.history.TransactionItem

/**
 * View for the history presenter
 */
interface HistoryView : ContextView<HistoryPresenter, Context> {
    /**
     * Shows a progress bar
     */
    fun showLoading()

    /**
     * Hides the progress bar
     */
    fun hideLoading()

    /**
     * Shows the view with an empty state message
     */
    fun showEmptyState()

    /**
     * Shows the balance details
     *
     * @param balance      the current balance
     */
    fun showBalance(balance: BalanceItem)

    /**
     * Shows the transaction items to be rendered
     *
     * @param items the list of items
     */
    fun showItems(items: List<TransactionItem>)

    /**
     * Shows the summary items
     *
     * @param summary the payment methods that were used in the transactions
     */
    fun showSummary(summary: PaymentMethodItem)

    /**
     * Shows the content
     */
    fun showContent()
}
