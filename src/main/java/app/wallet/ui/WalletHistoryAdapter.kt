/*
 * Extends FeedListAdapter with three row kinds, balance, payment method and transaction, mapped to
 * view types 1, 2 and 3. getItemViewType picks the type from the item's class, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills a row only when both holder and item
 * have the expected types. Any other item or holder falls back to FeedListAdapter. The constants
 * must match between getItemViewType and onCreateViewHolder and must not clash with view types the
 * base class returns, or a row would get a holder its binding cannot fill.
 */
package app.wallet.ui

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.balance.holder.BalanceViewHolder
import app.balance.holder.ItemViewHolder
import app.balance.holder.TransactionViewHolder
import app.feed.card.FeedListAdapter
import app.util.StringUtils
import app.wallet.balance.BalanceItem
import app.wallet.model.PaymentMethodItem
import app.wallet.history.TransactionItem
import com.melvodex.wallet.R
import com.melvodex.wallet.model.PaymentMethodType
import com.melvodex.wallet.transaction.TransactionType

/**
 * Adapter class for displaying history.
 */
class WalletHistoryAdapter(activity: Activity) : FeedListAdapter(activity, null) {
    /**
     * Checks run in order and the first matching class decides the type; unmatched items keep the
     * base class's type.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            getItems()[position] is BalanceItem -> {
                1
            }
            getItems()[position] is PaymentMethodItem -> {
                2
            }
            getItems()[position] is TransactionItem -> {
                3
            }
            else -> {
                super.getItemViewType(position)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val justView = getItems()[position]
        when {
            holder is BalanceViewHolder && justView is BalanceItem -> {
                // toPlainString keeps the amount out of exponent notation, e.g. 1E+3 is shown as
                // 1000.
                holder.balanceText.text = justView.amount.toPlainString()
                // The converted value row is hidden when usdValue is empty; its text is set either
                // way, with an approximately sign in front and " usd" after.
                holder.usdText.visibility = if (!StringUtils.isEmpty(justView.usdValue))
                    View.VISIBLE else View.GONE
                holder.usdText.text = "\u2248${justView.usdValue} usd"
            }
            holder is ItemViewHolder && justView is PaymentMethodItem -> {
                // Both views are made visible again in the other branch because recycled holders
                // may still be hidden from an earlier unknown item.
                if (PaymentMethodType.UnKnown == justView.type) {
                    holder.descriptionText.visibility = View.GONE
                    holder.iconView.visibility = View.GONE
                } else {
                    holder.descriptionText.visibility = View.VISIBLE
                    holder.iconView.visibility = View.VISIBLE

                    holder.descriptionText.text = justView.description
                    holder.iconView.setImageResource(when (justView.type) {
                        PaymentMethodType.PayPal -> {
                            R.drawable.paypal
                        }
                        PaymentMethodType.Stripe -> {
                            R.drawable.stripe
                        }
                        PaymentMethodType.GooglePay -> {
                            // The light drawable is used when the holder is enabled and the dark
                            // one otherwise; ApplePay follows the same rule.
                            if (holder.enabled)
                                R.drawable.google_pay_light
                            else
                                R.drawable.google_pay_dark
                        }
                        PaymentMethodType.ApplePay -> {
                            if (holder.enabled)
                                R.drawable.apple_pay_light
                            else
                                R.drawable.apple_pay_dark
                        }
                        PaymentMethodType.UnKnown -> {
                            R.drawable.paypal
                        }
                    })
                }
            }
            holder is TransactionViewHolder && justView is TransactionItem -> {
                holder.descriptionText.text = justView.description
                holder.timeText.text = justView.dateText
                // Earned amounts get a plus sign and green text, e.g. 5 shows as "+5"; every other
                // type shows the amount as it stands, in the orange color resource.
                holder.amountText.text = if (TransactionType.EARN == justView.type)
                    "+" + justView.amount.toPlainString() else justView.amount.toPlainString()

                holder.amountText.setTextColor(if (TransactionType.EARN == justView.type)
                    Color.GREEN else ContextCompat.getColor(holder.itemView.context, com.melvodex.iap.R.color.orange_e064))
            }
            else -> {
                // Pairs that do not match, such as a base-class item, are bound by
                // FeedListAdapter.
                super.onBindViewHolder(holder, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            // Each number here must match what getItemViewType returns for the item class whose
            // holder is created.
            1 == viewType -> {
                val view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout
                        .layout_tk_wallet_history_balance, parent, false)
                BalanceViewHolder(view)
            }
            2 == viewType -> {
                val view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout
                        .layout_tk_wallet_payment_method, parent, false)
                ItemViewHolder(view)
            }
            3 == viewType -> {
                val view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout
                        .layout_tk_wallet_transaction, parent, false)
                TransactionViewHolder(view)
            }
            else -> {
                // Any other view type, including the base class's own, is created by
                // FeedListAdapter.
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }
}
