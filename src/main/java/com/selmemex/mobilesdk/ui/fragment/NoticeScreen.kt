/*
 * Builds the privacy notice's root screen. When the view is created, it styles the header from
 * ConsentConfig and then fills a RecyclerView with Category rows. Rows come from stacks,
 * non-stacked purposes and special features, in either vendor-list order or a configured order,
 * followed by topics flagged for the notice. Every value is read from the shared ConsentConfig
 * object when the view is created, so the screen shows only what that object holds then. Item
 * clicks are passed on to purposeVendorCallback.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ViewGroupUtilsApi14

import app.text.startSb
import app.consent.ConsentConfig
import app.consent.text.fromHtml
import app.consent.ui.list.AuditAdapter

import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.Category
import com.selmemex.mobilesdk.model.Description
import com.selmemex.mobilesdk.model.Stack
import com.selmemex.mobilesdk.data.ConsentDataStore
import com.selmemex.mobilesdk.util.UiResourceMaps

/**
 * Represents the root screen of the UI with the list of purposes and stacks to be displayed
 */
internal class NoticeScreen : BaseFragment(), AuditAdapter.ItemClickListener {
    /**
     * Stays null until setupUi runs with a context, and is replaced by a new adapter on each
     * setupUi call.
     */
    var adapter: AuditAdapter? = null

    override val layout: Int get() = R.layout.lr_privacy_manager_fragment_home

    /**
     * Applies the colours, texts and fonts defined in the config to the corresponding UI elements
     */
    fun applyVariables() {

        // Each lookup goes through the nullable view, so calling this before the view exists or
        // after it is destroyed changes nothing.
        view?.findViewById<ConstraintLayout>(R.id.privacyManagerParentLayout)?.let {
            ViewGroupUtilsApi14.setBackgroundColor(it, ConsentConfig.uiConfig?.backgroundColor)
        }
        view?.findViewById<TextView>(R.id.pmTitleTv)?.let {
            ViewGroupUtilsApi14.setTextColor(it, ConsentConfig.uiConfig?.tabTitleFontColor)
        }
        view?.findViewById<TextView>(R.id.pmTitleDescTv)?.let {
            ViewGroupUtilsApi14.setTextColor(it, ConsentConfig.uiConfig?.paragraphFontColor)
        }
        // The title falls back to an empty string when no localization is loaded.
        view?.findViewById<TextView>(R.id.pmTitleTv)?.text =
            ConsentConfig.langLocalization?.introTitle ?: ""

        // The description joins three parts: the intro, an elaboration text chosen by
        // resurfacingElaboration and placed after a space, and the disclosure intro after an HTML
        // break. For example, "toggle" with menu text M gives intro + " M". Any other or missing
        // value adds nothing.
        val description = StringBuilder()
            .append(ConsentConfig.langLocalization?.introDescription ?: "")
            .append(
                when (ConsentConfig.configuration?.noticeConfig?.resurfacingElaboration ?: "") {
                    "noToggle" -> " ".startSb().append(ConsentConfig.langLocalization?.resurfacingElaborationNoToggle)
                        .toString()
                    "toggle" -> " ".startSb().append(ConsentConfig.langLocalization?.resurfacingElaborationMenu)
                        .toString()
                    "custom" -> " ".startSb().append(ConsentConfig.langLocalization?.customResurfacingElaboration)
                        .toString()
                    else -> ""
                }
            )
            .append(
                ConsentConfig.langLocalization?.disclosureIntro
                    ?.takeIf { shouldShowDisclosureIntro(it) }
                    ?.let { "${getString(R.string.html_break_point)}$it" }
                    ?: ""
            ).toString()
        // The text is parsed as HTML so that the break point and any links in the localized
        // strings render.
        view?.findViewById<TextView>(R.id.pmTitleDescTv)?.text =
            fromHtml(description)

        // LinkMovementMethod makes the links in the parsed description respond to taps.
        view?.findViewById<TextView>(R.id.pmTitleDescTv)?.movementMethod =
            LinkMovementMethod.getInstance()

        val locale = ConsentConfig.configuration?.defaultLocale.toString()
        val globalUiConfig = ConsentConfig.configuration?.uiConfig?.globalUiConfig
        // Fonts are applied only when a global UI config exists. A missing font name is passed as
        // an empty string.
        if (globalUiConfig != null) {
            view?.findViewById<TextView>(R.id.pmTitleTv)?.let {
                ViewGroupUtilsApi14.setFont(it, globalUiConfig.androidCustomFont?.androidBoldFontName ?: "")
            }
            view?.findViewById<TextView>(R.id.pmTitleDescTv)?.let {
                ViewGroupUtilsApi14.setFont(it, globalUiConfig.androidCustomFont?.androidRegularFontName ?: "")
            }
        }
    }

