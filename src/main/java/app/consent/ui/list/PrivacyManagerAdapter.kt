/*
 * Feeds a RecyclerView with the rows of a consent privacy manager screen, where each
 * VendorAdapterItem's type, 1 to 8, picks a row holder. onCreateViewHolder inflates a layout and
 * wraps it in the holder for that type; onBindViewHolder then fills it, mostly through
 * ViewGroupUtilsApi14 helpers for colors, fonts and icons. It also wires click and checked
 * listeners that report back through the DetailsListener, ShowHideListener, ItemNameListener and
 * PublisherClickListener passed in. The purpose detail row reads the adapter's own purpose strings
 * and consent flags instead of its item, while vendor and publisher rows read their item and the
 * global ConsentConfig. updateItems edits the list in place and redraws every row.
 */
package app.consent.ui.list

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ViewGroupUtilsApi14
import app.consent.ConsentConfig
import app.consent.ui.list.items.BackClickListener
import app.consent.ui.list.items.ConsentCheckedListener
import app.consent.ui.list.items.DetailsListener
import app.consent.ui.list.items.ExpandToggleClickListener
import app.consent.ui.list.items.ExpandableTitleHolder
import app.consent.ui.list.items.ExplanationViewHolder
import app.consent.ui.list.items.GroupNameHolder
import app.consent.ui.list.items.GroupSwitchHolder
import app.consent.ui.list.items.ItemNameClickListener
import app.consent.ui.list.items.ItemNameListener
import app.consent.ui.list.items.LegIntCheckedListener
import app.consent.ui.list.items.ParentSwitchHolder
import app.consent.ui.list.items.PublisherClickListener
import app.consent.ui.list.items.PublisherItemClickListener
import app.consent.ui.list.items.PurposeDetailHolder
import app.consent.ui.list.items.ShowHideClickListener
import app.consent.ui.list.items.ShowHideListener
import app.consent.ui.list.items.TitleViewHolder
import androidx.core.graphics.drawable.DrawableCompat
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.VendorAdapterItem
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import com.selmemex.mobilesdk.model.configuration.UiConfig

/**
 * Only items is read by position; a type 2 row ignores its item and binds purposeTitle,
 * purposeDescription, purposeLegalText, consentType and the four consent flags. The flags and
 * items are var, so the owner can change them, but rows show new values only after they are bound
 * again, such as after notifyDataSetChanged.
 */
