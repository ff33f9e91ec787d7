package app.balance.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvodex.iap.R

/**
 * View holder for a transaction item
 */
class TransactionViewHolder
/**
 * Creates an instance of this view holder
 *
 * @param itemView the view
 */
(
  /**
   * The item view
   */
  itemView: View
) : RecyclerView.ViewHolder(itemView) {

  /**
   * The description view
   */
  val descriptionText: TextView = itemView.findViewById(R.id.description)!!

  /**
   * The time view
   */
  val timeText: TextView = itemView.findViewById(com.facebook.R.id.time)!!

  /**
   * The amount view
   */
  val amountText: TextView = itemView.findViewById(com.kin.ecosystem.R.id.amount)!!
}