    /**
     * This function returns the boolean value depending on the existence of purposes
     * or special features in the list
     *
     * @return Boolean
     */
    fun doesHaveDetailsOnNoticeScreen(): Boolean {
        // Returns true when there is any special feature, more than one purpose, or exactly one
        // purpose whose id is not 1. For example, purposes [1] with no features gives false,
        // purposes [3] gives true, and an empty or missing vendor list gives false.
        val purposes = ConsentConfig.vendorList?.purposesList
        val specialFeature = ConsentConfig.vendorList?.specialFeaturesList

        if ((specialFeature?.size ?: 0) > 0 || (purposes?.size ?: 0) > 1) {
            return true
        }

        if ((purposes?.size ?: 0) == 1) {
            val purpose = ConsentConfig.vendorList?.purposesList?.firstOrNull()
            if (purpose != null) {
                if (purpose.id != 1) return true
            }
        }

        return false
    }

    /**
     * Returns whether the disclosure intro should be shown: it is not blank, the disclosure
     * is not hidden in the config and there are details available on the notice screen.
     *
     * @param disclosureIntro String
     * @return Boolean
     */
    fun shouldShowDisclosureIntro(disclosureIntro: String?): Boolean =
        !disclosureIntro.isNullOrBlank()
                && ConsentConfig.configuration?.disclosure?.hide != true
                && doesHaveDetailsOnNoticeScreen()

    /**
     * Adds a category for the stack, holding its purposes and special features, to the list
     *
     * @param stack
     * @param list
     */
    fun addStackDetailsToList(stack: Stack?, list: MutableList<Category>) {
        // A null stack yields an empty child list, so nothing is added. Purposes must belong to
        // the stack and pass hasPurpose and isPurposeVisible. Special features need only belong to
        // the stack. Children follow vendor-list order, with all purposes before all special
        // features.
        val stackDetailsList: MutableList<Category> = (stack?.let { currentStack ->
            val locale = ConsentConfig.currentLanguage()
            val purposesList: List<Category> = ConsentConfig.vendorList?.purposesList?.filter { purpose ->
                currentStack.purposes?.contains(purpose.id) ?: false
            }?.filter { purpose ->
                ConsentConfig.hasPurpose(purpose.id) && ConsentConfig.isPurposeVisible(
                    purpose
                )
            }?.map { Category(it.getTranslated(locale).name.orEmpty(), 0, listOf(Description(it.getTranslated(ConsentConfig.currentLanguage()).description, "")), null, false, false, true, null) } ?: listOf()

            val specialFeaturesList: List<Category> = ConsentConfig.vendorList?.specialFeaturesList?.filter { feature ->
                currentStack.specialFeatures?.contains(feature.id) ?: false
            }?.filter { feature ->
                ConsentConfig.vendorList?.specialFeaturesList?.find { sfDetail -> sfDetail.id == feature.id } != null
            }?.map {
                // The name and the description are both translated with the current language.
                Category(it.getTranslated(locale).name.orEmpty(), 0, listOf(Description(it.getTranslated(locale).description, "")), null, false, false, true, null)
            } ?: listOf()

            purposesList + specialFeaturesList
        } ?: mutableListOf()).toMutableList()

        // Only a stack with at least one remaining child becomes a row, and that row carries its
        // children as the nested list.
        if (stackDetailsList.isNotEmpty()) list.add(
            Category(
                stack?.getTranslated(ConsentConfig.currentLanguage())?.name.orEmpty(),
                0,
                listOf(Description(stack?.getTranslated(ConsentConfig.currentLanguage())?.description, "")),
                null,
                false,
                false,
                true,
                stackDetailsList
            )
        )
    }