class PrivacyManagerAdapter(
    val consentType: Int,
    val fontFamily: String?,
    val purposeTitle: String?,
    val purposeDescription: String?,
    val purposeLegalText: String?,
    val context: Context,
    val localization: LangLocalization?,
    val uiConfig: UiConfig?,
    var items: MutableList<VendorAdapterItem>,
    val switchListeners: DetailsListener,
    val showHideListener: ShowHideListener,
    val vendorListener: ItemNameListener,
    val publisherListener: PublisherClickListener,
    val styleClass: String?,
    val cssStyle: String?,
    val showSwitch: Boolean,
    val showLegitimateInterest: Boolean,
    var consentEnabled: Boolean,
    var legitimateInterestEnabled: Boolean,
    var alwaysOnConsent: Boolean,
    var alwaysOnLegitimateInterest: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Inserts newItems at position when add is true, otherwise removes them; position is used only
     * when adding. Either way the whole list is redrawn, since no finer-grained notify call is
     * made.
     */
    fun updateItems(newItems: List<VendorAdapterItem>, add: Boolean, position: Int) {
        if(add) {
            // A position equal to items.size appends at the end; for example, with 5 items,
            // position 5 adds the new items after the fifth.
            if (position <= items.size) items.addAll(position, newItems)
            else items.addAll(items.size - 1, newItems)
        } else {
            // Drops every element equal, by VendorAdapterItem's equals, to any of newItems, so
            // repeated copies in items all go and items that are not present are ignored.
            items.removeAll(newItems)
        }
        notifyDataSetChanged()
    }

    /**
     * The row count equals items.size, even though some rows, such as the purpose detail and
     * explanation rows, use no data from their item.
     */
    override fun getItemCount() = items.size

    /**
     * A null type maps to 0, which onCreateViewHolder sends to its fallback holder and
     * onBindViewHolder leaves unbound, because it has no branch for 0.
     */
    override fun getItemViewType(position: Int): Int = items[position].type ?: 0


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Branches on the holder's view type, so the cast in each branch matches the holder that
        // onCreateViewHolder built for that same type.
        when (holder.itemViewType) {
            1 -> {
                // A null name is treated as empty. The name is followed by the break-point
                // string and the legitimate interest note. For example, a null name with note
                // "N" gives html_break_point + "N". A null note is appended as "null".
                val text = StringBuilder(items[position].name ?: "")
                    .append(context.getString(R.string.html_break_point))
                    .append(localization?.legitimateInterestNote).toString()
                ViewGroupUtilsApi14.bindTitle(fontFamily, text, holder as TitleViewHolder, styleClass, uiConfig)
            }
            2 -> {
                // consentType drives the branches below: 96, 97 and 98 pick the purpose
                // accessibility text for the more-info label, while 99 and 100 pick the feature
                // one. A value of 97 also hides the consent label and both always-on texts.
                val vendorIndex = consentType
                (holder as PurposeDetailHolder).run {
                    // The title acts as a back control: a tap goes to BackClickListener with
                    // switchListeners, and the localized back label is its accessibility text.
                    titleTv.setOnClickListener(BackClickListener(switchListeners))
                    ViewGroupUtilsApi14.setTextColor(titleTv, uiConfig?.paragraphFontColor)
                    ViewGroupUtilsApi14.setIcons(titleTv, "arrow_left", "no_icon")
                    titleTv.text = purposeTitle
                    titleTv.contentDescription = localization?.accessibilityBack ?: ""
                    ViewGroupUtilsApi14.setFont(titleTv, cssStyle)
                    ViewGroupUtilsApi14.setBackgroundColor(dividerView, uiConfig?.accentFontColor)
                    // Tint the left arrow only when a paragraph color is configured
                    if (titleTv.compoundDrawables.isNotEmpty()) {
                        val drawable: Drawable? = titleTv.compoundDrawables[0]
                        if (drawable != null && !uiConfig?.paragraphFontColor.isNullOrBlank()) {
                            DrawableCompat.wrap(drawable)
                                .setTint(Color.parseColor(uiConfig?.paragraphFontColor))
                        }
                    }
                    ViewGroupUtilsApi14.setTextColor(descriptionTv, uiConfig?.paragraphFontColor)
                    ViewGroupUtilsApi14.setFont(descriptionTv, styleClass)
                    descriptionTv.text = purposeDescription
                    // Null, empty or whitespace-only legal text hides both the more-info label and
                    // the legal text view.
                    if (purposeLegalText?.trim().isNullOrBlank()) {
                        purposeLegalTv.visibility = View.GONE
                        legalDescriptionTv.visibility = View.GONE
                    } else {
                        ViewGroupUtilsApi14.setTextColor(purposeLegalTv, uiConfig?.paragraphFontColor)
                        purposeLegalTv.text = localization?.moreInfo
                        if (vendorIndex == 96 || vendorIndex == 97 || vendorIndex == 98) {
                            purposeLegalTv.contentDescription = localization?.accessibilityPurposeInfo ?: ""
                        } else if (vendorIndex == 99 || vendorIndex == 100) {
                            purposeLegalTv.contentDescription = localization?.accessibilityFeatureInfo ?: ""
                        }
                        ViewGroupUtilsApi14.setFont(purposeLegalTv, styleClass)
                        // The down arrow goes on the right side, using a white variant when the
                        // helper reports dark mode.
                        ViewGroupUtilsApi14.setIcons(
                            purposeLegalTv, "no_icon",
                            if (ViewGroupUtilsApi14.isDarkMode(context)) "arrow_down_white" else "arrow_down"
                        )
                        if (purposeLegalTv.compoundDrawables.isNotEmpty()) {
                            // Index 2 of compoundDrawables is the right-hand drawable, the arrow
                            // set just above. Unlike the title's left arrow, it is tinted with the
                            // accent color.
                            val drawable: Drawable? = purposeLegalTv.compoundDrawables[2]
                            if (drawable != null && !uiConfig?.accentFontColor.isNullOrBlank()) {
                                DrawableCompat.wrap(drawable)
                                    .setTint(Color.parseColor(uiConfig?.accentFontColor))
                            }
                        }
                        // The expand toggle receives the whole holder rather than a single view.
                        purposeLegalTv.setOnClickListener(ExpandToggleClickListener(this))
                        ViewGroupUtilsApi14.setFont(legalDescriptionTv, styleClass)
                        legalDescriptionTv.text = purposeLegalText
                        // Set to GONE on every bind, so a recycled holder always starts with the
                        // legal text collapsed.
                        legalDescriptionTv.visibility = View.GONE
                        ViewGroupUtilsApi14.setTextColor(legalDescriptionTv, uiConfig?.paragraphFontColor)
                    }
                    ViewGroupUtilsApi14.setTextColor(purposeConsentTv, uiConfig?.paragraphFontColor)
                    purposeConsentTv.text = localization?.consent
                    ViewGroupUtilsApi14.setFont(purposeConsentTv, styleClass)
                    // Example: with showSwitch true, consentType 97 hides the label and 96 shows
                    // it.
                    purposeConsentTv.visibility =
                        if (showSwitch && vendorIndex != 97) View.VISIBLE else View.GONE
                    ViewGroupUtilsApi14.setTextColor(legitimateInterestTv, uiConfig?.paragraphFontColor)
                    legitimateInterestTv.text = localization?.legitimateInterest
                    ViewGroupUtilsApi14.setFont(legitimateInterestTv, styleClass)
                    legitimateInterestTv.visibility =
                        if (showLegitimateInterest) View.VISIBLE else View.GONE
                    // When consent is always on, a static always-on text replaces the switch. That
                    // text follows the same showSwitch and consentType rule as the consent label.
                    if (!alwaysOnConsent) {
                        purposeConsentSwitch.visibility = View.VISIBLE
                        purposeConsentSwitch.visibility = if (showSwitch) View.VISIBLE else View.GONE
                        // isChecked is set before this bind's listener is attached, so the new
                        // listener is not called for the restored state.
                        purposeConsentSwitch.isChecked = consentEnabled
                        purposeConsentSwitch.contentDescription = localization?.accessibilityBooleanConsent ?: ""
                        ViewGroupUtilsApi14.setSwitchColors(purposeConsentSwitch, ViewGroupUtilsApi14.isDarkMode(context), context)
                        purposeConsentSwitch.setOnCheckedChangeListener(ConsentCheckedListener(switchListeners))
                        alwaysOnTv.visibility = View.GONE
                    } else {
                        purposeConsentSwitch.visibility = View.GONE
                        if (showSwitch && vendorIndex != 97) {
                            ViewGroupUtilsApi14.setTextColor(alwaysOnTv, uiConfig?.paragraphFontColor)
                            ViewGroupUtilsApi14.setFont(alwaysOnTv, styleClass)
                            alwaysOnTv.text = localization?.alwaysOn
                            alwaysOnTv.visibility = View.VISIBLE
                        }
                    }
                    // Same pattern for legitimate interest: an editable switch gated by
                    // showLegitimateInterest, or an always-on text that also needs a consentType
                    // other than 97.
                    if (!alwaysOnLegitimateInterest) {
                        legitimateInterestSwitch.isChecked = legitimateInterestEnabled
                        legitimateInterestSwitch.contentDescription = localization?.accessibilityBooleanLI ?: ""
                        legitimateInterestSwitch.visibility =
                            if (showLegitimateInterest) View.VISIBLE else View.GONE
                        ViewGroupUtilsApi14.setSwitchColors(legitimateInterestSwitch, ViewGroupUtilsApi14.isDarkMode(context), context)
                        legitimateInterestSwitch.setOnCheckedChangeListener(LegIntCheckedListener(switchListeners))
                        legitimateInterestOnTv.visibility = View.GONE
                    } else {
                        legitimateInterestSwitch.visibility = View.GONE
                        if (showLegitimateInterest && vendorIndex != 97) {
                            ViewGroupUtilsApi14.setTextColor(legitimateInterestOnTv, uiConfig?.paragraphFontColor)
                            ViewGroupUtilsApi14.setFont(legitimateInterestOnTv, styleClass)
                            legitimateInterestOnTv.text = localization?.alwaysOn
                            legitimateInterestOnTv.visibility = View.VISIBLE
                        }
                    }
                }
            }
            3 -> {
                (holder as ExpandableTitleHolder).run {
                    // A null name or content description falls back to empty text, and a null id
                    // falls back to 0. The id is what ShowHideClickListener receives, so all rows
                    // with a null id report 0.
                    val name = items[position].name ?: ""
                    val id = items[position].id ?: 0
                    val contentDescription = items[position].contentDescription ?: ""
                    ViewGroupUtilsApi14.setTextColor(titleTv, uiConfig?.paragraphFontColor)
                    titleTv.text = name
                    titleTv.contentDescription = contentDescription
                    ViewGroupUtilsApi14.setFont(titleTv, cssStyle)
                    // The click target is the whole expandable layout, not just the title text.
                    expandableLayout.setOnClickListener(ShowHideClickListener(showHideListener, id))
                }
            }
            4 -> {
                (holder as ParentSwitchHolder).run {
                    // Publisher rows read colors and labels from the global ConsentConfig, not
                    // from the uiConfig and localization passed to this adapter.
                    val item = items[position]
                    val checked = items[position].isTurned ?: false
                    groupNameTv.text = item.name
                    ViewGroupUtilsApi14.setTextColor(groupNameTv, ConsentConfig.uiConfig?.paragraphFontColor)
                    ViewGroupUtilsApi14.setFont(groupNameTv, styleClass)
                    ViewGroupUtilsApi14.setRippleColor(parentSwitchLayout, ConsentConfig.uiConfig?.paragraphFontColor)
                    // The listener captures the item and the position this row had when it was
                    // bound.
                    parentSwitchLayout.setOnClickListener(PublisherItemClickListener(publisherListener, item, position))
                    // A locked item shows the always-on label whatever isTurned says; otherwise a
                    // null isTurned counts as off.
                    if (item.isLocked == true) {
                        groupSwitchLabelTv.text = ConsentConfig.langLocalization?.alwaysOn
                    } else {
                        groupSwitchLabelTv.text = if (checked) {
                            ConsentConfig.langLocalization?.on
                        } else {
                            ConsentConfig.langLocalization?.off
                        }
                    }
                    ViewGroupUtilsApi14.setTextColor(groupSwitchLabelTv, ConsentConfig.uiConfig?.paragraphFontColor)
                    ViewGroupUtilsApi14.setFont(groupSwitchLabelTv, styleClass)
                    if (groupSwitchLabelTv.compoundDrawables.isNotEmpty()) {
                        // Index 2 is the label's right-hand drawable. Only blankness is checked,
                        // so the paragraph color must be a string Color.parseColor accepts, or the
                        // call throws.
                        val drawable: Drawable? = groupSwitchLabelTv.compoundDrawables[2]
                        if (drawable != null && !ConsentConfig.uiConfig?.paragraphFontColor.isNullOrBlank()) {
                            DrawableCompat.wrap(drawable)
                                .setTint(Color.parseColor(ConsentConfig.uiConfig?.paragraphFontColor))
                        }
                    }
                }
            }
            // Types 5 and 8 bind the same way and are created from the same layout.
            5 -> ViewGroupUtilsApi14.bindGroupName(holder as GroupNameHolder, items[position], styleClass)
            6 -> {
                (holder as GroupSwitchHolder).run {
                    val item = items[position]
                    val checked = items[position].isTurned ?: false
                    val vendorIndex = consentType
                    // Custom vendors are shown without the asterisk mark
                    groupNameTv.text = if (item.isCustom == true) {
                        item.name
                    } else {
                        // Non-custom names go through the asterisk string resource, which takes
                        // the name as its format argument.
                        parentSwitchLayout.context.getString(R.string.asterisk, item.name)
                    }
                    ViewGroupUtilsApi14.setTextColor(groupNameTv, ConsentConfig.uiConfig?.paragraphFontColor)
                    ViewGroupUtilsApi14.setFont(groupNameTv, styleClass)
                    ViewGroupUtilsApi14.setRippleColor(parentSwitchLayout, ConsentConfig.uiConfig?.paragraphFontColor)
                    // Vendor clicks go to vendorListener with the item and its bind-time position.
                    parentSwitchLayout.setOnClickListener(ItemNameClickListener(vendorListener, item, position))
                    if (item.isLocked == true) {
                        groupSwitchLabelTv.text = ConsentConfig.langLocalization?.alwaysOn
                    } else {
                        // Unlocked rows show no on/off label when consentType is 97 or 99. For
                        // example, 99 with isTurned true gives an empty label, while 96 gives the
                        // on text.
                        groupSwitchLabelTv.text = if (vendorIndex != 97 && vendorIndex != 99) {
                            if (checked) {
                                ConsentConfig.langLocalization?.on
                            } else {
                                ConsentConfig.langLocalization?.off
                            }
                        } else {
                            ""
                        }
                    }
                    ViewGroupUtilsApi14.setTextColor(groupSwitchLabelTv, ConsentConfig.uiConfig?.paragraphFontColor)
                    ViewGroupUtilsApi14.setFont(groupSwitchLabelTv, styleClass)
                    if (groupSwitchLabelTv.compoundDrawables.isNotEmpty()) {
                        val drawable: Drawable? = groupSwitchLabelTv.compoundDrawables[2]
                        if (drawable != null && !ConsentConfig.uiConfig?.paragraphFontColor.isNullOrBlank()) {
                            DrawableCompat.wrap(drawable)
                                .setTint(Color.parseColor(ConsentConfig.uiConfig?.paragraphFontColor))
                        }
                    }
                }
            }
            // The explanation row uses no item data; it is bound from the context, style class and
            // ui config, with false as the last argument.
            7 -> ViewGroupUtilsApi14.bindExplanation(holder as ExplanationViewHolder, context, styleClass, uiConfig, false)
            8 -> ViewGroupUtilsApi14.bindGroupName(holder as GroupNameHolder, items[position], styleClass)
        }
    }

    /**
     * Each branch inflates with attachToRoot false, because RecyclerView adds the view itself, and
     * passes the parent so its layout params apply. The inflater comes from the adapter's context,
     * not the parent's.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {

            1 ->  {
                val inflater: LayoutInflater = LayoutInflater.from(context)
                return TitleViewHolder(
                    inflater.inflate(
                        R.layout.lr_privacy_manager_title_layout,
                        parent, false
                    )
                )
            }
            2 -> {
                val inflater: LayoutInflater = LayoutInflater.from(context)
                return PurposeDetailHolder(
                    inflater.inflate(
                        R.layout.lr_privacy_manager_purpose_switch_layout,
                        parent, false
                    )
                )
            }
            3 -> {
                val inflater: LayoutInflater = LayoutInflater.from(context)
                return ExpandableTitleHolder(
                    inflater.inflate(
                        R.layout.lr_privacy_manager_show_hide_list_layout,
                        parent, false
                    )
                )
            }

            // Types 4 and 6 share the vendor row layout but wrap it in different holders, so
            // publisher and vendor rows bind different listeners.
            4 -> {
                val inflater: LayoutInflater = LayoutInflater.from(context)
                return ParentSwitchHolder(
                    inflater.inflate(
                        R.layout.lr_privacy_manager_vendor_view_layout,
                        parent, false
                    )
                )
            }
            5 -> {
                val inflater: LayoutInflater = LayoutInflater.from(context)
                return GroupNameHolder(
                    inflater.inflate(
                        R.layout.lr_privacy_manager_our_partners_layout,
                        parent, false
                    )
                )
            }
            6 -> {
                val inflater: LayoutInflater = LayoutInflater.from(context)
                return GroupSwitchHolder(
                    inflater.inflate(
                        R.layout.lr_privacy_manager_vendor_view_layout,
                        parent, false
                    )
                )
            }
            7 -> {
                val inflater: LayoutInflater = LayoutInflater.from(context)
                return ExplanationViewHolder(
                    inflater.inflate(
                        R.layout.lr_privacy_manager_iab_layout,
                        parent, false
                    )
                )
            }
            8 -> {
                val inflater: LayoutInflater = LayoutInflater.from(context)
                return GroupNameHolder(
                    inflater.inflate(
                        R.layout.lr_privacy_manager_our_partners_layout,
                        parent, false
                    )
                )
            }
            else -> {
                // Any other type, including the 0 given for a null item type, gets an expandable
                // title holder over the switch group parent layout, and onBindViewHolder never
                // fills it.
                val inflater: LayoutInflater = LayoutInflater.from(context)
                return ExpandableTitleHolder(
                    inflater.inflate(
                        R.layout.lr_privacy_manager_switch_group_parent,
                        parent, false
                    )
                )
            }
        }
    }

}
