package app.balance.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.SettingsUtil
import com.melvodex.iap.R

/**
 * View holder for the list of items
 */
class ItemViewHolder
/**
 * Creates an instance of this view holder
 *
 * @param itemView the view
 */
(
  /**
   * The view
   */
  itemView: View
) : RecyclerView.ViewHolder(itemView) {

  /**
   * The description view
   */
  val descriptionText: TextView = itemView.findViewById(R.id.description)!!

  /**
   * The icon image view
   */
  val iconView: ImageView = itemView.findViewById(com.facebook.R.id.icon)!!

  /**
   * If the item is active
   */
  var enabled: Boolean = SettingsUtil.isDarkMode(this.itemView.context)

}
