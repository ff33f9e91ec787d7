/*
 * Shows the details screen for one vendor, or for the publisher when the id is -5. The screen has
 * a title and description, consent and legitimate interest switches, three expandable category
 * lists and, for vendors, a device storage disclosure section. onViewCreated first builds the
 * adapters and click handlers in setupUi, then styles, localizes and wires the switches in
 * applyVariables. setData retries until the fragment has a context, then fills the lists and
 * switch states from the global ConsentConfig. The three lists feed three CategoryAdapter
 * instances, and disclosures arrive later through a callback that coordinates with a progress bar
 * and the title click handler.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ViewGroupUtilsApi14
import app.consent.ConsentConfig
import app.consent.text.fromHtml
import app.consent.ui.list.CategoryAdapter
import app.consent.ui.list.DisclosureAdapter
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.Disclosure
import com.selmemex.mobilesdk.model.Feature
import com.selmemex.mobilesdk.model.LRVendorDisclosuresCallback
import com.selmemex.mobilesdk.model.Purpose
import com.selmemex.mobilesdk.model.SpecialFeature
import com.selmemex.mobilesdk.model.SpecialPurpose
import com.selmemex.mobilesdk.model.SwitchCategory
import com.selmemex.mobilesdk.model.Vendor
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import com.selmemex.mobilesdk.ui.activity.WebViewScreen
import com.selmemex.mobilesdk.util.DurationFormatter
import java.util.Locale
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Serves as the click listener for all three CategoryAdapter instances, so one pair of callbacks
 * handles the three lists; the switch callback tells them apart by the type code each row carries.
 */
class VendorsDetailsScreen : BaseFragment(), CategoryAdapter.CategoryClickListener {

    /**
     * Rows of the first list are consent purposes with type 96, for both the publisher and a
     * vendor.
     */
    private var firstList: MutableList<SwitchCategory> = mutableListOf()
    /**
     * Rows of the second list are, for a vendor, special purposes (type 97) followed by legitimate
     * interest purposes (type 98), and for the publisher only type 98 rows. setSecondAdapterData
     * reads these types to decide whether the legitimate interest label shows.
     */
    private var secondList: MutableList<SwitchCategory> = mutableListOf()
    /**
     * Rows of the third list are features (type 99) followed by the vendor's special features
     * (type 100); the publisher gets only type 99 rows.
     */
    private var thirdList: MutableList<SwitchCategory> = mutableListOf()

    /**
     * Created in setupUi only when the fragment has a context, so every later use goes through a
     * safe call and is skipped while the adapter is still null.
     */
    private var firstAdapter: CategoryAdapter? = null
    private var secondAdapter: CategoryAdapter? = null
    private var thirdAdapter: CategoryAdapter? = null
    /**
     * Receives the list delivered by the callback in setDisclosureData and is refreshed there with
     * notifyDataSetChanged.
     */
    private var disclosureAdapter: DisclosureAdapter? = null

    /**
     * Id shown on the screen: -1 until setData runs, -5 for the publisher, otherwise a vendor id
     * looked up in ConsentConfig.vendorList. applyVariables and the switch listeners read it, so
     * they act on whatever setData stored last.
     */
    internal var itemId: Int = -1

    /**
     * False from the start of each setDisclosureData request until its callback fires; the
     * disclosure title click uses it to choose between showing the progress bar and toggling the
     * loaded content.
     */
    private var disclosureLoaded: Boolean = false

    /**
     * Last list handed to the disclosure callback, null before any load; once loaded, a null or
     * empty value makes the title click toggle the empty message instead of the list.
     */
    private var disclosuresList: List<Disclosure>? = null

    /**
     * Set to 101 only when setData shows a known vendor; otherwise it stays -1.
     */
    internal var itemType: Int = -1
    /**
     * Position passed to setData, or -1 when that position is null.
     */
    internal var itemPosition: Int = -1

    /**
     * Forwards the row's values with the order reversed relative to this method's parameters: id
     * first, then type, then position.
     */
    override fun onItemNameClicked(position: Int, type: Int, id: Int) {
        purposeVendorCallback.onItemRangeRemoved(id, type, position)
    }

    /**
     * Flips isTurned on the tapped row and pushes the whole list back to its adapter. The type
     * code picks the list and position indexes into it, so position must be within that list's
     * range. Types other than 96 to 100 are ignored.
     */
    override fun onSwitchItemClicked(position: Int, type: Int, id: Int) {
        when (type) {
            // purposes and special purposes
            96, 97 -> {
                firstList[position].isTurned = !firstList[position].isTurned
                firstAdapter?.setCategories(firstList)
            }

            // legitimate interest purposes
            98 -> {
                secondList[position].isTurned = !secondList[position].isTurned
                secondAdapter?.setCategories(secondList)
            }

            // features and special features
            99, 100 -> {
                thirdList[position].isTurned = !thirdList[position].isTurned
                thirdAdapter?.setCategories(thirdList)
            }
        }
    }

