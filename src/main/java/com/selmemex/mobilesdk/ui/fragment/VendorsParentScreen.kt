/*
 * Hosts a vendor list and vendor and purpose detail screens as the three root tabs of a
 * FragNavController, and treats them as a drill-down. Each goTo call switches tab, raises a depth
 * counter and records the screen's arguments under that depth. goBackFromDetails lowers the depth
 * and replays the stored arguments onto the reused screen. Until setupNavigation has run from
 * onViewCreated, navController is null and every navigation call does nothing.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.configuration.NavPairs
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavSwitchController
import com.ncapdevi.fragnav.FragNavTransactionOptions

class VendorsParentScreen : BaseFragment(), FragNavController.RootFragmentListener {

    private var navController: FragNavController? = null
    /**
     * A drill-down depth, not a tab index: 0 is the list and each goTo call adds one.
     */
    private var currentTab = 0
    /**
     * Arguments of the detail screen shown at each depth, keyed by that depth.
     */
    private var mapOfIds: LinkedHashMap<Int, NavPairs> = linkedMapOf()

    override val layout: Int get() = R.layout.lr_privacy_manager_fragment_with_frame

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupNavigation(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setupNavigation(savedInstanceState: Bundle?) {
        navController =
            FragNavController(childFragmentManager, R.id.pmFrameContainer).apply {
                rootFragmentListener = this@VendorsParentScreen
                defaultTransactionOptions =
                    FragNavTransactionOptions.Builder().build()
                fragmentHideStrategy = 2
                // The callback reads navController only when a tab switch happens, and by then
                // this apply block has already assigned it.
                navigationStrategy =
                    com.ncapdevi.fragnav.UniqueTabHistoryStrategy(object : FragNavSwitchController {
                        override fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?) {
                            navController?.switchTab(index)
                        }
                    })
            }
        navController?.initialize(INDEX, savedInstanceState)
    }

    /**
     * Creates three new screens on every call, in the order that INDEX, INDEX_VENDORS and
     * INDEX_DETAILS expect; an index outside 0 to 2 makes getRootFragment throw.
     */
    fun getRootFragments(): List<Fragment> = listOf(
        VendorsListScreen(), VendorsDetailsScreen(), PurposeDetailsScreen()
    )

    override fun getRootFragment(index: Int): Fragment = getRootFragments()[index]

    override val numberOfRootFragments: Int get() = 3

    /**
     * Clears every recorded depth, so the next goTo call starts again at depth 1.
     */
    fun startingState() {
        currentTab = 0
        navController?.switchTab(INDEX)
        purposeVendorCallback.onEnabledChanged(false)
        mapOfIds.clear()
        purposeVendorCallback.onRefresh()
    }

    /**
     * Example: list, vendor A at depth 1, purpose P at 2, vendor B at 3; back shows P with entry 2
     * and drops entry 3, then shows A with entry 1, then shows the list, returning true, true and
     * false.
     */
    fun goBackFromDetails(): Boolean {
        return when {
            currentTab == DETAILS_FRAGMENT -> {
                // back to the list
                --currentTab
                navController?.switchTab(INDEX)
                purposeVendorCallback.onEnabledChanged(false)
                false
            }
            // Even depths above zero go back to a vendor detail screen and odd depths above one go
            // back to a purpose detail screen, so the two kinds are taken to alternate. At depth 0
            // this branch does not match, and the else branch returns false.
            currentTab > 0 && currentTab % 2 == 0 -> {
                // back to the previous vendor details
                --currentTab
                navController?.switchTab(INDEX_VENDORS)

                // A null stored id is passed on as -1.
                mapOfIds[currentTab]?.let {
                    (navController?.currentFrag as? VendorsDetailsScreen)
                        ?.setData(it.id ?: -1, it.position)
                }

                // Drops the entry of the screen just left.
                mapOfIds.remove(currentTab + 1)
                purposeVendorCallback.onEnabledChanged(false)
                true
            }
            currentTab % 2 == 1 -> {
                --currentTab
                navController?.switchTab(INDEX_DETAILS)

                // back to the previous purpose details
                mapOfIds[currentTab]?.let {
                    (navController?.currentFrag as? PurposeDetailsScreen)
                        ?.setData(it.id ?: -1, it.listOf, it.position)
                }

                mapOfIds.remove(currentTab + 1)
                purposeVendorCallback.onEnabledChanged(true)
                true
            }
            else -> false
        }
    }

    /**
     * Switching first makes currentFrag the purpose screen, so setData reaches the instance that
     * is now shown.
     */
    fun goToPurposeDetails(id: Int, listOf: Int, position: Int) {
        navController?.switchTab(INDEX_DETAILS)
        currentTab++
        mapOfIds[currentTab] = NavPairs(id, listOf, position)
        (navController?.currentFrag as? PurposeDetailsScreen)
            ?.setData(id, listOf, position)
    }

    fun goToVendorDetails(id: Int, position: Int) {
        navController?.switchTab(INDEX_VENDORS)
        currentTab++
        mapOfIds[currentTab] = NavPairs(id, null, position)
        (navController?.currentFrag as? VendorsDetailsScreen)
            ?.setData(id, position)
    }

    /**
     * Targets the root of tab 0's stack, so the list is updated even while a detail tab is
     * showing.
     */
    fun onPurposeAcceptedNotifyVendorListScreen(id: Int?, dataIds: Int?) {
        (navController?.getStack(INDEX)?.get(0) as? VendorsListScreen)
            ?.onPurposeAcceptedNotifyVendorListScreen(id, dataIds)
    }

    fun onVendorAcceptedNotifyVendorListScreen(id: Int?) {
        (navController?.getStack(INDEX)?.get(0) as? VendorsListScreen)
            ?.onVendorAcceptedNotifyVendorListScreen(id)
    }

    companion object {
        private const val INDEX = 0
        private const val INDEX_VENDORS = 1
        private const val INDEX_DETAILS = 2
        /**
         * A depth, not a tab index.
         */
        private const val DETAILS_FRAGMENT = 1
    }
}
