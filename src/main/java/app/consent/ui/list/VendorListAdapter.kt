/*
 * Shows a mixed list of VendorAdapterItem rows, choosing the row kind from each item's type: 1 is
 * a title, 2 the publisher row with a consent-to-all control, 3 a vendor with a consent switch,
 * and 4 the IAB explanation. onCreateViewHolder inflates a layout per type and treats every
 * unlisted type as an explanation row; onBindViewHolder then casts the holder by the same type.
 * Localized text and colours are read from the global ConsentConfig at bind time, so they reflect
 * its state when a row scrolls into view. Taps are forwarded with their adapter position to the
 * publisher listener or the vendor switch listener.
 */
package app.consent.ui.list

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ViewGroupUtilsApi14
import app.text.startSb
import app.consent.ConsentConfig
import app.consent.ui.list.items.ConsentAllClickListener
import app.consent.ui.list.items.ConsentAllHolder
import app.consent.ui.list.items.ConsentActionListener
import app.consent.ui.list.items.ExplanationViewHolder
import app.consent.ui.list.items.PublisherPositionClickListener
import app.consent.ui.list.items.PublisherSwitchClickListener
import app.consent.ui.list.items.TitleViewHolder
import app.consent.ui.list.items.VendorGroupSwitchHolder
import app.consent.ui.list.items.VendorListener
import app.consent.ui.list.items.VendorNameClickListener
import app.consent.ui.list.items.VendorSwitchClickListener
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.model.configuration.UiConfig
import kotlin.jvm.internal.Ref

