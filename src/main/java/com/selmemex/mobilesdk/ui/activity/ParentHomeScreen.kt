/*
 * Runs the consent manager screen: an activity that hosts the notice, manage-preferences and
 * privacy-information fragments as tabs and drives the shared bottom bar of three buttons and two
 * navigation links beneath them. The currentScreen state, together with the denyAll flags, picks
 * one of two ConstraintSets for the bar and decides which text, click action and style each button
 * and link receives. Styling, text and feature switches are read from the shared ConsentConfig
 * object, which onDestroy clears. onCreate passes the vendor list and configuration to their
 * handlers, and setupScreen must clone the constraint sets before it calls updateNavigation. The
 * deny-all and save-and-exit paths start a coroutine and finish the activity without waiting for
 * it.
 */
package com.selmemex.mobilesdk.ui.activity

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.transition.TransitionManager
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.transition.ViewGroupUtilsApi14

import androidx.core.graphics.drawable.DrawableCompat
import com.ncapdevi.fragnav.FragNavTransactionOptions
import com.ncapdevi.fragnav.UniqueTabHistoryStrategy
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet

import app.consent.ConfigResult
import app.consent.ConsentConfig
import consent.callbacks.ResultCallback
import consent.model.PublisherConsent
import app.home.listeners.AcceptAllClickListener
import app.home.listeners.ConfigurationHandler
import app.home.listeners.ConsentFlowListener
import app.home.listeners.SettingsClickListener
import app.home.listeners.SettingsSaveCallback
import app.home.listeners.TabSwitchListener
import app.home.listeners.VendorListHandler
import app.privacy.ManagerListener
import app.privacy.PrivacyMarker
import app.privacy.dialog.SingleButtonDialog
import app.privacy.dialog.TwoButtonDialog

import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.events.LREvent
import com.selmemex.mobilesdk.model.ConsentData
import com.selmemex.mobilesdk.model.EventOrigin
import com.selmemex.mobilesdk.ui.fragment.ManagePreferencesScreen
import com.selmemex.mobilesdk.ui.fragment.NoticeScreen
import com.selmemex.mobilesdk.ui.fragment.PrivacyInformationScreen
import com.selmemex.mobilesdk.util.AutoFitTextView
import com.ncapdevi.fragnav.FragNavController

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Passes the detail-page callbacks it receives to the current ManagePreferencesScreen when that is
 * the visible fragment, and supplies the root fragments to FragNavController.
 */
