/*
 * Holds the views of a consent-all row, each looked up by id once when the holder is built. The
 * inflated layout must contain every id, since a missing one cannot be stored in these non-null
 * properties.
 */
package app.consent.ui.list.items

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R

class ConsentAllHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * ConsentAllClickListener rewrites this label on each toggle.
     */
    var consentAllTv: TextView = itemView.findViewById(R.id.pmVlConsentAllTv)
    var groupNameTv: TextView = itemView.findViewById(R.id.tvGroupName)
    var groupSwitchTv: TextView = itemView.findViewById(R.id.tvGroupSwitch)
    var thirdPartyTv: TextView = itemView.findViewById(R.id.pmVlThirdPartyTv)
    var groupSwitch: SwitchCompat = itemView.findViewById(R.id.swGroup)
    var publisherLayout: LinearLayout = itemView.findViewById(R.id.pmVlPublisherLayout)
}
