/*
 * Shows the privacy-information page of the consent UI: a styled title and HTML description above
 * an expandable list. When the view is created, applyVariables first styles the header from
 * ConsentConfig colours, localized strings and custom fonts. Then setupUi turns the topics from
 * ConsentDataStore into Category rows, adds an audit row and gives them to an AuditAdapter on the
 * RecyclerView. Row clicks come back through onItemClicked and are forwarded to
 * purposeVendorCallback. Everything is read from ConsentConfig's shared state at that moment, so
 * it must already be configured when the view is created.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ViewGroupUtilsApi14
import app.consent.ConsentConfig
import app.consent.text.fromHtml
import app.consent.ui.list.AuditAdapter
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.Category
import com.selmemex.mobilesdk.model.ConsentNotice
import com.selmemex.mobilesdk.model.Description
import com.selmemex.mobilesdk.data.ConsentDataStore
import com.selmemex.mobilesdk.util.UiResourceMaps

internal class PrivacyInformationScreen : BaseFragment(), AuditAdapter.ItemClickListener {

    /**
     * Stays null until setupUi finds both topics and a context, and is rebuilt on every setupUi
     * call.
     */
    private var adapter: AuditAdapter? = null

    override val layout: Int
        get() = R.layout.lr_privacy_manager_fragment_privacy_information

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both steps look up children of view, so they must run after super.onViewCreated.
        applyVariables()

        setupUi()
    }

    fun setupUi() {
        val topics = mutableListOf<Category>()
        // Topics are fetched for the current language; a null result leaves the list without an
        // adapter.
        val topicsList = ConsentDataStore.getTopics(ConsentConfig.currentLanguage(), ConsentConfig.configuration)
        topicsList?.apply {
            // Without an attached context no rows are built and the adapter stays null.
            context?.let {
                for (topic in this) {
                    val description = mutableListOf<Description>()
                    description.add(
                        Description(
                            text = topic.text,
                            tip = topic.tip
                        )
                    )
                    // Only topics with displayPurposes true get the consent notices from
                    // ConsentConfig; null counts as false and gives an empty list.
                    val showPurposes = topic.displayPurposes ?: false
                    val listOfPurposeDetails = if (showPurposes) {
                        ConsentConfig.buildConsentNotices()
                    } else {
                        mutableListOf<ConsentNotice>()
                    }
                    val expanded = topic.expanded ?: false
                    // A missing title becomes an empty name, and an icon key not found in
                    // legacyIconResources falls back to R.drawable.ic_11; each topic becomes one
                    // row with one Description child.
                    topics.add(
                        Category(
                            name = topic.title ?: "",
                            iconResource = UiResourceMaps.legacyIconResources[topic.icon] ?: R.drawable.ic_11,
                            childItems = description,
                            noticeList = listOfPurposeDetails,
                            isExpanded = expanded
                        )
                    )
                }
                val auditDescription = mutableListOf<Description>()
                // The audit row's description has the audit explanation as text and an empty tip.
                auditDescription.add(Description(ConsentConfig.localization?.auditIdExplanation, ""))
                // The audit row is appended last, and only when a localized audit title exists;
                // with no title the list holds just the topics.
                ConsentConfig.localization?.auditIdTitle?.let {
                    topics.add(
                        Category(
                            name = it,
                            iconResource = R.drawable.lr_privacy_manager_ic_privacy_policy,
                            childItems = auditDescription,
                            isAudit = true
                        )
                    )
                }
                // The paragraph font colour is passed for both colour parameters, and missing
                // custom font names become empty strings.
                adapter = AuditAdapter(
                    it,
                    topics,
                    ConsentConfig.uiConfig?.paragraphFontColor,
                    ConsentConfig.uiConfig?.paragraphFontColor,
                    this@PrivacyInformationScreen,
                    ConsentConfig.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName
                        ?: "",
                    ConsentConfig.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidBoldFontName ?: ""
                )
                // If the RecyclerView is not found the adapter is built but not shown, and
                // refreshExpandedState still runs on it.
                view?.findViewById<RecyclerView>(R.id.rvManagePrivacy)?.adapter = adapter
                adapter?.refreshExpandedState()
            }
        }
    }

    /**
     * Forwards the click with the arguments in reverse order: position first, then listOf, then
     * whichList.
     */
    override fun onItemClicked(whichList: Int, listOf: Int, position: Int) {
        purposeVendorCallback.onItemRangeChanged(position, listOf, whichList)
    }

    fun applyVariables() {
        // Config
        val uiConfig = ConsentConfig.uiConfig
        // Colours are applied only when uiConfig is set; the title takes tabTitleFontColor and the
        // description paragraphFontColor.
        uiConfig?.apply {
            view?.findViewById<ConstraintLayout>(R.id.pmPInfoParentLayout)
                ?.let { ViewGroupUtilsApi14.setBackgroundColor(it, backgroundColor) }
            view?.findViewById<TextView>(R.id.pmTitleTv)?.let { ViewGroupUtilsApi14.setTextColor(it, tabTitleFontColor) }
            view?.findViewById<TextView>(R.id.pmTitleDescTv)?.let { ViewGroupUtilsApi14.setTextColor(it, paragraphFontColor) }
        }
        val localization = ConsentConfig.localization
        localization?.apply {
            view?.findViewById<TextView>(R.id.pmTitleTv)?.text = privacyInformationSubtitle
            // The description is parsed from HTML, and LinkMovementMethod on the same view makes
            // its links respond to taps.
            view?.findViewById<TextView>(R.id.pmTitleDescTv)?.text =
                fromHtml(privacyInformationDescription)
            view?.findViewById<TextView>(R.id.pmTitleDescTv)?.movementMethod = LinkMovementMethod.getInstance()
        }

        val configuration = ConsentConfig.configuration
        configuration?.apply {
            this.uiConfig?.apply {
                // The title gets the bold custom font and the description the regular one; a
                // missing name is passed as an empty string.
                globalUiConfig?.let {
                    view?.findViewById<TextView>(R.id.pmTitleTv)
                        ?.let { textView ->
                            ViewGroupUtilsApi14.setFont(textView, it.androidCustomFont?.androidBoldFontName ?: "")
                        }
                    view?.findViewById<TextView>(R.id.pmTitleDescTv)
                        ?.let { textView ->
                            ViewGroupUtilsApi14.setFont(textView, it.androidCustomFont?.androidRegularFontName ?: "")
                        }
                }
            }
        }
        configuration?.defaultLocale.toString()
    }
}
