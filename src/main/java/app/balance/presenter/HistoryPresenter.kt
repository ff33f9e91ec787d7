package app.balance.presenter

import app.mvp.presenter.BasePresenter

/**
 * Presenter for the history view
 */
abstract class HistoryPresenter(view: HistoryView) : BasePresenter<HistoryView>(view) {
    /**
     * If it's loading
     */
    @JvmField var loading = false

    /**
     * Loads the history of the balance
     *
     * @param append if this operation is requesting more history items (appending to the list)
     */
    abstract fun loadHistory(append: Boolean)
}
