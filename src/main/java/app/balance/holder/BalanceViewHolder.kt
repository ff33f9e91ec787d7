package app.balance.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.socialknowledge.earlyretirement.R

/**
 * View holder for the current balance
 */
class BalanceViewHolder
/**
 * Creates a new instance
 *
 * @param itemView the view
 */
(
  /**
   * Item view
   */
  itemView: View
) : RecyclerView.ViewHolder(itemView) {
  /**
   * The display of the balance
   */
  val balanceText: TextView = itemView.findViewById(R.id.balance)!!

  /**
   * The display of the currency conversion
   */
  val usdText: TextView

  init {
    // This id comes from a different R class than the balance text, so both ids must exist in the
    // inflated layout.
    usdText = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.usd)!!
  }
}
