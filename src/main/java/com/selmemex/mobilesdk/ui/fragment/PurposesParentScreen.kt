/*
 * Hosts the purpose and vendor screens inside one frame and keeps its own back stack between them.
 * A FragNavController with three root tabs (purpose list, purpose details, vendor details) does
 * the switching. Meanwhile currentTab counts how deep the user has drilled, and mapOfIds records
 * the id, list and position shown at each depth. goToPurposeDetails and goToVendorDetails push a
 * level, goBackFromDetails pops one and reloads the stored data into the reused detail screen, and
 * startingState clears everything. A purpose request made before the controller exists is held in
 * purposeDetails and replayed once setupNavigation runs.
 */
package com.selmemex.mobilesdk.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.ncapdevi.fragnav.UniqueTabHistoryStrategy
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.configuration.NavPairs
import com.ncapdevi.fragnav.FragNavController
import com.ncapdevi.fragnav.FragNavSwitchController
import com.ncapdevi.fragnav.FragNavTransactionOptions

internal class PurposesParentScreen : BaseFragment(), FragNavController.RootFragmentListener {
    /**
     * Drill-down depth rather than a tab index: 0 is the list, and detail screens are taken to
     * alternate, purposes at odd depths and vendors at even ones.
     */
    private var currentTab = 0
    private var navController: FragNavController? = null
    private var purposeDetails: PurposeDetails? = null
    /**
     * Maps each depth to the NavPairs shown there, so going back can refill the reused detail
     * fragment.
     */
    private val mapOfIds = mutableMapOf<Int, NavPairs>()

    override val layout: Int
        get() = R.layout.lr_privacy_manager_fragment_with_frame

    override val numberOfRootFragments: Int
        get() = 3

    /**
     * Each call builds a fresh list of three new fragments through rootFragments and returns the
     * one at index.
     */
    override fun getRootFragment(index: Int): Fragment {
        return rootFragments[index]
    }

    val rootFragments: List<Fragment>
        get() = listOf(
            PurposesListScreen(),
            PurposeDetailsScreen(),
            VendorsDetailsScreen()
        )

    /**
     * Example: list, then purpose (depth 1), vendor (2), purpose (3). Going back from 3, an odd
     * depth, gives depth 2 and tab 2, refills the vendor screen from mapOfIds[2] and drops entry
     * 3. Going back from 2, an even depth, gives depth 1 and tab 1, refilled from mapOfIds[1].
     * Going back from 1 returns to the list and gives false, and depth 0 also gives false.
     */
    fun goBackFromDetails(): Boolean {
        if (currentTab == 1) {
            currentTab = currentTab - 1
            navController?.switchTab(0)
            purposeVendorCallback.onEnabledChanged(true)
            return false
        } else if (currentTab > 0 && currentTab % 2 == 0) {
            currentTab = currentTab - 1
            navController?.switchTab(1)
            // A missing entry leaves the detail screen showing what it had, and a null purpose id
            // is passed as -1.
            mapOfIds[currentTab]?.apply {
                (navController?.currentFrag as? PurposeDetailsScreen)?.setData(
                    id ?: -1,
                    listOf,
                    position
                )
            }
            // Drops the level just left, so the map only holds levels still on the path.
            mapOfIds.remove(currentTab + 1)
            purposeVendorCallback.onEnabledChanged(true)
            return true
        } else if (currentTab % 2 == 1) {
            currentTab = currentTab - 1
            navController?.switchTab(2)
            mapOfIds[currentTab]?.apply {
                (navController?.currentFrag as? VendorsDetailsScreen)?.setData(
                    id ?: -1,
                    position
                )
            }
            mapOfIds.remove(currentTab + 1)
            // Vendor details is the only case that passes false to onEnabledChanged.
            purposeVendorCallback.onEnabledChanged(false)
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupNavigation(savedInstanceState)
    }

    fun setupNavigation(savedInstanceState: Bundle?) {
        // The strategy's switch callback goes back through navController, so it reads the property
        // set by this assignment.
        navController = FragNavController(childFragmentManager, R.id.pmFrameContainer).also { fragNavController ->
            fragNavController.rootFragmentListener = this
            fragNavController.defaultTransactionOptions = FragNavTransactionOptions.Builder().build()
            fragNavController.fragmentHideStrategy = 2
            fragNavController.navigationStrategy = UniqueTabHistoryStrategy(object : FragNavSwitchController {
                override fun switchTab(index: Int, transactionOptions: FragNavTransactionOptions?) {
                    navController?.switchTab(index)
                }
            })
        }
        // Starts on tab 0, the purpose list, or restores from savedInstanceState when present.
        navController?.initialize(0, savedInstanceState)

        // Replays a purpose request that arrived before the controller existed.
        purposeDetails?.apply {
            goToPurposeDetails(id, listOf, position)
        }
    }

    fun goToPurposeDetails(id: Int, listOf: Int, position: Int) {
        navController?.let {
            // The switch comes first so currentFrag is the purpose details screen before setData;
            // otherwise the cast yields null and the data is kept only in mapOfIds.
            it.switchTab(1)
            currentTab++
            mapOfIds[currentTab] = NavPairs(id, listOf, position) //Add to back stack
            (navController?.currentFrag as? PurposeDetailsScreen)?.setData(id, listOf, position)
            purposeDetails = null
        } ?: kotlin.run {
            purposeDetails = PurposeDetails(id, listOf, position)
        }
    }

    /**
     * Without a controller no tab switch happens, though currentTab and mapOfIds are still
     * updated.
     */
    fun goToVendorDetails(id: Int, position: Int) {
        navController?.switchTab(2)
        currentTab++
        mapOfIds[currentTab] = NavPairs(id, null, position) //Add to back stack
        (navController?.currentFrag as? VendorsDetailsScreen)?.setData(id, position)
    }

    fun onPurposeAcceptedNotifyPurposeListScreen(position: Int?, listOf: Int?) {
        // Looks at the bottom fragment of tab 0's stack; if it is not a PurposesListScreen the
        // notice goes nowhere.
        val purposeScreen = navController?.getStack(0)?.get(0) as? PurposesListScreen
        purposeScreen?.onPurposeAcceptedNotifyPurposeListScreen(position, listOf)
    }

    fun onVendorAcceptedNotifyPurposeListScreen(whichList: Int?) {
        val purposeScreen = navController?.getStack(0)?.get(0) as? PurposesListScreen
        purposeScreen?.onVendorAcceptedNotifyPurposeListScreen(whichList)
    }

    /** Set us up again at base =)) **/
    fun startingState() {
        // Resets depth and the back stack before the callback is told to dismiss.
        currentTab = 0
        navController?.switchTab(0)
        purposeVendorCallback.onEnabledChanged(true)
        mapOfIds.clear()
        purposeVendorCallback.onDismiss()
    }

    data class PurposeDetails(
        val id: Int,
        val listOf: Int,
        val position: Int
    )
}