internal class VendorListAdapter(
    private val context: Context,
    items: List<VendorAdapterItem>,
    private val publisherListener: ConsentActionListener,
    private val switchListener: VendorListener,
    private val regularFontName: String,
    private val uiConfig: UiConfig
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<VendorAdapterItem> = items

    /**
     * Only swaps the list reference. The RecyclerView learns of the change only when the caller
     * raises a notify call afterwards.
     */
    fun setItems(item: List<VendorAdapterItem>) {
        this.items = item
    }

    override fun getItemCount(): Int = items.size

    // items without a type are shown as titles
    override fun getItemViewType(position: Int): Int = items[position].type ?: 1


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


        // Types other than 1 to 4 are built as explanation holders but match no branch here, so
        // those rows keep their inflated state.
        when (holder.itemViewType) {
            // IAB explanation
            4 -> {
                ViewGroupUtilsApi14.bindExplanation(holder as ExplanationViewHolder, context, regularFontName, uiConfig, false)

            }
            // title
            1 -> {

                // An item that has a name uses it as is. Only a null name falls through to the
                // built text of the break-point string plus the localized legitimate-interest
                // note.
                val vendorTitle = items[position].name ?: "".startSb()
                        .append(context.getString(R.string.html_break_point))
                        .append(ConsentConfig.langLocalization?.legitimateInterestNote).toString()

                // The localized vendors heading becomes the title and the item text becomes the
                // description; a missing heading becomes an empty string.
                val title = ConsentConfig.langLocalization?.vendorsTitle ?: ""
                val description = vendorTitle

                ViewGroupUtilsApi14.bindTitle(title, description, holder as TitleViewHolder, regularFontName, uiConfig)
            }

            // publisher with consent to all
            2 -> {

                val consentAllHolder = holder as ConsentAllHolder



                fun bindConsentAll(

                        item: VendorAdapterItem,
                        holder: ConsentAllHolder,
                        listener: ConsentActionListener,
                        langContext: Context,
                        regularFontName: String
                ) {
                    fun stylizeDescriptor(
                            holder: ConsentAllHolder,
                            uiConfig: UiConfig?,
                            regularFontName: String
                    ) {
                        if (uiConfig != null) {
                            ViewGroupUtilsApi14.setLinkColor(holder.consentAllTv, uiConfig.accentFontColor)
                            ViewGroupUtilsApi14.setRippleColor(holder.publisherLayout, uiConfig.paragraphFontColor)
                            ViewGroupUtilsApi14.setTextColor(holder.groupNameTv, uiConfig.paragraphFontColor)
                            ViewGroupUtilsApi14.setIcons(holder.groupNameTv, 0, 0)
                            ViewGroupUtilsApi14.setTextColor(holder.thirdPartyTv, uiConfig.tabTitleFontColor)
                        }
                        ViewGroupUtilsApi14.setFont(holder.consentAllTv, regularFontName)
                        ViewGroupUtilsApi14.setFont(holder.groupNameTv, regularFontName)
                        ViewGroupUtilsApi14.setFont(holder.groupSwitchTv, regularFontName)
                        ViewGroupUtilsApi14.setFont(holder.thirdPartyTv, regularFontName)
                    }

                    val languageLocalization = ConsentConfig.langLocalization
                    // Without a localization, all text, visibility and listener setup is skipped.
                    // Only the styling below still runs, so a recycled view keeps its earlier
                    // content.
                    if (languageLocalization != null) {
                        // Only isCustom == true shows the publisher name and switch; false and
                        // null both hide them.
                        val extendedVisibility = if (item.isCustom == true) View.VISIBLE else View.GONE
                        // A null vendor list maps to -1, so both a missing list and an empty one
                        // hide the third-party label. For example, 0 vendors gives 0 > 0, which is
                        // false, so the label is GONE.
                        val isThirdPartyAvailable = (ConsentConfig.vendorList?.vendorsList?.size
                                ?: -1) > 0
                        holder.groupNameTv.visibility = extendedVisibility
                        holder.groupSwitchTv.visibility = extendedVisibility
                        holder.thirdPartyTv.visibility = if (isThirdPartyAvailable) View.VISIBLE else View.GONE
                        holder.groupSwitch.visibility = extendedVisibility

                        // handed by reference to the click listener
                        val consentedToAll = Ref.BooleanRef()
                        consentedToAll.element = ConsentConfig.allVendorsConsented()
                        // When all vendors are already consented, the button offers revoking;
                        // otherwise it offers giving consent to all.
                        ViewGroupUtilsApi14.setText(holder.consentAllTv, if (consentedToAll.element) languageLocalization.revokeConsentToAll else languageLocalization.giveConsentToAll)
                        holder.consentAllTv.setOnClickListener(ConsentAllClickListener(consentedToAll, languageLocalization, holder, listener))

                        holder.groupSwitchTv.text = ""

                        holder.groupSwitch.setOnClickListener(PublisherSwitchClickListener(listener))
                        holder.groupSwitch.visibility = extendedVisibility

                        // Drag gestures are consumed so the switch cannot be slid; taps still reach
                        // the switch and raise its click listener.
                        holder.groupSwitch.setOnTouchListener { _, event -> event.actionMasked == MotionEvent.ACTION_MOVE }
                        // A null isTurned counts as off.
                        holder.groupSwitch.isChecked = if (item.isTurned == true) {
                            true
                        } else {
                            false
                        }
                        holder.groupSwitch.contentDescription = languageLocalization.accessibilityBooleanConsent
                                ?: ""

                        ViewGroupUtilsApi14.setSwitchColors(holder.groupSwitch, ViewGroupUtilsApi14.isDarkMode(langContext), langContext)


                        // A missing publisher name is set as null text, which a TextView shows as
                        // empty.
                        holder.groupNameTv.text = ConsentConfig.configuration?.consentDataConfig?.publisher?.name
                        // The position is captured at bind time and passed on with the publisher
                        // row's click.
                        holder.publisherLayout.setOnClickListener(PublisherPositionClickListener(listener, position))
                        holder.thirdPartyTv.text = languageLocalization.thirdPartyVendors
                    }

                    stylizeDescriptor(holder, ConsentConfig.uiConfig, regularFontName)
                }
                bindConsentAll(items[position], consentAllHolder, publisherListener, context, regularFontName)

            }

            // vendor with its consent switch
            3 -> {

                fun bindGroupSwitchHolder(
                        holder: RecyclerView.ViewHolder,
                        position: Int
                ) {
                    fun stylizeDescriptor(
                            holder: VendorGroupSwitchHolder,
                            regularFontName: String
                    ) {
                        ViewGroupUtilsApi14.setFont(holder.titleTv, regularFontName)
                        ViewGroupUtilsApi14.setFont(holder.groupNameTv, regularFontName)
                    }

                    val viewHolder = (holder as VendorGroupSwitchHolder)
                    val item = items[position]

                    // Custom vendors show their raw name. Others are formatted through the
                    // asterisk string resource with the name as its argument.
                    viewHolder.titleTv.text = if (item.isCustom == true) items[position].name else context.getString(R.string.asterisk, items[position].name)

                    ViewGroupUtilsApi14.setRippleColor(viewHolder.parentLayout, ConsentConfig.uiConfig?.paragraphFontColor)

                    // The switch shows only when isLocked is exactly false and claimsConsent is
                    // true. For example, isLocked = null with claimsConsent = true still hides it.
                    viewHolder.groupSwitch.visibility = if (items[position].isLocked == false && items[position].claimsConsent == true) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    // Locked vendors get the localized always-on label; all others get empty text,
                    // which clears a label left on a recycled view.
                    viewHolder.groupNameTv.text = if (items[position].isLocked == true) {
                        ConsentConfig.langLocalization?.alwaysOn
                    } else {
                        ""
                    }

                    viewHolder.groupSwitch.isChecked = items[position].isTurned == true

                    // Drag gestures are consumed so the switch cannot be slid; taps still reach
                    // the switch and raise its click listener.
                    viewHolder.groupSwitch.setOnTouchListener { _, event -> event.actionMasked == MotionEvent.ACTION_MOVE }
                    viewHolder.groupSwitch.contentDescription = ConsentConfig.langLocalization?.accessibilityBooleanConsent
                            ?: ""

                    ViewGroupUtilsApi14.setSwitchColors(viewHolder.groupSwitch, ViewGroupUtilsApi14.isDarkMode(context), context)

                    ViewGroupUtilsApi14.setTextColor(viewHolder.groupNameTv, ConsentConfig.uiConfig?.paragraphFontColor)
                    ViewGroupUtilsApi14.setTextColor(viewHolder.titleTv, ConsentConfig.uiConfig?.paragraphFontColor)

                    // A row tap hands the listener both the item and its position, while a switch
                    // tap passes only the position.
                    viewHolder.parentLayout.setOnClickListener(VendorNameClickListener(switchListener, items[position], position))
                    viewHolder.groupSwitch.setOnClickListener(VendorSwitchClickListener(switchListener, position))

                    stylizeDescriptor(viewHolder, regularFontName)
                }
                bindGroupSwitchHolder(holder, position)
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view: View
        return when (viewType) {

            1 -> {
                view = inflater.inflate(R.layout.lr_privacy_manager_title_layout, parent, false)
                TitleViewHolder(view)
            }
            2 -> {
                view = inflater.inflate(R.layout.lr_privacy_manager_publisher_item, parent, false)
                ConsentAllHolder(view)
            }
            3 -> {
                view = inflater.inflate(R.layout.lr_privacy_manager_switch_group_vendors, parent, false)
                VendorGroupSwitchHolder(view)
            }


            else -> {
                // This covers type 4 and any other value not matched above.
                view = inflater.inflate(R.layout.lr_privacy_manager_iab_layout, parent, false)
                ExplanationViewHolder(view)
            }
        }
    }
}