class ParentHomeScreen : AppCompatActivity(),
    PrivacyMarker,
    ManagerListener,
    FragNavController.RootFragmentListener,
    ResultCallback {

    /**
     * Each FULL state has an even value and the HALF state after it is one higher.
     * getCurrentPageType maps both notice states to 1 and every other state to 2.
     */
    companion object {
        // Screen states; the FULL states use the full-state constraints, the HALF states the half-state ones.
        private const val PARENT_NOTICE_FULL = 0
        private const val PARENT_NOTICE_HALF = 1
        private const val PARENT_MANAGE_FULL = 2
        private const val PARENT_MANAGE_HALF = 3
        private const val PARENT_INFO_FULL = 4
        private const val PARENT_INFO_HALF = 5
    }

    /**
     * Stays null until setupScreen builds it. Every use goes through ?., so tab switches and pops
     * do nothing before then.
     */
    var fragNavController: FragNavController? = null
    /**
     * Holds the state that updateNavigation and setupNavLinks render. Each tab change in this
     * class assigns it and then calls updateNavigation.
     */
    var currentScreen = PARENT_NOTICE_FULL
    /**
     * Set by the purpose-detail callbacks and cleared by onDismiss or by a back press on page 0.
     * While it is true, back returns to the purpose list and does not leave the tab.
     */
    var purposeDetailsShown = false
    /**
     * Does for page 1 and the vendor list what purposeDetailsShown does for purposes.
     * onRangeSelected sets it, and onRefresh or a back press clears it.
     */
    var vendorDetailsShown = false
    /**
     * Read only inside the giveConsent callback of saveAndExitGetConsent. When it is true, the
     * exit event is sent in place of the save-and-exit event.
     */
    var exitPressed = false
    /**
     * Set just before the dialog-free save path calls saveAndExitGetConsent, so that its callback
     * sends the save-and-exit event.
     */
    var saveAndExitPressed = false
    var acceptAllPressed = false
    var denyAllPressed = false
    var backPressed = false
    var isDarkMode = false
    var acceptAllPending = false
    var consentChanged = false
    var denyAllPending = false
    /**
     * When true, the notice state uses the FULL constraints with deny on the first button and
     * manage settings on the third. When false, it uses the HALF constraints and puts manage
     * settings on the first button.
     */
    var denyAllOnHome = true
    /**
     * Does for the manage and info states what denyAllOnHome does for the notice state. When true,
     * the first button is deny and the third is save-and-exit. When false, only the first button
     * is set, to save-and-exit.
     */
    var denyAllOnOtherScreens = true
    /**
     * Sets whether the back link shows on the manage state and after a detail page is unwound.
     */
    var backButtonVisible = true
    /**
     * Stays empty until setupScreen clones the two bar layouts into these sets.
     */
    val fullStateConstraints = ConstraintSet()
    val halfStateConstraints = ConstraintSet()
    /**
     * Decides whether NoticeScreen is tab 0. When false, every tab index moves down by one: manage
     * preferences becomes 0 and privacy information becomes 1, in place of 1 and 2.
     */
    var noticeScreenEnabled = true

    /**
     * Picks the opening state, lays out the bar, styles the header and buttons from ConsentConfig,
     * and builds the fragment controller last. The bundle is only passed on to
     * FragNavController.initialize.
     */
    fun setupScreen(bundle: Bundle?) {
        fullStateConstraints.clone(this, R.layout.lr_privacy_manager_bottom_parent_full_state)
        halfStateConstraints.clone(this, R.layout.lr_privacy_manager_bottom_parent_half_state)

        // For example, notice enabled with denyAllOnHome false gives PARENT_NOTICE_HALF. Notice
        // disabled with denyAllOnOtherScreens true gives PARENT_MANAGE_FULL, which matches the
        // manage-preferences fragment at tab 0.
        currentScreen = when {
            noticeScreenEnabled -> if (denyAllOnHome) PARENT_NOTICE_FULL else PARENT_NOTICE_HALF
            denyAllOnOtherScreens -> PARENT_MANAGE_FULL
            else -> PARENT_MANAGE_HALF
        }

        // Runs after the clone calls above so that applyTo gets real constraints. The nav-link
        // handlers it installs use fragNavController only when they are clicked, so building the
        // controller later is fine.
        updateNavigation()

        // pmSecondTv is the accept-all button in every state. setupNavLinks rewrites only
        // pmFirstTv and pmThirdTv.
        findViewById<AutoFitTextView>(R.id.pmSecondTv)?.setOnClickListener(AcceptAllClickListener(this))
        findViewById<ImageView>(R.id.pmHeaderCloseIv)?.setOnClickListener(SettingsClickListener(this))

        // When a button's auto-fit reports a size change, all three buttons are set to the
        // smallest size. Only one of pmSecondTv and pmFirstTv triggers this, chosen by
        // denyAllOnHome when the callback fires, while pmThirdTv always triggers it.
        findViewById<AutoFitTextView>(R.id.pmSecondTv)?.setNotifyListener {
            if (denyAllOnHome) {
                syncButtonTextSize()
            }
        }
        findViewById<AutoFitTextView>(R.id.pmFirstTv)?.setNotifyListener {
            if (!denyAllOnHome) {
                syncButtonTextSize()
            }
        }
        findViewById<AutoFitTextView>(R.id.pmThirdTv)?.setNotifyListener {
            syncButtonTextSize()
        }

        // All header, colour, ripple and shadow styling in this block is skipped when
        // ConsentConfig.uiConfig is null.
        ConsentConfig.uiConfig?.let { uiConfig ->
            if (ViewGroupUtilsApi14.isLightColor(uiConfig.headerColor)) {
                findViewById<ImageView>(R.id.pmHeaderCloseIv)?.setImageResource(R.drawable.lr_privacy_manager_ic_close_24px_dark)
            }

            ConsentConfig.configuration?.uiConfig?.globalUiConfig?.headerShowLogo?.let { showLogo ->
                if (showLogo) {
                    findViewById<ImageView>(R.id.pmHeaderLogoIv)?.visibility = View.VISIBLE
                    CoroutineScope(Dispatchers.Main).launch {
                    }
                }
            }

            findViewById<ConstraintLayout>(R.id.pmHsParentLayout)?.let { ViewGroupUtilsApi14.setBackgroundColor(it, uiConfig.backgroundColor) }
            findViewById<View>(R.id.clHomeScreenNavigation)?.let { ViewGroupUtilsApi14.setBackgroundColor(it, uiConfig.backgroundColor) }
            findViewById<View>(R.id.pmHsHeaderLayout)?.let { ViewGroupUtilsApi14.setBackgroundColor(it, uiConfig.headerColor) }

            findViewById<TextView>(R.id.pmHsFirstNavLink)?.let { ViewGroupUtilsApi14.setLinkColor(it, uiConfig.navigationLinkFontColor) }
            findViewById<TextView>(R.id.pmHsSecondNavLink)?.let { ViewGroupUtilsApi14.setLinkColor(it, uiConfig.navigationLinkFontColor) }

            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so a
            // bad header colour is only logged. The light-status flag is assigned to
            // systemUiVisibility as a whole value and replaces any other flags set there.
            try {
                if (!uiConfig.headerColor.isNullOrBlank()) {
                    window?.statusBarColor = Color.parseColor(uiConfig.headerColor)
                    window?.navigationBarColor = Color.parseColor(uiConfig.headerColor)
                }
                if (ViewGroupUtilsApi14.isLightColor(uiConfig.headerColor)) {
                    window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            } catch (e: IllegalArgumentException) {
                ViewGroupUtilsApi14.logDebug(this, "Status bar color error: $e")
            } catch (e: NullPointerException) {
                ViewGroupUtilsApi14.logDebug(this, "Status bar color null: $e")
            }

            findViewById<AutoFitTextView>(R.id.pmSecondTv)?.let { ViewGroupUtilsApi14.setTextColor(it, uiConfig.acceptButton?.textColor) }

            // Only a GradientDrawable background is restyled. Any other drawable makes the cast
            // yield null, and the block below does nothing.
            val acceptBackground = findViewById<AutoFitTextView>(R.id.pmSecondTv).background.current as? GradientDrawable
            try {
                acceptBackground?.let { bg ->
                    if (!ConsentConfig.uiConfig?.acceptButton?.bgColor.isNullOrBlank()) {
                        bg.setColor(Color.parseColor(ConsentConfig.uiConfig?.acceptButton?.bgColor))
                    }
                    if (!ConsentConfig.uiConfig?.acceptButton?.strokeColor.isNullOrBlank()) {
                        bg.setStroke(1, Color.parseColor(ConsentConfig.uiConfig?.acceptButton?.strokeColor))
                    }
                    // Only the exact string "rounded" selects the rounded radius. Null or any
                    // other value selects the flat radius.
                    bg.cornerRadius =
                        if (ConsentConfig.uiConfig?.acceptButton?.borderShape == "rounded") resources.getInteger(R.integer.btn_corner_radius).toFloat()
                        else resources.getInteger(R.integer.btn_corner_radius_none).toFloat()
                }
            } catch (e: IllegalArgumentException) {
                ViewGroupUtilsApi14.logDebug(this, "Accept all btn color error: $e")
            } catch (e: Exception) {
                ViewGroupUtilsApi14.logError(this, "Error occurred during setting accept button.")
            }

            findViewById<AutoFitTextView>(R.id.pmSecondTv)?.let { ViewGroupUtilsApi14.setRippleColor(it, uiConfig.acceptButton?.textColor) }
            findViewById<AutoFitTextView>(R.id.pmThirdTv)?.let { ViewGroupUtilsApi14.setRippleColor(it, uiConfig.saveAndExitButton?.textColor) }
            findViewById<AutoFitTextView>(R.id.pmFirstTv)?.let { ViewGroupUtilsApi14.setRippleColor(it, uiConfig.denyButton?.textColor) }

            // A shadow is applied only when showShadow is non-null. Otherwise the view keeps the
            // shadow from its layout. The next two blocks work the same way for the deny and
            // save-and-exit buttons.
            uiConfig.acceptButton?.showShadow?.also { showShadow ->
                findViewById<AutoFitTextView>(R.id.pmSecondTv)?.let { ViewGroupUtilsApi14.setShadow(it, showShadow) }
            }
            uiConfig.denyButton?.showShadow?.also { showShadow ->
                findViewById<AutoFitTextView>(R.id.pmFirstTv)?.let { ViewGroupUtilsApi14.setShadow(it, showShadow) }
            }
            uiConfig.saveAndExitButton?.showShadow?.also { showShadow ->
                findViewById<AutoFitTextView>(R.id.pmThirdTv)?.let { ViewGroupUtilsApi14.setShadow(it, showShadow) }
            }
        }

        ConsentConfig.configuration?.uiConfig?.globalUiConfig?.also { globalUiConfig ->
            findViewById<TextView>(R.id.pmHsFirstNavLink)?.let { ViewGroupUtilsApi14.setFont(it, globalUiConfig.androidCustomFont?.androidBoldFontName) }
            findViewById<TextView>(R.id.pmHsSecondNavLink)?.let { ViewGroupUtilsApi14.setFont(it, globalUiConfig.androidCustomFont?.androidBoldFontName) }
            findViewById<AutoFitTextView>(R.id.pmFirstTv)?.let { ViewGroupUtilsApi14.setFont(it, globalUiConfig.androidCustomFont?.androidSemiBoldFontName) }
            findViewById<AutoFitTextView>(R.id.pmSecondTv)?.let { ViewGroupUtilsApi14.setFont(it, globalUiConfig.androidCustomFont?.androidSemiBoldFontName) }
            findViewById<AutoFitTextView>(R.id.pmThirdTv)?.let { ViewGroupUtilsApi14.setFont(it, globalUiConfig.androidCustomFont?.androidSemiBoldFontName) }
        }

        // A null accessibility string becomes an empty description, while a null acceptAll text is
        // assigned as it is.
        ConsentConfig.langLocalization?.let { localization ->
            findViewById<AutoFitTextView>(R.id.pmSecondTv)?.text = localization.acceptAll
            findViewById<AutoFitTextView>(R.id.pmSecondTv)?.contentDescription = localization.accessibilityAccept ?: ""

            findViewById<View>(R.id.clHomeScreenNavigation)?.contentDescription = localization.accessibilityWindow ?: ""

            findViewById<ImageView>(R.id.pmHeaderCloseIv)?.contentDescription = localization.accessibilityClose ?: ""
        }

        // The controller comes last, after all view setup. Setting rootFragmentListener to this
        // makes numberOfRootFragments and getRootFragment supply the tabs.
        val controller = FragNavController(supportFragmentManager, R.id.pmHsHomeContainer)
        fragNavController = controller
        controller.rootFragmentListener = this
        controller.defaultTransactionOptions = FragNavTransactionOptions.Builder().build()
        controller.fragmentHideStrategy = 2
        controller.navigationStrategy = UniqueTabHistoryStrategy(TabSwitchListener(this))
        // Starts on tab 0. That is NoticeScreen when the notice is enabled and
        // ManagePreferencesScreen otherwise, which matches the currentScreen chosen at the top of
        // this method.
        fragNavController?.initialize(0, bundle)
    }

    /**
     * Sets the content view before the handlers run so that findViewById can find the layout. The
     * same two completion flags go to both handlers, in swapped order.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        isDarkMode = ViewGroupUtilsApi14.isDarkMode(applicationContext)
        setContentView(R.layout.lr_privacy_manager_activity_home_screen)

        val vendorListCompleted = Ref.BooleanRef().apply { element = false }
        val configCompleted = Ref.BooleanRef().apply { element = false }
        val vendorListHandler = VendorListHandler(this, vendorListCompleted, configCompleted, bundle)
        with(LRPrivacyManagerHelper) {
            // When the SDK is not ready, the error is dispatched and the handler is still called,
            // with null data and the same error.
            if (!sdkReady) {
                val error = "Error while fetching global vendor list. SDK not ready yet."
                dispatchError(ConfigResult(error))
                vendorListHandler.onVendorListReceived(null, ConfigResult(error))
            } else {
                vendorListHandler.onVendorListReceived(gvlHolder?.vendorList, null)
            }
        }

        val configurationHandler = ConfigurationHandler(this, configCompleted, vendorListCompleted, bundle)
        // Follows the same pattern for the configuration, through
        // ConfigurationHandler.onConfigLoaded.
        with(LRPrivacyManagerHelper) {
            if (!sdkReady) {
                val error = "Configuration can not be fetched until SDK is ready."
                dispatchError(ConfigResult(error))
                configurationHandler.onConfigLoaded(null, ConfigResult(error))
            } else {
                configurationHandler.onConfigLoaded(configHolder?.configuration, null)
            }
        }
    }

    /**
     * Clears the shared UI, text, configuration, vendor and consent data. Code that reads
     * ConsentConfig after this point sees null, which is why every read in this class uses ?.
     * chains.
     */
    override fun onDestroy() {
        super.onDestroy()
        ConsentConfig.uiConfig = null
        ConsentConfig.langLocalization = null
        ConsentConfig.configuration = null
        ConsentConfig.vendorList = null
        ConsentConfig.consentData = null
        ConsentConfig.publisherConfiguration = null
    }

    /**
     * uiPresented is true only between onStart and onStop, so it is false while the activity is in
     * the background.
     */
    override fun onStart() {
        super.onStart()
        LRPrivacyManagerHelper.uiPresented = true
    }

    override fun onStop() {
        super.onStop()
        LRPrivacyManagerHelper.uiPresented = false
    }

    /**
     * Must equal the size of the list used in getRootFragment, which is 3 with the notice and 2
     * without.
     */
    override val numberOfRootFragments: Int
        get() = if (noticeScreenEnabled) 3 else 2

    /**
     * Creates new fragment instances on each call. For example, with the notice disabled, index 1
     * gives PrivacyInformationScreen, and an index past the list end throws
     * IndexOutOfBoundsException.
     */
    override fun getRootFragment(index: Int): Fragment =
        if (noticeScreenEnabled) {
            listOf(NoticeScreen(), ManagePreferencesScreen(), PrivacyInformationScreen())[index]
        } else {
            listOf(ManagePreferencesScreen(), PrivacyInformationScreen())[index]
        }

    /**
     * Rewrites the two nav links and the first and third buttons for the group that currentScreen
     * belongs to. FULL and HALF states of the same screen get the same content. Nothing is changed
     * when langLocalization is null.
     */
    fun setupNavLinks() {
        ConsentConfig.langLocalization?.also { localization ->
            with(currentScreen) {
                when {
                    this == PARENT_NOTICE_FULL || this == PARENT_NOTICE_HALF -> {
                        findViewById<TextView>(R.id.pmHsFirstNavLink)?.visibility = View.INVISIBLE

                        findViewById<TextView>(R.id.pmHsSecondNavLink)?.apply {
                            ViewGroupUtilsApi14.setText(this, localization.manageVendors)
                            contentDescription = localization.accessibilityVendors ?: ""
                            ViewGroupUtilsApi14.setIcons(this, R.drawable.ic_34, 0)
                            // Opens the manage tab at index 1 or 0, depending on
                            // noticeScreenEnabled. It then starts the manage-preferences data
                            // fetch without waiting for it, and moves the bar to the manage state.
                            setOnClickListener {
                                if (noticeScreenEnabled) {
                                    fragNavController?.switchTab(1)
                                } else {
                                    fragNavController?.switchTab(0)
                                }
                                CoroutineScope(Dispatchers.Main).launch { syncManagePreferences(this@ParentHomeScreen) }
                                currentScreen =
                                    if (denyAllOnOtherScreens) PARENT_MANAGE_FULL else PARENT_MANAGE_HALF
                                updateNavigation()
                            }

                            // Tints the first compound drawable, which is the icon set by setIcons
                            // just above, with the link colour when one is set.
                            if (!ConsentConfig.uiConfig?.navigationLinkFontColor.isNullOrBlank()) {
                                DrawableCompat.wrap(compoundDrawables[0]).setTint(
                                    Color.parseColor(ConsentConfig.uiConfig?.navigationLinkFontColor)
                                )
                            }
                        }

                        // With deny on the notice, the first button opens the deny confirmation
                        // and the third opens manage settings. Without it, only the first button
                        // is set here, to manage settings.
                        if (denyAllOnHome) {
                            findViewById<AutoFitTextView>(R.id.pmFirstTv)?.apply {
                                text = localization.denyAll
                                contentDescription = localization.accessibilityReject ?: ""
                                setOnClickListener { showDenyAllDialog() }
                                styleDenyButton(this)
                            }
                            findViewById<AutoFitTextView>(R.id.pmThirdTv)?.apply {
                                text = localization.manageSettings
                                contentDescription = localization.accessibilityCustomize ?: ""
                                setOnClickListener { showManagePreferences() }
                                styleManageSettingsButton(this)
                            }
                        } else {
                            findViewById<AutoFitTextView>(R.id.pmFirstTv)?.apply {
                                text = localization.manageSettings
                                contentDescription = localization.accessibilityCustomize ?: ""
                                setOnClickListener { showManagePreferences() }
                                styleManageSettingsButton(this)
                            }
                        }
                    }
                    // The back link goes through onBackPressed, so an open purpose or vendor
                    // detail page is closed before the tab itself is left.
                    this == PARENT_MANAGE_FULL || this == PARENT_MANAGE_HALF -> {
                        findViewById<TextView>(R.id.pmHsFirstNavLink)?.apply {
                            visibility = if (backButtonVisible) View.VISIBLE else View.INVISIBLE
                            ViewGroupUtilsApi14.setText(this, localization.backToNotice)
                            contentDescription = localization.accessibilityBack ?: ""
                            ViewGroupUtilsApi14.setIcons(this, R.drawable.lr_privacy_manager_ic_arrow_left, 0)
                            if (!ConsentConfig.uiConfig?.navigationLinkFontColor.isNullOrBlank()) {
                                DrawableCompat.wrap(compoundDrawables[0]).setTint(
                                    Color.parseColor(ConsentConfig.uiConfig?.navigationLinkFontColor)
                                )
                            }
                            setOnClickListener { onBackPressed() }
                        }

                        findViewById<TextView>(R.id.pmHsSecondNavLink)?.apply {
                            ViewGroupUtilsApi14.setText(this, localization.privacyInformation)
                            contentDescription = localization.accessibilityInformationModule ?: ""
                            ViewGroupUtilsApi14.setIcons(this, R.drawable.ic_33, 0)

                            // Opens the info tab at index 2 or 1, depending on whether the notice
                            // tab exists. It then moves the bar to the INFO state that matches
                            // denyAllOnOtherScreens.
                            setOnClickListener {
                                if (noticeScreenEnabled) {
                                    fragNavController?.switchTab(2)
                                } else {
                                    fragNavController?.switchTab(1)
                                }
                                currentScreen = if (denyAllOnOtherScreens) PARENT_INFO_FULL else PARENT_INFO_HALF

                                updateNavigation()
                            }

                            if (!ConsentConfig.uiConfig?.navigationLinkFontColor.isNullOrBlank()) {
                                DrawableCompat.wrap(compoundDrawables[0]).setTint(
                                    Color.parseColor(ConsentConfig.uiConfig?.navigationLinkFontColor)
                                )
                            }
                        }

                        // This deny/save-and-exit split is the same one the info state uses below.
                        if (denyAllOnOtherScreens) {
                            findViewById<AutoFitTextView>(R.id.pmFirstTv)?.apply {
                                text = localization.denyAll
                                contentDescription = localization.accessibilityReject ?: ""
                                setOnClickListener { showDenyAllDialog() }
                                styleDenyButton(this)
                            }

                            findViewById<AutoFitTextView>(R.id.pmThirdTv)?.apply {
                                text = localization.saveAndExit
                                contentDescription = localization.accessibilitySave ?: ""
                                setOnClickListener { showSaveAndExitDialog() }
                                styleSaveAndExitButton(this)
                            }
                        } else {
                            findViewById<AutoFitTextView>(R.id.pmFirstTv)?.apply {
                                text = ConsentConfig.langLocalization?.saveAndExit
                                contentDescription = localization.accessibilitySave ?: ""
                                setOnClickListener { showSaveAndExitDialog() }
                                styleSaveAndExitButton(this)
                            }
                        }
                    }
                    // On the info screen the first link is hidden, and the second link returns to
                    // manage preferences.
                    this == PARENT_INFO_FULL || this == PARENT_INFO_HALF -> {
                        findViewById<TextView>(R.id.pmHsFirstNavLink)?.visibility = View.INVISIBLE

                        findViewById<TextView>(R.id.pmHsSecondNavLink)?.apply {
                            ViewGroupUtilsApi14.setText(this, localization.manageSettings)
                            contentDescription = localization.accessibilityCustomize ?: ""
                            ViewGroupUtilsApi14.setIcons(this, R.drawable.ic_35, 0)
                            setOnClickListener {
                                showManagePreferences()
                            }
                            if (!ConsentConfig.uiConfig?.navigationLinkFontColor.isNullOrBlank()) {
                                DrawableCompat.wrap(compoundDrawables[0]).setTint(
                                    Color.parseColor(ConsentConfig.uiConfig?.navigationLinkFontColor)
                                )
                            }
                        }
                        if (denyAllOnOtherScreens) {
                            findViewById<AutoFitTextView>(R.id.pmFirstTv)?.apply {
                                text = localization.denyAll
                                contentDescription = localization.accessibilityReject ?: ""
                                setOnClickListener { showDenyAllDialog() }
                                styleDenyButton(this)
                            }

                            findViewById<AutoFitTextView>(R.id.pmThirdTv)?.apply {
                                text = localization.saveAndExit
                                contentDescription = localization.accessibilitySave ?: ""
                                setOnClickListener { showSaveAndExitDialog() }
                                styleSaveAndExitButton(this)
                            }
                        } else {
                            findViewById<AutoFitTextView>(R.id.pmFirstTv)?.apply {
                                text = localization.saveAndExit
                                contentDescription = localization.accessibilitySave ?: ""
                                setOnClickListener { showSaveAndExitDialog() }
                                styleSaveAndExitButton(this)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Suspends until the helper's fetch returns. The result is discarded here.
     */
    private suspend fun syncManagePreferences(context: Context) {
        LRPrivacyManagerHelper.getManagePreferencesConsentData(context)
    }

    /**
     * Starts a delayed transition before applying constraints so that the bar animates into the
     * new layout. Both branches then call setupNavLinks, which fills in the buttons for the new
     * state.
     */
    fun updateNavigation() {
        val navigationLayout = findViewById<View>(R.id.clHomeScreenNavigation) as? ConstraintLayout
        TransitionManager.beginDelayedTransition(navigationLayout)
        when (currentScreen) {
            PARENT_NOTICE_FULL,
            PARENT_MANAGE_FULL,
            PARENT_INFO_FULL -> {
                fullStateConstraints.applyTo(navigationLayout)
                setupNavLinks()
            }
            PARENT_NOTICE_HALF,
            PARENT_MANAGE_HALF,
            PARENT_INFO_HALF -> {
                halfStateConstraints.applyTo(navigationLayout)
                setupNavLinks()
            }
        }

        // The close icon is shown on the notice only when closeDialogEnabledOnNotice is true, and
        // on the manage and info screens only when closeDialogEnabledOnManager is true. A null
        // flag hides it. Nothing changes here when uiConfig is null.
        ConsentConfig.uiConfig?.let {
            findViewById<ImageView>(R.id.pmHeaderCloseIv)?.visibility = when (currentScreen) {
                PARENT_NOTICE_FULL,
                PARENT_NOTICE_HALF ->
                    if (ConsentConfig.configuration?.uiConfig?.globalUiConfig
                            ?.closeDialogEnabledOnNotice == true
                    ) View.VISIBLE
                    else View.INVISIBLE
                PARENT_MANAGE_FULL,
                PARENT_MANAGE_HALF,
                PARENT_INFO_FULL,
                PARENT_INFO_HALF ->
                    if (ConsentConfig.configuration?.uiConfig?.globalUiConfig
                            ?.closeDialogEnabledOnManager == true
                    ) View.VISIBLE
                    else View.INVISIBLE
                else -> View.INVISIBLE
            }
        }
    }

    /**
     * Shows a confirmation only when denyAllDialogEnabled is exactly true. False or null denies at
     * once through denyAllAndFinish. When the dialog is enabled but localization is null, nothing
     * happens.
     */
    private fun showDenyAllDialog() {
        if (ConsentConfig.configuration?.uiConfig?.globalUiConfig?.denyAllDialogEnabled == true) {
            ConsentConfig.langLocalization?.let { localization ->
                TwoButtonDialog(
                    this,
                    localization.denyAll ?: "",
                    localization.denyAllDescription ?: "",
                    localization.deny ?: "",
                    localization.cancel ?: "",
                    if (isDarkMode) ConsentConfig.configuration?.uiConfig?.darkMode?.accentFontColor
                    else ConsentConfig.configuration?.uiConfig?.normalMode?.accentFontColor,
                    if (isDarkMode) ConsentConfig.configuration?.uiConfig?.darkMode?.headerColor
                    else ConsentConfig.configuration?.uiConfig?.normalMode?.headerColor,
                    ConsentConfig.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName ?: "",
                    SettingsSaveCallback(this)
                ).show()
            }
        } else {
            denyAllAndFinish()
        }
    }

    /**
     * With the dialog enabled, the confirmation is handled by ConsentFlowListener. Otherwise this
     * marks a save-and-exit and saves at once.
     */
    internal fun showSaveAndExitDialog() {
        if (ConsentConfig.configuration?.uiConfig?.globalUiConfig?.saveAndExitDialogEnabled == true) {
            TwoButtonDialog(
                this,
                ConsentConfig.langLocalization?.exitButtonBoxTitle ?: "",
                ConsentConfig.langLocalization?.exitButtonBoxDescription ?: "",
                ConsentConfig.langLocalization?.ok ?: "",
                ConsentConfig.langLocalization?.cancel ?: "",
                if (isDarkMode) ConsentConfig.configuration?.uiConfig?.darkMode?.accentFontColor
                else ConsentConfig.configuration?.uiConfig?.normalMode?.accentFontColor,
                if (isDarkMode) ConsentConfig.configuration?.uiConfig?.darkMode?.headerColor
                else ConsentConfig.configuration?.uiConfig?.normalMode?.headerColor,
                ConsentConfig.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName
                    ?: "",
                ConsentFlowListener(this@ParentHomeScreen)
            ).show()
        } else {
            saveAndExitPressed = true
            saveAndExitGetConsent()
        }
    }

    /**
     * Captures the page type before the activity finishes, starts the save flow on the main
     * dispatcher, and calls finish without waiting. Because launch dispatches, finish runs before
     * the flow starts.
     */
    fun saveAndFinish() {
        val flow = AsyncFlow(getCurrentPageType())
        CoroutineScope(Dispatchers.Main).launch {
            saveAndFinishFlow(flow)
        }
        finish()
    }

    /**
     * Adds the save-and-exit step to the flow and runs it, suspending until it completes.
     */
    private suspend fun saveAndFinishFlow(flow: AsyncFlow) {
        flow.add(SaveAndExitFlow(this)).execute()
    }

    /**
     * Does the same as saveAndFinish, but runs the deny-all flow.
     */
    fun denyAllAndFinish() {
        val flow = AsyncFlow(getCurrentPageType())

        CoroutineScope(Dispatchers.Main).launch {
            denyAllFlow(flow)
        }

        finish()
    }

    private suspend fun denyAllFlow(flow: AsyncFlow) {
        flow.add(DenyAllFlow(this)).execute()
    }

    /**
     * Opens the manage tab at index 1 with the notice or 0 without it. It resets the fragment to
     * page 0 through changeSide(0), then sets the MANAGE state that matches denyAllOnOtherScreens.
     */
    fun showManagePreferences() {
        if (noticeScreenEnabled) {
            fragNavController?.switchTab(1)
        } else {
            fragNavController?.switchTab(0)
        }

        (fragNavController?.currentFrag as? ManagePreferencesScreen)?.changeSide(0)

        currentScreen = if (denyAllOnOtherScreens) PARENT_MANAGE_FULL else PARENT_MANAGE_HALF

        updateNavigation()
    }

    /**
     * Reads the current selections from ConsentConfig into ConsentData and reads the page type
     * synchronously, before the coroutine starts and before finish.
     */
    fun saveAndExitGetConsent() {
        val consentData = ConsentData(
            ConsentConfig.specialFeaturesAllowed,
            ConsentConfig.purposesAllowed,
            ConsentConfig.purposesLegIntAllowed,
            ConsentConfig.vendorsAllowed,
            ConsentConfig.vendorLegIntAllowed,
            PublisherConsent(
                ConsentConfig.transparencyConsent,
                ConsentConfig.transparencyLegIntConsent
            )
        )
        val pageType = getCurrentPageType()

        CoroutineScope(Dispatchers.Main).launch {
            LRPrivacyManagerHelper.giveConsent(
                object : ResultCallback {
                    override fun onResult(success: Boolean, result: ConfigResult?) {
                        // Sends at most one button event and then always sends
                        // USER_ACTION_COMPLETE, whatever the success value and result.
                        if (exitPressed) {
                            LRPrivacyManagerHelper.dispatchEvent(LREvent.EXIT_BUTTON_CLICKED)
                        } else if (saveAndExitPressed) {
                            LRPrivacyManagerHelper.dispatchEvent(LREvent.SAVE_AND_EXIT_BUTTON_CLICKED)
                        }
                        LRPrivacyManagerHelper.dispatchEvent(LREvent.USER_ACTION_COMPLETE)
                    }
                }, consentData, pageType, EventOrigin.MANAGER
            )
        }

        finish()
    }

    /**
     * Marks purpose details as open and hides the back link, so the next back press closes the
     * detail page. It then forwards to the current fragment when that fragment is
     * ManagePreferencesScreen.
     */
    override fun onItemRangeRemoved(firstItem: Int, itemCount: Int, tab: Int) {
        this.purposeDetailsShown = true
        findViewById<TextView>(R.id.pmHsFirstNavLink)?.visibility = View.INVISIBLE
        (fragNavController?.currentFrag as? ManagePreferencesScreen)?.goToPurposeDetails(firstItem, itemCount, tab)
    }

    /**
     * Switches to the manage tab first and then asks the fragment to wait before opening the
     * purpose details.
     */
    override fun onItemRangeChanged(firstItem: Int, itemCount: Int, tab: Int) {
        findViewById<TextView>(R.id.pmHsFirstNavLink)?.visibility = View.INVISIBLE
        showManagePreferences()
        this.purposeDetailsShown = true
        (fragNavController?.currentFrag as? ManagePreferencesScreen)?.waitAndGoToPurposeDetails(firstItem, itemCount, tab)
    }

    /**
     * Marks vendor details as open so that back on page 1 returns to the vendor list, then
     * forwards to the fragment.
     */
    override fun onRangeSelected(startFrom: Int, itemCount: Int) {
        this.vendorDetailsShown = true
        findViewById<TextView>(R.id.pmHsFirstNavLink)?.visibility = View.INVISIBLE
        (fragNavController?.currentFrag as? ManagePreferencesScreen)?.goToVendorDetails(startFrom, itemCount)
    }

    /**
     * Passes the enabled state to the fragment's tab indicator. This does nothing unless manage
     * preferences is the current fragment.
     */
    override fun onEnabledChanged(enabled: Boolean) {
        (fragNavController?.currentFrag as? ManagePreferencesScreen)?.setTabIndicator(enabled)
    }

    override fun onRefresh() {
        this.vendorDetailsShown = false
    }

    override fun onDismiss() {
        this.purposeDetailsShown = false
    }

    /**
     * Passes purpose-acceptance counts to the vendor list through the fragment, and does nothing
     * on other tabs.
     */
    fun notifyPurposeAccepted(tabIndex: Int?, enabledAmount: Int?) {
        (fragNavController?.currentFrag as? ManagePreferencesScreen)?.onPurposeAcceptedNotifyVendorListScreen(tabIndex, enabledAmount)
    }

    /**
     * Passes a vendor acceptance to the purpose list through the fragment.
     */
    fun notifyVendorAccepted(tab: Int?) {
        (fragNavController?.currentFrag as? ManagePreferencesScreen)?.onVendorAcceptedNotifyPurposeListScreen(tab)
    }

    /**
     * Sets all three buttons to the smallest current text size, in pixels. For example, sizes of
     * 42, 36 and 39 px all become 36 px. The list always has three ids, so minOrNull is never
     * null.
     */
    internal fun syncButtonTextSize() {
        val textViews = listOf(R.id.pmFirstTv, R.id.pmSecondTv, R.id.pmThirdTv)
        val lowestFontSize = textViews.map { findViewById<AutoFitTextView>(it).textSize }.minOrNull()!!

        textViews.forEach {
            findViewById<AutoFitTextView>(it)?.apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, lowestFontSize)
            }
        }
    }

    /**
     * Returns 1 for either notice state and 2 for the manage and info states. The deny-all and
     * save flows and the consent call are built with this value.
     */
    fun getCurrentPageType(): Int {
        return when (currentScreen) {
            PARENT_NOTICE_FULL,
            PARENT_NOTICE_HALF -> 1

            else -> 2
        }
    }

    /**
     * Pops one fragment from the current tab's stack. When there is nothing to pop, it shows the
     * back-button dialog instead. It then sets currentScreen from the fragment that is now current
     * and redraws the bar. An unknown fragment type leaves currentScreen unchanged.
     */
    fun showBackButtonDialog() {
        fragNavController?.let { nav ->
            val transactionOptions = nav.defaultTransactionOptions

            if (!nav.popFragments(1, transactionOptions)) {
                SingleButtonDialog(
                    this,
                    ConsentConfig.langLocalization?.backButtonDialogTitle,
                    ConsentConfig.langLocalization?.backButtonDialogBody,
                    ConsentConfig.langLocalization?.backButtonDialogButton,
                    if (isDarkMode) ConsentConfig.configuration?.uiConfig?.darkMode?.accentFontColor
                    else ConsentConfig.configuration?.uiConfig?.normalMode?.accentFontColor,
                    if (isDarkMode) ConsentConfig.configuration?.uiConfig?.darkMode?.headerColor
                    else ConsentConfig.configuration?.uiConfig?.normalMode?.headerColor,
                    ConsentConfig.configuration?.uiConfig?.globalUiConfig?.androidCustomFont?.androidRegularFontName
                        ?: "",
                    null
                ).show()
            }
        }

        fragNavController?.currentFrag?.let { currentFragment ->
            when (currentFragment) {
                is NoticeScreen -> currentScreen =
                    if (denyAllOnHome) PARENT_NOTICE_FULL else PARENT_NOTICE_HALF
                is ManagePreferencesScreen -> currentScreen =
                    if (denyAllOnOtherScreens) PARENT_MANAGE_FULL else PARENT_MANAGE_HALF
                is PrivacyInformationScreen -> currentScreen = if (denyAllOnOtherScreens) PARENT_INFO_FULL else PARENT_INFO_HALF
            }
        }
        updateNavigation()
    }

    /**
     * On the manage-preferences tab, an open purpose detail page on page 0 or vendor detail page
     * on page 1 is closed first. The goBack call returns the new flag value. Every other case goes
     * to showBackButtonDialog, and super is never called.
     */
    override fun onBackPressed() {
        fragNavController?.currentFrag.let { activeFragment ->
            activeFragment?.tag?.let { tag ->
                if (tag.contains("ManagePreferences")) {
                    (activeFragment as? ManagePreferencesScreen)?.let { screenFragment ->
                        if (screenFragment.currentPage == 0 && purposeDetailsShown) {
                            purposeDetailsShown = (fragNavController?.currentFrag as? ManagePreferencesScreen)?.goBackToPurposeList() ?: false
                            findViewById<TextView>(R.id.pmHsFirstNavLink)?.visibility = if (backButtonVisible) View.VISIBLE else View.INVISIBLE
                            return
                        }
                    }

                    (activeFragment as? ManagePreferencesScreen)?.let { screenFragment ->
                        if (screenFragment.currentPage == 1 && vendorDetailsShown) {
                            vendorDetailsShown = (fragNavController?.currentFrag as? ManagePreferencesScreen)?.goBackToVendorList() ?: false
                            findViewById<TextView>(R.id.pmHsFirstNavLink)?.visibility = if (backButtonVisible) View.VISIBLE else View.INVISIBLE
                            return
                        }
                    }
                    showBackButtonDialog()
                    return
                }
            }
        }
        showBackButtonDialog()
    }

    /**
     * Applies the deny colours, stroke and corner radius to a GradientDrawable background. A
     * colour that cannot be parsed is logged and stops the rest of the background styling. The
     * text colour is set outside the try, so it is applied in every case.
     */
    fun styleDenyButton(textView: TextView) {
        val buttonBackground = textView.background.current as? GradientDrawable
        try {
            buttonBackground?.let { drawable ->
                if (!ConsentConfig.uiConfig?.denyButton?.bgColor.isNullOrBlank()) {
                    drawable.setColor(Color.parseColor(ConsentConfig.uiConfig?.denyButton?.bgColor))
                }
                if (!ConsentConfig.uiConfig?.denyButton?.strokeColor.isNullOrBlank()) {
                    drawable.setStroke(
                        1,
                        Color.parseColor(ConsentConfig.uiConfig?.denyButton?.strokeColor)
                    )
                }
                drawable.cornerRadius =
                    if (ConsentConfig.uiConfig?.denyButton?.borderShape == "rounded") resources.getInteger(
                        R.integer.btn_corner_radius
                    )
                        .toFloat() else resources.getInteger(R.integer.btn_corner_radius_none)
                        .toFloat()
            }
        } catch (e: IllegalArgumentException) {
            ViewGroupUtilsApi14.logDebug(this, "Deny btn color error: $e")
        } catch (e: Exception) {
            ViewGroupUtilsApi14.logError(this, "Error occurred during setting deny button.")
        }
        ViewGroupUtilsApi14.setTextColor(textView, ConsentConfig.uiConfig?.denyButton?.textColor)
    }

    /**
     * Follows the same steps as styleDenyButton, using the saveAndExitButton settings.
     */
    fun styleSaveAndExitButton(textView: TextView) {
        val buttonBackground = textView.background.current as? GradientDrawable
        try {
            buttonBackground?.let { bg ->
                if (!ConsentConfig.uiConfig?.saveAndExitButton?.bgColor.isNullOrBlank()) {
                    bg.setColor(Color.parseColor(ConsentConfig.uiConfig?.saveAndExitButton?.bgColor))
                }
                if (!ConsentConfig.uiConfig?.saveAndExitButton?.strokeColor.isNullOrBlank()) {
                    bg.setStroke(
                        1,
                        Color.parseColor(ConsentConfig.uiConfig?.saveAndExitButton?.strokeColor)
                    )
                }
                bg.cornerRadius = if (ConsentConfig.uiConfig?.saveAndExitButton?.borderShape == "rounded") resources.getInteger(R.integer.btn_corner_radius).toFloat() else resources.getInteger(
                    R.integer.btn_corner_radius_none
                ).toFloat()
            }
        } catch (e: IllegalArgumentException) {
            ViewGroupUtilsApi14.logDebug(this, "Save and exit btn color error: $e")
        } catch (e: Exception) {
            ViewGroupUtilsApi14.logError(this, "Error occurred during setting save and exit button.")
        }
        ViewGroupUtilsApi14.setTextColor(textView, ConsentConfig.uiConfig?.saveAndExitButton?.textColor)
    }

    /**
     * Follows the same pattern with the manageSettingsBtn settings, and also sets the shadow. A
     * missing showShadow counts as false, so the shadow is turned off.
     */
    fun styleManageSettingsButton(textView: TextView) {
        val buttonBackground = textView.background.current as? GradientDrawable
        try {
            buttonBackground?.let { bg ->
                if (!ConsentConfig.uiConfig?.manageSettingsBtn?.bgColor.isNullOrBlank()) {
                    bg.setColor(Color.parseColor(ConsentConfig.uiConfig?.manageSettingsBtn?.bgColor))
                }
                if (!ConsentConfig.uiConfig?.manageSettingsBtn?.strokeColor.isNullOrBlank()) {
                    bg.setStroke(
                        1,
                        Color.parseColor(ConsentConfig.uiConfig?.manageSettingsBtn?.strokeColor)
                    )
                }
                bg.cornerRadius =
                    if (ConsentConfig.uiConfig?.manageSettingsBtn?.borderShape == "rounded") resources.getInteger(
                        R.integer.btn_corner_radius
                    )
                        .toFloat() else resources.getInteger(R.integer.btn_corner_radius_none)
                        .toFloat()
            }
        } catch (e: IllegalArgumentException) {
            ViewGroupUtilsApi14.logDebug(this, "Save and exit btn color error: $e")
        } catch (e: Exception) {
            ViewGroupUtilsApi14.logError(this, "Error occurred during setting manage settings button.")
        }
        ViewGroupUtilsApi14.setShadow(textView, ConsentConfig.uiConfig?.manageSettingsBtn?.showShadow ?: false)
        ViewGroupUtilsApi14.setTextColor(textView, ConsentConfig.uiConfig?.manageSettingsBtn?.textColor)
    }

    override fun onResult(success: Boolean, result: ConfigResult?) {
    }
}
