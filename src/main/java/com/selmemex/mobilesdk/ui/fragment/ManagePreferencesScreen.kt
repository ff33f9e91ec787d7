/*
 * Hosts a two-page ViewPager, with purposes at index 0 and vendors at index 1, under two tab
 * labels and a sliding indicator view, and styles them from ConsentConfig once the view exists.
 * Outside callers route detail navigation and consent notifications through this screen. It
 * fetches the page fragment by index from ConsentPagerAdapter and casts it to PurposesParentScreen
 * or VendorsParentScreen, and a missing adapter or failed cast turns the call into a no-op. A
 * purpose-details request made before the view exists is held in purposeDetails and replayed at
 * the end of setupUi, which onViewCreated runs after applyVariables.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import androidx.transition.ViewGroupUtilsApi14
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.consent.ConsentConfig
import app.consent.ui.list.ConsentPagerAdapter
import com.selmemex.mobilesdk.R

class ManagePreferencesScreen : BaseFragment() {

    /**
     * Arguments of a deferred goToPurposeDetails call; listOf carries its listOfVendors argument.
     */
    data class PurposeDetails(val id: Int, val listOf: Int, val position: Int)

    /**
     * Set only by waitAndGoToPurposeDetails when the pager does not exist yet, and cleared by
     * every goToPurposeDetails call.
     */
    private var purposeDetails: PurposeDetails? = null

    /**
     * List order is page order, and the index-based lookups below rely on purposes being at 0 and
     * vendors at 1.
     */
    var fragmentList = mutableListOf<BaseFragment?>()

    /**
     * Each view getter calls findViewById on every access and is null while the fragment has no
     * view, so every use goes through a safe call.
     */
    private val pmMpTabLayout: View? get() = view?.findViewById(R.id.pmMpTabLayout)
    private val pmPurposeTab: TextView? get() = view?.findViewById(R.id.pmPurposeTab)
    private val pmVendorTab: TextView? get() = view?.findViewById(R.id.pmVendorTab)
    private val pmTabIndicator: View? get() = view?.findViewById(R.id.pmTabIndicator)
    private val vpManagePreferences: ViewPager? get() = view?.findViewById(R.id.vpManagePreferences)
    var adapter: ConsentPagerAdapter? = null
    override val layout: Int = R.layout.lr_privacy_manager_fragment_manage_preferences

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyVariables()
        setupUi()
    }

    fun applyVariables() {

        // Each of the three config blocks is skipped when its config object is null, so the
        // layout's own styling stays.
        ConsentConfig.uiConfig?.let { config ->
            pmMpTabLayout?.let { ViewGroupUtilsApi14.setBackgroundColor(it, config.backgroundColor) }
            pmVendorTab?.let { ViewGroupUtilsApi14.setTextColor(it, config.paragraphFontColor) }
            pmVendorTab?.let { ViewGroupUtilsApi14.setRippleColor(it, config.accentFontColor) }
            pmPurposeTab?.let { ViewGroupUtilsApi14.setTextColor(it, config.paragraphFontColor) }
            pmPurposeTab?.let { ViewGroupUtilsApi14.setRippleColor(it, config.accentFontColor) }
            pmTabIndicator?.let { ViewGroupUtilsApi14.setBackgroundColor(it, config.accentFontColor) }

        }

        ConsentConfig.langLocalization?.let { config ->
            pmPurposeTab?.text = config.purposes
            // A missing accessibility label becomes an empty content description.
            pmPurposeTab?.contentDescription =
                config.accessibilityPurposeList ?: ""
            pmVendorTab?.text = config.vendors
            pmVendorTab?.contentDescription =
                config.accessibilityVendorList ?: ""
        }

        ConsentConfig.configuration?.uiConfig?.globalUiConfig?.let { config ->
            pmPurposeTab
                ?.let { ViewGroupUtilsApi14.setFont(it, config.androidCustomFont?.androidBoldFontName ?: "") }
            pmVendorTab
                ?.let { ViewGroupUtilsApi14.setFont(it, config.androidCustomFont?.androidBoldFontName ?: "") }
        }
    }

    fun setupUi() {

        // Move the tab indicator along while the pages are scrolled
        vpManagePreferences?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Only whole page positions 0 and 1 are matched and positionOffset is ignored, so the
            // indicator moves in one 100 ms step rather than following the drag.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                when (position) {
                    0 -> pmPurposeTab?.let { selectTab(it) }
                    1 -> pmVendorTab?.let { selectTab(it) }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {}
        })

        val fm = childFragmentManager
        adapter = ConsentPagerAdapter(fm)
        vpManagePreferences?.adapter = adapter

        // Clearing first keeps the list at exactly two entries if setupUi runs again for a
        // recreated view.
        fragmentList.clear()
        fragmentList.add(PurposesParentScreen())
        fragmentList.add(VendorsParentScreen())

        adapter?.pages = fragmentList

        pmPurposeTab?.setOnClickListener {
                // The pager is switched before the lookup so fragmentAt returns the page just
                // selected, and startingState is called on it each time its tab is tapped.
                vpManagePreferences?.currentItem = 0
            val purposeFragment =
                adapter?.fragmentAt(vpManagePreferences?.currentItem?:0) as? PurposesParentScreen
            purposeFragment?.startingState()
        }


        pmVendorTab?.setOnClickListener {
                vpManagePreferences?.currentItem = 1
            val vendorFragment =
                adapter?.fragmentAt(vpManagePreferences
                    ?.currentItem ?: 1) as? VendorsParentScreen
            vendorFragment?.startingState()
        }

        // Details requested before the view existed are opened now
        purposeDetails?.let {
            goToPurposeDetails(it.id, it.listOf, it.position)
        }
    }

    /**
     * Any current page other than 0, including a missing pager, is treated as the vendors page;
     * the indicator then moves under the vendor tab whichever page received the call.
     */
    fun goToVendorDetails(vendorId: Int, position: Int) {
        if (vpManagePreferences?.currentItem == 0) {
            val purposeFragment =
                adapter?.fragmentAt(vpManagePreferences
                    ?.currentItem ?: 0) as? PurposesParentScreen
            purposeFragment?.goToVendorDetails(vendorId, position)
        } else {
            val vendorFragment =
                adapter?.fragmentAt(vpManagePreferences
                    ?.currentItem ?: 1) as? VendorsParentScreen
            vendorFragment?.goToVendorDetails(vendorId, position)
        }

        pmVendorTab?.let { selectTab(it) }
    }

    /**
     * These four notifications address pages by fixed index, whatever page is showing: 0 for
     * purposes and 1 for vendors.
     */
    fun onPurposeAcceptedNotifyPurposeListScreen(id: Int?, position: Int?) {
        (adapter?.fragmentAt(0) as? PurposesParentScreen)
            ?.onPurposeAcceptedNotifyPurposeListScreen(id, position)
    }

    fun onVendorAcceptedNotifyPurposeListScreen(id: Int?) {
        (adapter?.fragmentAt(0) as? PurposesParentScreen)
            ?.onVendorAcceptedNotifyPurposeListScreen(id)
    }

    fun onPurposeAcceptedNotifyVendorListScreen(id: Int?, position: Int?) {
        (adapter?.fragmentAt(1) as? VendorsParentScreen)
            ?.onPurposeAcceptedNotifyVendorListScreen(id, position)
    }

    fun onVendorAcceptedNotifyVendorListScreen(id: Int?) {
        (adapter?.fragmentAt(1) as? VendorsParentScreen)?.onVendorAcceptedNotifyVendorListScreen(id)
    }

    /**
     * With no pager, or a current item other than 0 or 1, nothing is forwarded, yet the indicator
     * still moves to the purpose tab and any stored request is dropped.
     */
    fun goToPurposeDetails(id: Int, listOfVendors: Int, position: Int) {
        if (vpManagePreferences?.currentItem == 0) {
            val purposeFragment =
                adapter?.fragmentAt(vpManagePreferences
                    ?.currentItem ?: 0) as? PurposesParentScreen
            purposeFragment?.goToPurposeDetails(id, listOfVendors, position)
        } else if (vpManagePreferences?.currentItem == 1) {
            val vendorFragment =
                adapter?.fragmentAt(vpManagePreferences
                    ?.currentItem ?: 1) as? VendorsParentScreen
            vendorFragment?.goToPurposeDetails(id, listOfVendors, position)
        }
        pmPurposeTab?.let { selectTab(it) }
        purposeDetails = null
    }

    /**
     * Animates the indicator's x coordinate to the tab's x over 100 ms; only the horizontal
     * position changes, and the indicator's width is left as it is.
     */
    fun selectTab(view: View) {
        val translation = ObjectAnimator.ofFloat(
            pmTabIndicator,
            "x", view.x
        )
        translation.duration = 100
        translation.start()
    }

    /**
     * Returns false when the adapter is missing, when the current page is not the purposes screen
     * (on page 1 the cast fails), or when goBackFromDetails reports false.
     */
    fun goBackToPurposeList(): Boolean {
        val purposeFragment =
            adapter?.fragmentAt(vpManagePreferences?.currentItem
                ?: 0) as? PurposesParentScreen
        return purposeFragment?.goBackFromDetails() ?: false
    }

    /**
     * On page 0 the cast to VendorsParentScreen fails, so this returns false there.
     */
    fun goBackToVendorList(): Boolean {
        val vendorFragment =
            adapter?.fragmentAt(vpManagePreferences?.currentItem
                ?: 1) as? VendorsParentScreen
        return vendorFragment?.goBackFromDetails() ?: false
    }

    /**
     * side is a page index, 0 for purposes and 1 for vendors; the move is animated, and the scroll
     * listener moves the indicator along with it.
     */
    fun changeSide(side: Int) {
        vpManagePreferences?.setCurrentItem(
            side,
            true
        )
    }

    /**
     * Reads 0 when the fragment has no view.
     */
    val currentPage: Int get() =
        vpManagePreferences?.currentItem ?: 0

    fun setTabIndicator(isPurposeTab: Boolean) {
        (if (isPurposeTab) pmPurposeTab else pmVendorTab)?.let { selectTab(it) }
    }

    /**
     * With a pager, the request runs at once; otherwise it is stored for setupUi, and a later call
     * before the view exists overwrites an earlier one.
     */
    fun waitAndGoToPurposeDetails(id: Int, listOfVendors: Int, position: Int) {

        vpManagePreferences?.let {

            goToPurposeDetails(id, listOfVendors, position)
        } ?: kotlin.run {
            purposeDetails = PurposeDetails(id, listOfVendors, position)
        }
    }
}
