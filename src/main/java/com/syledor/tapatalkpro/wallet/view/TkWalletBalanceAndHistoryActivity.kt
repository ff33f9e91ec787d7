/*
 * Shows the balance, payment method and transaction history for the Symbol passed in the intent
 * extras, all in one RecyclerView. BalanceHistoryPresenter drives the screen through the
 * HistoryView callbacks. Each callback edits adapter.items directly and then sends the matching
 * notify call, so the list and the notifications stay in step. The balance sits at index 0, and
 * the payment method and transactions are appended after it. Scrolling to the end asks the
 * presenter for more history, and a swipe refresh goes through WalletRefreshListener.
 */
package com.syledor.tapatalkpro.wallet.view

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.forum.cache.AppUtils
import app.wallet.balance.BalanceItem
import app.wallet.model.PaymentMethodItem
import app.wallet.history.TransactionItem
import app.toolbar.BaseToolbarActivity
import app.forum.follow.ThemeStyler
import app.wallet.ui.WalletHistoryAdapter
import app.balance.presenter.HistoryPresenter
import app.balance.presenter.HistoryView
import app.wallet.view.WalletRefreshListener
import app.balance.history.BalanceHistoryPresenter
import com.syledor.tapatalkpro.activity.R
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.wallet.currency.Symbol

class TkWalletBalanceAndHistoryActivity : BaseToolbarActivity(), HistoryView {

    companion object {
        const val ZERO = 0
    }

    lateinit var symbol: Symbol
    lateinit var recyclerView: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var adapter: WalletHistoryAdapter
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Stays null until the end of onCreate. The scroll listener checks for null, so scrolling
     * before then does nothing.
     */
    @JvmField var presenter: HistoryPresenter? = null

    /**
     * Removes every position from the first TransactionItem to the last one inclusive, including
     * any other items lying between them. For example, with [balance, payment, tx, tx, tx],
     * positions 2 to 4 are cleared and three removals are notified from position 2.
     */
    override fun showLoading() {
        val count = adapter.itemCount
        var startRemove = -1
        var endRemove = -1
        if (count > 0) {
            for (i in 0 until count) {
                val item = adapter.items[i]
                if (item is TransactionItem) {
                    if (startRemove == -1) startRemove = i
                    endRemove = i
                }
            }
        }
        // Both markers stay at -1 when there are no transactions, so nothing is removed.
        if (startRemove != -1 && endRemove != -1) {
            adapter.items.subList(startRemove, endRemove + 1).clear()
            adapter.notifyItemRangeRemoved(startRemove, endRemove + 1 - startRemove)
        }
    }

    override fun hideLoading() {
        adapter.removeMelvodexLoading()
    }

    override fun showContent() {
        adapter.addMelvodexLoading()
    }

    override fun showEmptyState() {
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Replaces the first PaymentMethodItem in place, or appends the new one at the end if none
     * exists. With only the balance in the list, the item is inserted at position 1.
     */
    override fun showSummary(paymentMethod: PaymentMethodItem) {
        val total = adapter.itemCount
        var paymentIndex = -1
        if (total > 0) {
            for (i in 0 until total) {
                if (adapter.items[i] is PaymentMethodItem) {
                    paymentIndex = i
                    break
                }
            }
        }
        if (paymentIndex == -1) {
            adapter.items.add(paymentMethod)
            adapter.notifyItemInserted(adapter.itemCount - 1)
        } else {
            adapter.items[paymentIndex] = paymentMethod
            adapter.notifyItemChanged(paymentIndex)
        }
    }

    /**
     * A non-empty list always has its item 0 overwritten, whatever type it is. This relies on the
     * balance being the first item ever added.
     */
    override fun showBalance(balance: BalanceItem) {
        if (adapter.itemCount == 0) {
            adapter.items.add(balance)
            adapter.notifyItemInserted(0)
        } else {
            adapter.items[0] = balance
            adapter.notifyItemChanged(0)
        }
    }

    override fun showItems(transactionList: List<TransactionItem>) {
        adapter.items.addAll(transactionList)
        // The start position is taken after addAll. With 2 items before and 5 added, itemCount is
        // 7 and the range starts at 7 - 5 = 2.
        adapter.notifyItemRangeInserted(adapter.itemCount - transactionList.size, transactionList.size)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeStyler.applyActivityTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_activity_refresh_recycler_toolbar_layout)
        setupToolbar(findViewById(kin.ecosystem.core.R.id.toolbar))
        setTitle(com.melvodex.iap.R.string.group_post_gold_point)
        // The cast throws if the "symbol" extra is missing or is not a Symbol, so callers must
        // always supply it.
        symbol = intent.extras?.get("symbol") as Symbol
        recyclerView = findViewById(R.id.recyclerview)
        layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        adapter = WalletHistoryAdapter(this)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Loads the next page only when scrolling down, while no load is in progress, and
                // once the last item is in view. For example, 8 visible items starting at position
                // 32 of 40 gives 40 >= 40, which triggers the load.
                presenter?.let { p ->
                    if (dy > 0 && !p.loading) {
                        val visibleItemCount = layoutManager.childCount
                        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                        if (visibleItemCount + firstVisibleItem >= layoutManager.itemCount) {
                            p.loadHistory(true)
                        }
                    }
                }
            }
        })
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout)
        swipeRefreshLayout.setColorSchemeResources(*AppUtils.getRefreshColors())
        swipeRefreshLayout.setOnRefreshListener(WalletRefreshListener(this))
        // The presenter is created only after the list and the refresh listener are set up, and
        // refreshBalance starts the first load.
        presenter = BalanceHistoryPresenter(symbol, this)
        (presenter as BalanceHistoryPresenter?)?.refreshBalance()
        MelvodexTracker.getInstance().logEvent2("Goldpoint History View")
    }

    override fun getHostContext(): Context = this

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released after the activity's own teardown. It is null-safe in case
        // onCreate did not get this far.
        presenter?.destroy()
    }
}
