/*
 * Holds the eleven views of a purpose detail row, each looked up by id once at construction, so
 * the layout must contain every id. ExpandToggleClickListener keeps a reference to this holder and
 * flips legalDescriptionTv's visibility on click.
 */
package app.consent.ui.list.items

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.selmemex.mobilesdk.R

class PurposeDetailHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var titleTv: TextView = itemView.findViewById(R.id.pmPdTitleTv)
    /**
     * This is a plain View rather than a TextView, so only View properties such as visibility
     * apply.
     */
    var dividerView: View = itemView.findViewById(R.id.dividerView)
    var descriptionTv: TextView = itemView.findViewById(R.id.pmPdDescTv)
    var purposeLegalTv: TextView = itemView.findViewById(R.id.pmPdPurposeLegalTv)
    /**
     * ExpandToggleClickListener switches this view between VISIBLE and GONE.
     */
    var legalDescriptionTv: TextView = itemView.findViewById(R.id.lpmPdLegalDescTv)
    var purposeConsentTv: TextView = itemView.findViewById(R.id.pmPdPurposeConsentTv)
    /**
     * As a SwitchCompat it accepts a CompoundButton.OnCheckedChangeListener, which is the type
     * ConsentCheckedListener implements.
     */
    var purposeConsentSwitch: SwitchCompat = itemView.findViewById(R.id.pmPdPurposeConsentSwitch)
    var alwaysOnTv: TextView = itemView.findViewById(R.id.tvPurposeAlwaysOn)
    var legitimateInterestTv: TextView = itemView.findViewById(R.id.pmPdLegitimateInterestTv)
    var legitimateInterestOnTv: TextView = itemView.findViewById(R.id.pmPdLegitimateInterestOnTv)
    /**
     * This switch accepts the same listener type, which LegIntCheckedListener implements.
     */
    var legitimateInterestSwitch: SwitchCompat = itemView.findViewById(R.id.pmPdLegitimateInterestSwitch)
}