    /**
     * This function will setup all the details from the stacks and purposes to home page
     */
    fun setupUi() {
        val list : MutableList<Category> = mutableListOf()
        context?.let {
            // The hide flag must be exactly false. A missing disclosure config skips stacks,
            // purposes and features altogether, but topics are still added below.
            if (ConsentConfig.configuration?.disclosure?.hide == false) {
                // With no configured order, rows are added as all stacks first, then non-stacked
                // purposes, then non-stacked special features.
                if (ConsentConfig.configuration?.disclosure?.stacksAndPurposesOrder.isNullOrEmpty()) {
                    ConsentConfig.vendorList?.stacksList?.forEach { stack ->
                        addStackDetailsToList(stack, list)
                    }

                    val locale = ConsentConfig.currentLanguage()

                    // Non stacked purposes
                    val purposesDetailList: MutableList<Category> = mutableListOf()

                    // Ids are collected from every stack, so a purpose in any stack is left out
                    // here even if that stack added no row. For example, stacks [1,2] and [2,7]
                    // with purposes 1 to 10 leave 3, 4, 5, 6, 8, 9 and 10.
                    val stackedPurposes = ConsentConfig.vendorList?.stacksList
                        ?.flatMap { it.purposes.orEmpty() }.orEmpty()
                    val filteredPurposes = ConsentConfig.vendorList?.purposesList
                        ?.filterNot { purpose -> purpose.id in stackedPurposes }

                    filteredPurposes?.let {
                        for (purpose in it) {
                            if (ConsentConfig.hasPurpose(purpose.id) && ConsentConfig.isPurposeVisible(purpose)) {
                                ConsentConfig.addPurposeCategory(purpose, purposesDetailList, locale)
                            }
                        }
                    }

                    // Non stacked special features
                    val specialFeaturesList: MutableList<Category> = mutableListOf()

                    val stackedFeatures = ConsentConfig.vendorList?.stacksList
                        ?.flatMap { it.specialFeatures.orEmpty() }.orEmpty()
                    val nonStackedFeatures = ConsentConfig.vendorList?.specialFeaturesList
                        ?.filterNot { feature -> feature.id in stackedFeatures }

                    nonStackedFeatures?.let {
                        for (feature in it) {
                            // Special features are filtered only by hasSpecialFeature. No
                            // visibility check is made for them.
                            if (!ConsentConfig.hasSpecialFeature(feature.id)) continue
                            ConsentConfig.addSpecialFeatureCategory(feature, specialFeaturesList, locale)
                        }
                    }

                    // Purposes are appended before special features, after all stack rows.
                    list.addAll(purposesDetailList + specialFeaturesList)
                } else {
                    val locale = ConsentConfig.currentLanguage()
                    // Each configured entry is looked up by type and id. Unknown types and ids
                    // that are not found are skipped, and a missing stack passes null, which adds
                    // nothing. Purposes here go to addPurposeCategory without the hasPurpose and
                    // visibility checks used in the default branch. An entry listed twice produces
                    // two rows.
                    ConsentConfig.configuration?.disclosure?.stacksAndPurposesOrder?.forEach { stackAndPurpose ->
                        when (stackAndPurpose.type) {
                            "stack" -> {
                                val stack = ConsentConfig.vendorList?.stacksList?.find { stack -> stack.id == stackAndPurpose.id }
                                addStackDetailsToList(stack, list)
                            }
                            "purpose" -> {
                                ConsentConfig.vendorList?.purposesList?.find { purpose -> purpose.id == stackAndPurpose.id }?.let { purpose ->
                                    ConsentConfig.addPurposeCategory(purpose, list, locale)
                                }
                            }
                            "specialFeature" -> {
                                ConsentConfig.vendorList?.specialFeaturesList?.find { sf -> sf.id == stackAndPurpose.id }?.let { sf ->
                                    ConsentConfig.addSpecialFeatureCategory(sf, list, locale)
                                }
                            }
                        }
                    }
                }
            }

            // Topics are appended after everything else. Only topics with showOnNotice exactly
            // true are added.
            ConsentDataStore.getTopics(ConsentConfig.currentLanguage(), ConsentConfig.configuration)?.forEach { topic ->
                if (topic.showOnNotice != true) return@forEach

                // An unmapped or null icon falls back to ic_11. When displayPurposes is true, the
                // topic nests the result of buildConsentNotices. Otherwise its nested list is
                // empty.
                list.add(
                    Category(
                        topic.title ?: "",
                        UiResourceMaps.legacyIconResources[topic.icon] ?: R.drawable.ic_11,
                        listOf(Description(topic.text, topic.tip)),
                        if (topic.displayPurposes == true) ConsentConfig.buildConsentNotices() else arrayListOf(),
                        false,
                        topic.expanded ?: false
                    )
                )
            }

            // The fragment registers itself as the click listener, so row clicks reach
            // onItemClicked.
            adapter = AuditAdapter(
                it,
                list,
                ConsentConfig.uiConfig?.paragraphFontColor,
                ConsentConfig.uiConfig?.paragraphFontColor,
                this,
                ConsentConfig.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName ?: "",
                ConsentConfig.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName ?: ""
            )

            // The expanded state is refreshed only after the adapter is attached to the
            // RecyclerView.
            view?.findViewById<RecyclerView>(R.id.pmHomeRv)?.adapter = adapter
            adapter?.refreshExpandedState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Styling runs before the list is built, and both steps read the freshly created view.
        applyVariables()
        setupUi()
    }

    /**
     * Forwards the clicked item to the purpose/vendor callback.
     */
    override fun onItemClicked(itemPosition: Int, itemId: Int, itemType: Int) {
        // The arguments are passed in a different order than received: itemType, then itemId, then
        // itemPosition.
        purposeVendorCallback.onItemRangeChanged(itemType, itemId, itemPosition)
    }
}
