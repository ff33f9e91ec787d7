package app.balance.history

import app.balance.presenter.HistoryPresenter
import app.balance.presenter.HistoryView
import app.wallet.api.BalanceFetcher
import app.wallet.api.WalletCurrencyCache
import com.melvodex.wallet.currency.Symbol
import rx.Emitter
import rx.Observable
import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Presenter for displaying the history of the balance
 */
internal class BalanceHistoryPresenter
/**
 * Creates a new instance
 *
 * @param view   the view to render this presenter
 */
(
  /**
   * The symbol of this balance
   */
  private val symbol: Symbol, view: HistoryView
) : HistoryPresenter(view) {

  /**
   * The current page that has been requested
   */
  @JvmField var page = 1

  /**
   * The page size
   */
  private val pageSize = 20

  override fun loadHistory(append: Boolean) {
    // A request already in flight blocks new ones, so scrolling cannot start duplicate page loads;
    // the flag is cleared elsewhere.
    if (loading) {
      return
    }
    // A fresh load restarts from the first page; appending keeps the current page number.
    if (!append) {
      page = 1
    }
    if (page > 1) {
      view?.showContent()
    }
    loading = true
    // Loading is set before subscribing so a second call made while this one runs returns early.
    Observable.create(
        BalanceFetcher(
            WalletCurrencyCache.instance, page, pageSize, symbol
        ) as Action1<Emitter<Any>>,
        Emitter.BackpressureMode.BUFFER)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(SuccessAction(this), ErrorAction(this) as Action1<Throwable>)
  }

  /**
   * Refreshes the balance and shows the balance result in the view
   */
  internal fun refreshBalance() {
    view?.run {
      val balanceItem = WalletCurrencyCache.instance.getBalance(symbol)
      showBalance(balanceItem)
      showContent()
      // Passing false resets paging, so the list is rebuilt from page one after the balance is
      // shown.
      loadHistory(false)
    }
  }
}