    /**
     * setupUi must run before applyVariables, because setupUi creates and attaches the adapters
     * while applyVariables only styles and wires existing views. Both find views through view,
     * which is set by the time onViewCreated is called.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        applyVariables()
    }

    /**
     * Applies colors, fonts, icons and localized text from ConsentConfig to the views, sets the
     * initial switch states and installs the switch listeners. Each block is skipped when its part
     * of ConsentConfig is null, and the whole method does nothing without a context. The
     * requireView lookups throw if there is no view, while the view? lookups are simply skipped.
     */
    fun applyVariables() {
        context?.let { context ->
            ConsentConfig.uiConfig?.run {
                // The background is recolored only when its current drawable is a
                // GradientDrawable; any other background keeps its color.
                requireView().findViewById<TextView>(R.id.tvVdDisclosureDesc).let {
                    ViewGroupUtilsApi14.setTextColor(it, paragraphFontColor)
                    (it.background?.current as? GradientDrawable)?.let { drawable ->
                        ViewGroupUtilsApi14.setShapeColor(drawable, secondaryBackgroundColor)
                    }
                }

                view?.findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)?.let {
                    (it.background?.current as? GradientDrawable)?.let { drawable ->
                        ViewGroupUtilsApi14.setShapeColor(drawable, secondaryBackgroundColor)
                    }
                }

                requireView().findViewById<TextView>(R.id.pmTitleTv).apply {
                    ViewGroupUtilsApi14.setTextColor(this, tabTitleFontColor)
                }

                view?.findViewById<TextView>(R.id.pmTitleDescTv)?.apply {
                    ViewGroupUtilsApi14.setTextColor(this, paragraphFontColor)
                }

                // backgroundColor must be a string that Color.parseColor accepts, such as #RRGGBB;
                // a null or blank value keeps the layout's own background.
                if (!backgroundColor.isNullOrBlank()) {
                    requireView().findViewById<ConstraintLayout>(R.id.pmVdParentLayout).apply {
                        setBackgroundColor(
                            Color.parseColor(
                                backgroundColor
                            )
                        )
                    }
                }

                view?.findViewById<TextView>(R.id.pmVdLegitimeInterestTv)?.apply {
                    ViewGroupUtilsApi14.setTextColor(this, paragraphFontColor)
                }

                view?.findViewById<TextView>(R.id.pmVdNameTv)?.apply {
                    ViewGroupUtilsApi14.setTextColor(this, paragraphFontColor)
                }

                view?.findViewById<TextView>(R.id.pmVdVendorConsentTv)?.apply {
                    ViewGroupUtilsApi14.setTextColor(this, paragraphFontColor)
                }

                // The left icon is chosen by dark mode before the tint step below, so the tint
                // applies to the icon set here.
                view?.findViewById<TextView>(R.id.pmVdNameTv)?.apply {
                    ViewGroupUtilsApi14.setIcons(
                        this,
                        if (ViewGroupUtilsApi14.isDarkMode(context)) "arrow_left_white" else "arrow_left",
                        "no_icon"
                    )
                }

                // compoundDrawables is ordered left, top, right, bottom, so index 0 is the left
                // icon; it is tinted only when paragraphFontColor is not blank.
                view?.findViewById<TextView>(R.id.pmVdNameTv)?.apply {
                    compoundDrawables.takeIf { !it.isNullOrEmpty() }
                        ?.let {
                            it[0]?.apply {
                                if (!paragraphFontColor.isNullOrBlank()) {
                                    DrawableCompat.wrap(this).setTint(
                                        Color.parseColor(
                                            paragraphFontColor
                                        )
                                    )
                                }
                            }
                        }

                }

                view?.findViewById<TextView>(R.id.pmPurposeExplanationText)?.apply {
                    ViewGroupUtilsApi14.setTextColor(this, paragraphFontColor)
                }

                // Each expandable title is an included layout, so its text is found by the shared
                // id tvExpandTitle inside the specific title view.
                view?.findViewById<View>(R.id.tvVdDisclosureExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.apply {
                        ViewGroupUtilsApi14.setTextColor(this, paragraphFontColor)
                    }

                view?.findViewById<View>(R.id.pmVdFirstExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.apply {
                        ViewGroupUtilsApi14.setTextColor(this, paragraphFontColor)
                    }

                view?.findViewById<View>(R.id.pmVdSecondExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.apply {
                        ViewGroupUtilsApi14.setTextColor(this, paragraphFontColor)
                    }

                view?.findViewById<View>(R.id.pmVdThirdExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.apply {
                        ViewGroupUtilsApi14.setTextColor(this, paragraphFontColor)
                    }

                // Dark mode is read once here and reused for both switches.
                val isDarkMode = ViewGroupUtilsApi14.isDarkMode(context)

                view?.findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)?.apply {
                    ViewGroupUtilsApi14.setTextColor(this, paragraphFontColor)
                }

                view?.findViewById<SwitchCompat>(R.id.svVendorConsent)?.let {
                    ViewGroupUtilsApi14.setSwitchColors(it, isDarkMode, context)
                }
                view?.findViewById<SwitchCompat>(R.id.svVendorLegitimateInterest)?.let {
                    ViewGroupUtilsApi14.setSwitchColors(it, isDarkMode, context)
                }

                // Publisher switch states are applied first and then overwritten with the vendor's
                // states when itemId matches a vendor. With itemId still -1 or -5, the publisher
                // states remain.
                setSwitchesForPublisher()
                ConsentConfig.vendorList?.vendorsList?.find { it.id == this@VendorsDetailsScreen.itemId }?.let { vendor ->
                    setSwitchesForVendor(vendor)
                }

                // Listeners are attached after the initial isChecked values are set, and each
                // checks isPressed, so only a user touch reaches the handlers, not the isChecked
                // writes in setPurposeSwitch and setLegIntSwitch. This legitimate interest handler
                // runs only when the switch is turned on; turning it off calls nothing.
                view?.findViewById<SwitchCompat>(R.id.svVendorLegitimateInterest)
                    ?.setOnCheckedChangeListener { buttonView, isChecked ->
                        if (buttonView.isPressed && isChecked) {
                            handleUIWhenVendorLegIntAccepted(itemId)
                        }
                    }
                // Runs for both on and off touches; handleUIWhenVendorConsentClicked decides what
                // each means.
                view?.findViewById<SwitchCompat>(R.id.svVendorConsent)
                    ?.setOnCheckedChangeListener { buttonView, isChecked ->
                        if (buttonView.isPressed) {
                            handleUIWhenVendorConsentClicked(itemId, isChecked)
                        }
                    }

                view?.findViewById<TextView>(R.id.pmVdViewPrivacyPolicyLink)?.apply {
                    // The policy link and the divider use the accent color instead of the
                    // paragraph color.
                    ViewGroupUtilsApi14.setTextColor(this, ConsentConfig.uiConfig?.accentFontColor)
                }
                view?.findViewById<View>(R.id.dividerView)?.apply {
                    ViewGroupUtilsApi14.setBackgroundColor(this, ConsentConfig.uiConfig?.accentFontColor)
                }
            }

            // Fills the localized labels. The explanation line passes iabExplanation through the
            // R.string.star_at_start format. Null strings become empty text, except alwaysOn,
            // which is assigned as is.
            ConsentConfig.langLocalization?.run {
                view?.findViewById<TextView>(R.id.pmPurposeExplanationText)?.text =
                    getString(
                        R.string.star_at_start,
                        iabExplanation.orEmpty()
                    )

                view?.findViewById<View>(R.id.tvVdDisclosureExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.apply {
                        text = deviceStorageDisclosure.orEmpty()
                    }

                view?.findViewById<View>(R.id.tvVdDisclosureExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.apply {
                        contentDescription = accessibilityDeviceStorageDisclosure.orEmpty()
                    }

                view?.findViewById<TextView>(R.id.tvPurposeAlwaysOn)?.apply {
                    text = alwaysOn
                    contentDescription = alwaysOn
                }

                view?.findViewById<TextView>(R.id.tvLegIntAlwaysOn)?.apply {
                    text = alwaysOn
                    contentDescription = alwaysOn
                }

                view?.findViewById<View>(R.id.pmVdFirstExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.apply {
                        text = vendorDetailsRequiringConsentFor.orEmpty()
                    }

                view?.findViewById<View>(R.id.pmVdFirstExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.apply {
                        contentDescription = accessibilityPurposesConsent.orEmpty()
                    }

                view?.findViewById<View>(R.id.pmVdSecondExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.apply {
                        text = vendorDetailsClaimingLegitimateInterestFor.orEmpty()
                    }

                view?.findViewById<View>(R.id.pmVdSecondExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.apply {
                        contentDescription = accessibilityPurposesLI.orEmpty()
                    }

                view?.findViewById<View>(R.id.pmVdThirdExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.apply {
                        text = vendorDetailsSupportingFeature.orEmpty()
                    }

                view?.findViewById<View>(R.id.pmVdThirdExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.apply {
                        contentDescription = accessibilityVendorFeatures.orEmpty()
                    }

                view?.findViewById<TextView>(R.id.pmVdVendorConsentTv)?.text =
                    consent.orEmpty()

                view?.findViewById<TextView>(R.id.pmVdLegitimeInterestTv)?.text =
                    legitimateInterest.orEmpty()

                view?.findViewById<TextView>(R.id.pmVdViewPrivacyPolicyLink)
                    ?.apply {
                        ViewGroupUtilsApi14.setText(this, viewPrivacyPolicy)
                    }

                view?.findViewById<TextView>(R.id.pmVdViewPrivacyPolicyLink)?.apply {
                    contentDescription = accessibilityPrivacyPolicy.orEmpty()
                }

                view?.findViewById<SwitchCompat>(R.id.svVendorConsent)?.apply {
                    contentDescription = accessibilityBooleanConsent.orEmpty()
                }

                view?.findViewById<SwitchCompat>(R.id.svVendorLegitimateInterest)
                    ?.apply {
                        contentDescription = accessibilityBooleanLI.orEmpty()
                    }

                view?.findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)
                    ?.apply {
                        text = deviceStorageDisclosureNote.orEmpty()
                    }
            }

            // Fonts come from globalUiConfig.androidCustomFont: bold for titles and the name,
            // semi-bold for the policy link, and regular for body text. A null custom font passes
            // null names to setFont.
            ConsentConfig.configuration?.uiConfig?.globalUiConfig?.let { globalUiConfig ->

                view?.findViewById<TextView>(R.id.pmTitleTv)?.apply {
                    ViewGroupUtilsApi14.setFont(this, globalUiConfig.androidCustomFont?.androidBoldFontName)
                }
                view?.findViewById<TextView>(R.id.pmTitleDescTv)?.apply {
                    ViewGroupUtilsApi14.setFont(this, globalUiConfig.androidCustomFont?.androidRegularFontName)
                }
                view?.findViewById<TextView>(R.id.pmVdNameTv)?.apply {
                    ViewGroupUtilsApi14.setFont(this, globalUiConfig.androidCustomFont?.androidBoldFontName)
                }
                view?.findViewById<TextView>(R.id.pmVdViewPrivacyPolicyLink)?.apply {
                    ViewGroupUtilsApi14.setFont(this, globalUiConfig.androidCustomFont?.androidSemiBoldFontName)
                }
                view?.findViewById<TextView>(R.id.pmVdVendorConsentTv)?.apply {
                    ViewGroupUtilsApi14.setFont(this, globalUiConfig.androidCustomFont?.androidRegularFontName)
                }
                view?.findViewById<TextView>(R.id.pmVdLegitimeInterestTv)?.apply {
                    ViewGroupUtilsApi14.setFont(this, globalUiConfig.androidCustomFont?.androidRegularFontName)
                }
                view?.findViewById<View>(R.id.tvVdDisclosureExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.apply {
                        ViewGroupUtilsApi14.setFont(this, globalUiConfig.androidCustomFont?.androidBoldFontName)
                    }
                view?.findViewById<View>(R.id.pmVdFirstExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.apply {
                        ViewGroupUtilsApi14.setFont(this, globalUiConfig.androidCustomFont?.androidBoldFontName)
                    }
                view?.findViewById<View>(R.id.pmVdSecondExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.apply {
                        ViewGroupUtilsApi14.setFont(this, globalUiConfig.androidCustomFont?.androidBoldFontName)
                    }
                view?.findViewById<View>(R.id.pmVdThirdExpandableTitle)
                    ?.findViewById<TextView>(R.id.tvExpandTitle)?.apply {
                        ViewGroupUtilsApi14.setFont(this, globalUiConfig.androidCustomFont?.androidBoldFontName)
                    }
                view?.findViewById<TextView>(R.id.pmPurposeExplanationText)?.apply {
                    ViewGroupUtilsApi14.setFont(this, globalUiConfig.androidCustomFont?.androidRegularFontName)
                }
                view?.findViewById<TextView>(R.id.tvPurposeAlwaysOn)?.apply {
                    ViewGroupUtilsApi14.setFont(this, globalUiConfig.androidCustomFont?.androidRegularFontName)
                }
                view?.findViewById<TextView>(R.id.tvLegIntAlwaysOn)?.apply {
                    ViewGroupUtilsApi14.setFont(this, globalUiConfig.androidCustomFont?.androidRegularFontName)
                }

                view?.findViewById<TextView>(R.id.tvVdDisclosureDesc)?.apply {
                    ViewGroupUtilsApi14.setFont(this, globalUiConfig.androidCustomFont?.androidRegularFontName)
                }

                view?.findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)
                    ?.apply {
                        ViewGroupUtilsApi14.setFont(this, globalUiConfig.androidCustomFont?.androidRegularFontName)
                    }
            }

            // Tints the disclosure progress spinner with the accent color when that color is not
            // blank.
            ConsentConfig.uiConfig?.let {
                requireView().findViewById<ProgressBar>(R.id.pbDisclosure).indeterminateDrawable?.apply {
                    if (!it.accentFontColor.isNullOrBlank()) {
                        DrawableCompat.wrap(this).setTint(
                            Color.parseColor(
                                it.accentFontColor
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Builds the three CategoryAdapter instances and the DisclosureAdapter with the same colors
     * and fonts, attaches them to their RecyclerViews with the current list contents, and installs
     * the back and expand or collapse click handlers. Adapter setup is skipped without a context,
     * but the click handlers are installed either way.
     */
    fun setupUi() {
        context?.let {
            val paragraphFontColor = ConsentConfig.uiConfig?.paragraphFontColor
            val androidCustomFont =
                ConsentConfig.configuration?.uiConfig?.globalUiConfig?.androidCustomFont
            // Missing font names become empty strings for the adapters, whereas applyVariables
            // passes possibly null names to setFont.
            val regularFont = androidCustomFont?.androidRegularFontName.orEmpty()
            val boldFont = androidCustomFont?.androidBoldFontName.orEmpty()
            firstAdapter = CategoryAdapter(
                this@VendorsDetailsScreen,
                paragraphFontColor,
                regularFontName = regularFont,
                boldFontName = boldFont
            )
            secondAdapter = CategoryAdapter(
                this@VendorsDetailsScreen,
                paragraphFontColor,
                regularFontName = regularFont,
                boldFontName = boldFont
            )
            thirdAdapter = CategoryAdapter(
                this@VendorsDetailsScreen,
                paragraphFontColor,
                regularFontName = regularFont,
                boldFontName = boldFont
            )

            // Localization and the current language are passed to the disclosure adapter once, at
            // construction.
            disclosureAdapter = DisclosureAdapter(
                paragraphFontColor,
                boldFont,
                regularFont,
                ConsentConfig.uiConfig?.secondaryBackgroundColor,
                localization = ConsentConfig.langLocalization,
                language = ConsentConfig.currentLanguage()
            )

            // Nested scrolling is disabled so each list leaves scrolling to its enclosing
            // scrolling parent, and setHasFixedSize(false) lets the list's size follow its number
            // of rows.
            view?.findViewById<RecyclerView>(R.id.rvVdDisclosure)?.apply {
                setHasFixedSize(false)
                isNestedScrollingEnabled = false
                adapter = disclosureAdapter
            }

            view?.findViewById<RecyclerView>(R.id.pmVdFirstRv)?.apply {
                adapter = firstAdapter
                setHasFixedSize(false)
                isNestedScrollingEnabled = false
            }
            firstAdapter?.setCategories(firstList)

            view?.findViewById<RecyclerView>(R.id.pmVdSecondRv)?.apply {
                adapter = secondAdapter
                setHasFixedSize(false)
                isNestedScrollingEnabled = false
            }
            secondAdapter?.setCategories(secondList)

            view?.findViewById<RecyclerView>(R.id.pmVdThirdRv)?.apply {
                adapter = thirdAdapter
                setHasFixedSize(false)
                isNestedScrollingEnabled = false
            }
            thirdAdapter?.setCategories(thirdList)
        }

        // Tapping the vendor name acts as the back button; applyVariables gives this view a left
        // arrow icon.
        requireView().findViewById<TextView>(R.id.pmVdNameTv).setOnClickListener {
            activity?.onBackPressed()
        }

        // Behavior depends on load state. Before the callback in setDisclosureData fires, a tap
        // only shows the progress bar, and the callback then opens the content. After loading, a
        // tap hides the progress bar and toggles the empty message when the list is null or empty,
        // or the list otherwise, always keeping the other one hidden.
        view?.findViewById<View>(R.id.tvVdDisclosureExpandableTitle)?.setOnClickListener {
            if (disclosureLoaded) {
                view?.findViewById<ProgressBar>(R.id.pbDisclosure)?.visibility = View.GONE

                if (disclosuresList.isNullOrEmpty()) {
                    view?.findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)
                        ?.apply {
                            visibility =
                                if (view?.findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)?.visibility == View.VISIBLE) {
                                    View.GONE
                                } else {
                                    View.VISIBLE
                                }
                        }
                    view?.findViewById<RecyclerView>(R.id.rvVdDisclosure)?.apply {
                        visibility = View.GONE
                    }
                } else {
                    view?.findViewById<RecyclerView>(R.id.rvVdDisclosure)?.apply {
                        visibility =
                            if (view?.findViewById<RecyclerView>(R.id.rvVdDisclosure)?.visibility == View.VISIBLE) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                    }

                    view?.findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)
                        ?.apply {
                            visibility = View.GONE
                        }
                }
            } else {
                view?.findViewById<ProgressBar>(R.id.pbDisclosure)?.visibility =
                    View.VISIBLE
            }
        }

        // Each expandable title toggles its list; a list that is GONE or INVISIBLE becomes
        // VISIBLE, and a VISIBLE list becomes GONE.
        view?.findViewById<View>(R.id.pmVdFirstExpandableTitle)?.setOnClickListener {
            view?.findViewById<RecyclerView>(R.id.pmVdFirstRv)?.apply {
                visibility = if (visibility == View.VISIBLE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }

        view?.findViewById<View>(R.id.pmVdSecondExpandableTitle)?.setOnClickListener {
            view?.findViewById<RecyclerView>(R.id.pmVdSecondRv)?.apply {
                visibility = if (visibility == View.VISIBLE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }

        view?.findViewById<View>(R.id.pmVdThirdExpandableTitle)?.setOnClickListener {
            view?.findViewById<RecyclerView>(R.id.pmVdThirdRv)?.apply {
                visibility = if (visibility == View.VISIBLE) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }
    }

    /**
     * Applies one visibility to the disclosure list, title, description and empty message
     * together. setData passes GONE to remove the whole section for the publisher and for vendors
     * lacking disclosure data. The progress bar is not touched.
     */
    fun toggleDisclosure(visibility: Int) {
        view?.findViewById<RecyclerView>(R.id.rvVdDisclosure)?.visibility = visibility
        view?.findViewById<View>(R.id.tvVdDisclosureExpandableTitle)?.visibility =
            visibility
        view?.findViewById<TextView>(R.id.tvVdDisclosureDesc)?.apply {
            this.visibility = visibility
        }
        view?.findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)?.apply {
            this.visibility = visibility
        }
    }

    /**
     * Entry point for showing an item. Without a context, it reposts itself through a new Handler
     * every 100 ms until the fragment is attached, so calls made before attachment are carried out
     * later with the same arguments. itemId -5 shows the publisher, and any other id is looked up
     * as a vendor.
     */
    fun setData(itemId: Int, position: Int?) {
        if (context == null) {
            Handler().postDelayed({
                setData(itemId, position)
            }, 100)
            return
        }

        this.itemId = itemId
        this.itemPosition = position ?: -1

        // -5 stands for the publisher itself
        if (itemId == -5) {
            // The publisher has no disclosures, so the whole disclosure section is hidden.
            toggleDisclosure(View.GONE)
            ConsentConfig.langLocalization?.run {
                view?.findViewById<TextView>(R.id.pmTitleTv)?.apply {
                    text = publisherDetailsTitle.orEmpty()
                }
                view?.findViewById<TextView>(R.id.pmTitleDescTv)?.apply {
                    // Without a publisher description, the text is the R.string.html_break_point
                    // resource followed by legitimateInterestNote, parsed as HTML;
                    // LinkMovementMethod makes any links in it tappable.
                    text = fromHtml(
                        publisherDetailsDescription
                            ?: (StringBuilder().append(getString(R.string.html_break_point))
                                .append(legitimateInterestNote).toString())
                    )
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }

            // Publisher name and policy come from consentDataConfig.publisher, and passing true
            // for isCustom shows the name without the asterisk format.
            ConsentConfig.configuration?.consentDataConfig?.publisher?.let {
                setNameAndPolicy(it.name.orEmpty(), true, it.policyUrl)
            }

            // Switches are set before the lists, so the consent and legitimate interest labels end
            // up following list emptiness through setFirstAdapterData and setSecondAdapterData.
            setSwitchesForPublisher()
            prepareListsForPublisher()
        } else {
            // An unknown vendor id still updates the title and description, but leaves the name,
            // lists and switches as they were.
            val vendor = ConsentConfig.vendorList?.vendorsList?.find { it.id == itemId }
            ConsentConfig.langLocalization?.run {
                view?.findViewById<TextView>(R.id.pmTitleTv)?.apply {
                    text = vendorsDetailsTitle.orEmpty()
                }
                view?.findViewById<TextView>(R.id.pmTitleDescTv)?.apply {
                    text = fromHtml(
                        vendorsDetailsDescription
                            ?: (StringBuilder().append(getString(R.string.html_break_point))
                                .append(legitimateInterestNote).toString())
                    )
                    movementMethod = LinkMovementMethod.getInstance()
                }
                // The disclosure section shows only when both cookieMaxAgeSeconds and
                // usesNonCookieAccess are present; a vendor missing either, or an unknown vendor,
                // has the section hidden.
                if (vendor?.cookieMaxAgeSeconds != null && vendor.usesNonCookieAccess != null) {
                    setDisclosureDescription(vendor, this)
                    setDisclosureData(vendor)
                } else {
                    toggleDisclosure(View.GONE)
                }
            }

            vendor?.run {
                setNameAndPolicy(name, isCustom, policyUrl)
                // Lists are built before setSwitchesForVendor, so the consent and legitimate
                // interest labels end up following the switch visibility flags rather than list
                // emptiness.
                prepareFirstList(itemId)
                prepareSecondList(itemId)
                prepareThirdList(itemId)

                itemType = 101

                ConsentConfig.consentedVendors.contains(itemId)
                setSwitchesForVendor(vendor)
            }
        }
    }

    /**
     * Builds the storage summary from the localized usesNonCookieAccess text for true or false,
     * where null counts as true, followed by a space. For a positive max age, it then adds a line
     * break, the localized cookieMaxAgeSeconds label, a space, the duration formatted for the
     * current language, and a period. For example, an age of 3600 appends the label and the
     * formatted 3600 seconds, while 0 or a negative age adds nothing after the space.
     */
    fun setDisclosureDescription(vendor: Vendor?, localization: LangLocalization) {
        requireView().findViewById<TextView>(R.id.tvVdDisclosureDesc).apply {
            visibility = View.VISIBLE
            val locale = Locale.forLanguageTag(ConsentConfig.currentLanguage())
            val age = vendor?.cookieMaxAgeSeconds ?: 0L
            val maxAgeSeconds = when {
                age > 0 -> {
                    StringBuilder()
                        .append('\n')
                        .append(localization.cookieMaxAgeSeconds)
                        .append(' ')
                        .append(DurationFormatter(locale).formatDuration(age))
                        .append('.')
                        .toString()
                }
                else -> ""
            }

            val usesNonCookieAccess = if (vendor?.usesNonCookieAccess != false) {
                localization.usesNonCookieAccessTrue
            } else {
                localization.usesNonCookieAccessFalse
            }

            text = StringBuilder()
                .append(usesNonCookieAccess)
                .append(' ')
                .append(maxAgeSeconds)
                .toString()
        }
    }

    /**
     * Resets the disclosure section and starts an asynchronous load. The title shows only when the
     * vendor has a non-blank deviceStorageDisclosureUrl, and the list and empty message start
     * hidden. disclosureLoaded is cleared before the request, so taps made while waiting only show
     * the progress bar.
     */
    fun setDisclosureData(vendor: Vendor?) {
        requireView().findViewById<View>(R.id.tvVdDisclosureExpandableTitle).visibility =
            if (vendor?.deviceStorageDisclosureUrl.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }

        requireView().findViewById<RecyclerView>(R.id.rvVdDisclosure).apply {
            visibility = View.GONE
        }
        view?.findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)?.apply {
            visibility = View.GONE
        }

        disclosureLoaded = false

        vendor?.getDisclosures(object : LRVendorDisclosuresCallback {
            override fun invoke(disclosures: List<Disclosure>) {
                disclosureLoaded = true
                disclosuresList = disclosures

                // A visible progress bar, as left by a title tap before loading, is completed
                // here: the bar is hidden and the list, which setDisclosureData left GONE, is
                // opened. If the bar is hidden, the content stays closed until the next tap.
                if (disclosures.isNotEmpty()) {
                    view?.findViewById<ProgressBar>(R.id.pbDisclosure)?.apply {
                        if (visibility == View.VISIBLE) {
                            visibility = View.GONE
                            view?.findViewById<RecyclerView>(R.id.rvVdDisclosure)?.apply {
                                visibility =
                                    if (view?.findViewById<RecyclerView>(R.id.rvVdDisclosure)?.visibility == View.VISIBLE) {
                                        View.GONE
                                    } else {
                                        View.VISIBLE
                                    }
                            }
                            view?.findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)
                                ?.apply {
                                    visibility = View.GONE
                                }
                        }
                    }

                    // If list is loaded, update content.
                    disclosureAdapter?.run {
                        // The adapter's contents are replaced whether or not the list is open, so
                        // a later tap shows the current data.
                        this.disclosures = disclosures
                        notifyDataSetChanged()
                    }
                } else {
                    // An empty result gets the same hand-off, but the empty message opens instead
                    // of the list.
                    view?.findViewById<ProgressBar>(R.id.pbDisclosure)?.apply {
                        if (visibility == View.VISIBLE) {
                            visibility = View.GONE
                            view?.findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)
                                ?.apply {
                                    visibility =
                                        if (view?.findViewById<TextView>(R.id.tvVdDisclosureEmptyListMessage)?.visibility == View.VISIBLE) {
                                            View.GONE
                                        } else {
                                            View.VISIBLE
                                        }
                                }
                            view?.findViewById<RecyclerView>(R.id.rvVdDisclosure)?.apply {
                                visibility = View.GONE
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Builds the three publisher lists: vendor list purposes whose ids are in
     * publisherConfiguration.purposes (type 96), those in legIntPurposes (type 98), and features
     * in publisherConfiguration.features (type 99). A null or empty id list gives an empty list,
     * and the matching title is hidden. Purpose rows are locked when their id is in the
     * publisher's lockedPurposes, and their fifth constructor argument is always true. The method
     * returns at once without a context.
     */
    fun prepareListsForPublisher() {
        if (context == null) return
        val purposesList =
            ConsentConfig.vendorList?.purposesList?.filter {
                ConsentConfig.publisherConfiguration?.purposes.let { purposes ->
                    !purposes.isNullOrEmpty() && purposes.contains(
                        it.id
                    )
                }
            }?.map { purpose ->
                val lockedPurpose =
                    ConsentConfig.configuration?.consentDataConfig?.publisher?.lockedPurposes?.contains(
                        purpose.id
                    ) ?: false
                // For example, purpose 3, listed in the publisher purposes and in
                // consentedPurposes but not locked, becomes a type 96 row with its translated
                // name, its icon, true as the fourth argument and isLocked false.
                SwitchCategory(
                    purpose.id,
                    purpose.getTranslated(ConsentConfig.currentLanguage()).name ?: "",
                    Purpose.Icons.getIconById(purpose.id),
                    ConsentConfig.consentedPurposes.contains(purpose.id),
                    true,
                    96,
                    isLocked = lockedPurpose
                )
            }?.toMutableList() ?: mutableListOf()

        firstList = purposesList.toMutableList()
        setFirstAdapterData()

        val legIntPurposeList =
            ConsentConfig.vendorList?.purposesList?.filter {
                ConsentConfig.publisherConfiguration?.legIntPurposes.let { purposes ->
                    !purposes.isNullOrEmpty() && purposes.contains(
                        it.id
                    )
                }
            }?.map { purpose ->
                val lockedLegIntPurpose =
                    ConsentConfig.configuration?.consentDataConfig?.publisher?.lockedPurposes?.contains(
                        purpose.id
                    ) ?: false
                SwitchCategory(
                    purpose.id,
                    purpose.getTranslated(ConsentConfig.currentLanguage()).name ?: "",
                    Purpose.Icons.getIconById(purpose.id),
                    ConsentConfig.legIntAccepted.contains(purpose.id),
                    true,
                    98,
                    isLocked = lockedLegIntPurpose
                )
            }?.toMutableList() ?: mutableListOf()

        secondList = legIntPurposeList.toMutableList()
        setSecondAdapterData()

        val featuresList =
            ConsentConfig.vendorList?.featuresList?.filter {
                ConsentConfig.publisherConfiguration?.features.let { features ->
                    !features.isNullOrEmpty() && features.contains(
                        it.id
                    )
                }
            }?.map { feature ->
                SwitchCategory(
                    feature.id,
                    feature.getTranslated(ConsentConfig.currentLanguage()).name ?: "",
                    Feature.Icons.getIconById(feature.id),
                    false,
                    false,
                    99
                )
            }?.toMutableList() ?: mutableListOf()

        thirdList = featuresList.toMutableList()
        setThirdAdapterData()
    }

    /**
     * Builds the first list from the vendor list purposes that vendor id declares in purposes,
     * each with type 96. A purpose is locked when lockedPurposesPerVendor has an entry for this
     * vendor whose purposes include it, and the fifth argument is the inverse of that lock. An
     * unknown vendor gives an empty list. For example, vendor purposes [1,4] with locked [4] give
     * two rows, and row 4 is locked with false as its fifth argument.
     */
    fun prepareFirstList(id: Int) {
        val vendorsObject = ConsentConfig.vendorList?.vendorsList?.find { it.id == id }
        val purposesList =
            ConsentConfig.vendorList?.purposesList?.filter {
                vendorsObject?.purposes?.let { purposes ->
                    purposes.isNotEmpty() && purposes.contains(
                        it.id
                    )
                } == true
            }?.map { purpose ->
                val lockedPurpose = ConsentConfig.configuration?.consentDataConfig?.lockedPurposesPerVendor?.find { it.vendorId == id }?.purposes?.contains(purpose.id) ?: false
                SwitchCategory(
                    purpose.id,
                    purpose.getTranslated(ConsentConfig.currentLanguage()).name ?: "",
                    Purpose.Icons.getIconById(purpose.id),
                    ConsentConfig.consentedPurposes.contains(purpose.id),
                    !lockedPurpose,
                    96,
                    isLocked = lockedPurpose
                )
            }?.toMutableList() ?: mutableListOf()

        firstList = purposesList.toMutableList()
        setFirstAdapterData()
    }

    /**
     * Clears and refills the second list in place. Special purposes the vendor declares come first
     * (type 97, fourth and fifth arguments false). Its legitimate interest purposes follow (type
     * 98), using the same per-vendor lock rule as prepareFirstList and taking the fourth argument
     * from ConsentConfig.legIntAccepted.
     */
    fun prepareSecondList(id: Int) {
        val vendorsObject = ConsentConfig.vendorList?.vendorsList?.find { it.id == id }

        secondList.clear()

        val specialPurposeList =
            ConsentConfig.vendorList?.specialPurposesList?.filter {
                vendorsObject?.specialPurposes?.let { purposes ->
                    purposes.isNotEmpty() && purposes.contains(
                        it.id
                    )
                } == true
            }?.map { purpose ->
                SwitchCategory(
                    purpose.id,
                    purpose.getTranslated(ConsentConfig.currentLanguage()).name ?: "",
                    SpecialPurpose.Icons.getIconById(purpose.id),
                    false,
                    false,
                    97
                )
            }?.toMutableList() ?: mutableListOf()

        secondList.addAll(specialPurposeList)

        val legIntPurposeList =
            ConsentConfig.vendorList?.purposesList?.filter {
                vendorsObject?.legIntPurposes?.let { purposes ->
                    purposes.isNotEmpty() && purposes.contains(
                        it.id
                    )
                } == true
            }?.map { purpose ->
                val lockedPurposes = ConsentConfig.configuration?.consentDataConfig?.lockedPurposesPerVendor?.find { it.vendorId == id }?.purposes?.contains(purpose.id) ?: false
                SwitchCategory(
                    purpose.id,
                    purpose.getTranslated(ConsentConfig.currentLanguage()).name ?: "",
                    Purpose.Icons.getIconById(purpose.id),
                    ConsentConfig.legIntAccepted.contains(purpose.id),
                    !lockedPurposes,
                    98,
                    isLocked = lockedPurposes
                )
            }?.toMutableList() ?: mutableListOf()

        secondList.addAll(legIntPurposeList)
        setSecondAdapterData()
    }

    /**
     * Clears and refills the third list with the vendor's features (type 99, both flags false),
     * then its special features (type 100), whose fourth argument comes from
     * consentedSpecialFeatures and whose fifth argument is true.
     */
    fun prepareThirdList(id: Int) {
        val vendorsObject = ConsentConfig.vendorList?.vendorsList?.find { it.id == id }

        thirdList.clear()

        val featuresList =
            ConsentConfig.vendorList?.featuresList?.filter {
                vendorsObject?.features?.let { features ->
                    features.isNotEmpty() && features.contains(
                        it.id
                    )
                } == true
            }?.map { feature ->
                SwitchCategory(
                    feature.id,
                    feature.getTranslated(ConsentConfig.currentLanguage()).name ?: "",
                    Feature.Icons.getIconById(feature.id),
                    false,
                    false,
                    99
                )
            }?.toMutableList() ?: mutableListOf()

        thirdList.addAll(featuresList)

        val specialFeaturesList =
            ConsentConfig.vendorList?.specialFeaturesList?.filter {
                vendorsObject?.specialFeatures?.let { features ->
                    features.isNotEmpty() && features.contains(
                        it.id
                    )
                } == true
            }?.map { feature ->
                SwitchCategory(
                    feature.id,
                    feature.getTranslated(ConsentConfig.currentLanguage()).name ?: "",
                    SpecialFeature.Icons.getIconById(feature.id),
                    ConsentConfig.consentedSpecialFeatures.contains(feature.id),
                    true,
                    100
                )
            }?.toMutableList() ?: mutableListOf()

        thirdList.addAll(specialFeaturesList)
        setThirdAdapterData()
    }

    /**
     * An empty first list hides the first title and the consent label; setPurposeSwitch may set
     * the label's visibility again afterwards.
     */
    fun setFirstAdapterData() {
        firstList.let {
            val visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            view?.findViewById<View>(R.id.pmVdFirstExpandableTitle)?.apply {
                this.visibility = visibility
            }
            view?.findViewById<TextView>(R.id.pmVdVendorConsentTv)?.apply {
                this.visibility = visibility
            }
        }
        firstAdapter?.setCategories(firstList)
    }

    /**
     * An empty second list hides the title and the legitimate interest label. Otherwise the title
     * shows, and the label shows only when at least one type 98 row exists, so a vendor with only
     * special purposes keeps the label hidden.
     */
    fun setSecondAdapterData() {
        if (secondList.isNullOrEmpty()) {
            view?.findViewById<TextView>(R.id.pmVdLegitimeInterestTv)?.let {
                it.visibility =
                    View.GONE
            }
            view?.findViewById<View>(R.id.pmVdSecondExpandableTitle)?.apply {
                visibility = View.GONE
            }
        } else {
            if (secondList.any { it.type == 98 }) {
                view?.findViewById<TextView>(R.id.pmVdLegitimeInterestTv)?.let {
                    it.visibility =
                        View.VISIBLE
                }
            } else {
                view?.findViewById<TextView>(R.id.pmVdLegitimeInterestTv)?.let {
                    it.visibility =
                        View.GONE
                }
            }
            view?.findViewById<View>(R.id.pmVdSecondExpandableTitle)?.apply {
                visibility = View.VISIBLE
            }
        }
        secondAdapter?.setCategories(secondList)
    }

    /**
     * Only the title depends on emptiness here; no label is involved.
     */
    fun setThirdAdapterData() {
        thirdList.let { thirdList ->
            view?.findViewById<View>(R.id.pmVdThirdExpandableTitle)?.apply {
                visibility = if (thirdList.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }
        }

        thirdAdapter?.setCategories(thirdList)
    }

    /**
     * Derives the switch states for one vendor. Switch visibility comes from
     * ConsentConfig.hasPurposes and hasLegIntPurposes, and the purpose always-on flag comes from
     * isVendorLockedToPurposes. Checked states are read from consentedVendors and legIntVendors
     * keyed by itemId.
     */
    fun setSwitchesForVendor(vendor: Vendor) {
        val visibilityPurposeSwitch = ConsentConfig.hasPurposes(vendor)
        val visibilityLegIntSwitch = ConsentConfig.hasLegIntPurposes(vendor)
        val vendorEnabled = ConsentConfig.isVendorLockedToPurposes(vendor.id)
        val vendorId = vendor.id
        val vendorObject = ConsentConfig.vendorList?.vendorsList?.find { it.id == vendorId }

        val lockedObjects = ConsentConfig.configuration?.consentDataConfig?.lockedPurposesPerVendor?.find{ it.vendorId == vendorId }?.purposes?.toList() ?: emptyList()

        // Legitimate interest is always on only when the vendor has legitimate interest purposes
        // and every one of them is in its locked set. For example, legIntPurposes [2,7] with
        // locked [2,7,9] gives true, locked [2] gives false, and a vendor with no locked entry
        // gives false.
        val legIntAlwaysOn = !vendorObject?.legIntPurposes.isNullOrEmpty()
            && lockedObjects.isNotEmpty()
            && lockedObjects.containsAll(vendorObject?.legIntPurposes.orEmpty())

        val isConsentGranted = ConsentConfig.consentedVendors.contains(itemId)
        val isLIAllowed =  ConsentConfig.legIntVendors.contains(itemId)

        setPurposeSwitch(isConsentGranted, visibilityPurposeSwitch, vendorEnabled)
        setLegIntSwitch(
            isLIAllowed,
            visibilityLegIntSwitch, legIntAlwaysOn
        )
    }

    /**
     * Applies the same derivation to the publisher, with one locked list from
     * publisherConfiguration shared by both checks and the checked states read from purposeConsent
     * and legIntConsent.
     */
    fun setSwitchesForPublisher() {
        val visibilityPurposeSwitch = ConsentConfig.hasPublisherPurposes()
        val visibilityLegIntSwitch = ConsentConfig.hasPublisherLegIntPurposes()
        val publisherLockedPurposes = ConsentConfig.publisherConfiguration?.lockedPurposes ?: emptyList()
        // For example, purposes [1,2] with locked [1,2,3] make the purpose switch always on, while
        // an empty purposes list never does.
        val purposeAlwaysOn = !ConsentConfig.publisherConfiguration?.purposes.isNullOrEmpty()
            && publisherLockedPurposes.isNotEmpty()
            && publisherLockedPurposes.containsAll(ConsentConfig.publisherConfiguration?.purposes.orEmpty())

        val legIntAlwaysOn = !ConsentConfig.publisherConfiguration?.legIntPurposes.isNullOrEmpty()
            && publisherLockedPurposes.isNotEmpty()
            && publisherLockedPurposes.containsAll(ConsentConfig.publisherConfiguration?.legIntPurposes.orEmpty())

        val purposeConsent = ConsentConfig.purposeConsent
        val legIntConsent = ConsentConfig.legIntConsent
        setPurposeSwitch(purposeConsent, visibilityPurposeSwitch, purposeAlwaysOn)
        setLegIntSwitch(legIntConsent, visibilityLegIntSwitch, legIntAlwaysOn)
    }

    /**
     * The label follows visibilityPurposeSwitch. When alwaysOn is true, the switch is hidden and
     * the always-on text shown, even if the visibility flag is false. Otherwise the switch takes
     * isOn and the visibility flag, and the always-on text is hidden.
     */
    fun setPurposeSwitch(isOn: Boolean, visibilityPurposeSwitch: Boolean, alwaysOn: Boolean) {
        val visibility =
            if (visibilityPurposeSwitch) {
                View.VISIBLE
            } else {
                View.GONE
            }

        view?.findViewById<TextView>(R.id.pmVdVendorConsentTv)?.apply {
            this.visibility = visibility
        }

        if (alwaysOn) {
            view?.findViewById<SwitchCompat>(R.id.svVendorConsent)?.apply {
                this.visibility = View.GONE
            }

            view?.findViewById<TextView>(R.id.tvPurposeAlwaysOn)?.apply {
                this.visibility = View.VISIBLE
            }
        } else {
            view?.findViewById<SwitchCompat>(R.id.svVendorConsent)?.apply {
                isChecked = isOn
                this.visibility = visibility
            }

            view?.findViewById<TextView>(R.id.tvPurposeAlwaysOn)?.apply {
                this.visibility = View.GONE
            }
        }
    }

    /**
     * Follows the same rules as setPurposeSwitch, applied to the legitimate interest label, switch
     * and always-on text.
     */
    fun setLegIntSwitch(isOn: Boolean, visibilityLegIntSwitch: Boolean, alwaysOn: Boolean) {
        val visibility =
            if (visibilityLegIntSwitch) {
                View.VISIBLE
            } else {
                View.GONE
            }

        view?.findViewById<TextView>(R.id.pmVdLegitimeInterestTv)?.apply {
            this.visibility = visibility
        }

        if (alwaysOn) {
            view?.findViewById<SwitchCompat>(R.id.svVendorLegitimateInterest)?.apply {
                this.visibility = View.GONE
            }

            view?.findViewById<TextView>(R.id.tvLegIntAlwaysOn)?.apply {
                this.visibility = View.VISIBLE
            }
        } else {
            view?.findViewById<SwitchCompat>(R.id.svVendorLegitimateInterest)?.apply {
                this.visibility = visibility
                isChecked = isOn
            }

            view?.findViewById<TextView>(R.id.tvLegIntAlwaysOn)?.apply {
                this.visibility = View.GONE
            }
        }
    }

    /**
     * Custom vendors and the publisher show the name as is, while other vendors get it through the
     * R.string.asterisk format. The policy link opens WebViewScreen with policyUrl under the extra
     * key privacy_url, even when policyUrl is null, and each call replaces the previous click
     * listener.
     */
    fun setNameAndPolicy(name: String?, isCustom: Boolean, policyUrl: String?) {
        view?.findViewById<TextView>(R.id.pmVdNameTv)?.apply {
            text = if (isCustom) {
                name
            } else {
                getString(R.string.asterisk, name)
            }

            contentDescription = ConsentConfig.langLocalization?.accessibilityBack.orEmpty()
        }

        view?.findViewById<TextView>(R.id.pmVdViewPrivacyPolicyLink)?.apply {
            setOnClickListener {
                val intent = Intent(activity, WebViewScreen::class.java)
                intent.putExtra("privacy_url", policyUrl)
                startActivity(intent)
            }
        }
    }

    /**
     * Only an on touch calls notifyVendorAccepted on the hosting ParentHomeScreen. Both on and off
     * touches reach onVendorAcceptedNotifyVendorListScreen when the front fragment is a
     * ManagePreferencesScreen. Nothing happens when the activity is of another type.
     */
    fun handleUIWhenVendorConsentClicked(id: Int, enabled: Boolean) {
        if (enabled) {
            (activity as? ParentHomeScreen)?.notifyVendorAccepted(id)
        }
        (activity as? ParentHomeScreen)?.fragNavController?.currentFrag?.let { currentFragment ->
            (currentFragment as? ManagePreferencesScreen)?.onVendorAcceptedNotifyVendorListScreen(
                id
            )
        }
    }

    /**
     * Adds to the shared ConsentConfig.legIntAccepted the ids of the publisher's (id -5) or the
     * vendor's legitimate interest purposes, keeping only ids found in the vendor list's
     * purposesList. Nothing is removed here, and the displayed lists are not rebuilt by this
     * method.
     */
    fun handleUIWhenVendorLegIntAccepted(id: Int) {
        if (id == -5) {
            ConsentConfig.publisherConfiguration?.legIntPurposes?.forEach { purposeId ->
                ConsentConfig.vendorList?.purposesList?.find { it.id == purposeId }?.let { purpose ->
                    ConsentConfig.legIntAccepted.add(purpose.id)
                }
            }
        } else {
            ConsentConfig.vendorList?.vendorsList?.find { it.id == id }?.legIntPurposes?.forEach { purposeId ->
                ConsentConfig.vendorList?.purposesList?.find { it.id == purposeId }?.let { purpose ->
                    ConsentConfig.legIntAccepted.add(purpose.id)
                }
            }
        }
    }

    /**
     * Returns the layout resource this fragment supplies through the layout property it overrides
     * from BaseFragment.
     */
    override val layout: Int get() {
        return R.layout.lr_privacy_manager_fragment_vendors_details
    }
}
