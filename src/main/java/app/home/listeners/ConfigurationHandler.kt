/*
 * Receives the result of a configuration load and turns it into the shared ConsentConfig state
 * that the consent screens read. On success it marks configLoaded and stores the configuration. It
 * resolves the dark or normal UI colors with defaults and picks the localization for the current
 * language. It derives the publisher purpose flags once, then copies visibility settings onto the
 * activity. Finally it builds the screen if showNoticeFlag is set. configLoaded and showNoticeFlag
 * are Ref.BooleanRef holders shared with the caller, so the caller sees writes made here. A null
 * configuration only logs the result.
 */
package app.home.listeners

import android.os.Bundle
import androidx.transition.ViewGroupUtilsApi14
import app.consent.ConfigResult
import app.consent.ConsentConfig
import com.selmemex.mobilesdk.LRPrivacyManagerHelper
import com.selmemex.mobilesdk.data.ConsentDataStore
import com.selmemex.mobilesdk.model.configuration.ButtonConfig
import com.selmemex.mobilesdk.model.configuration.Configuration
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import com.selmemex.mobilesdk.model.configuration.UiConfig
import com.selmemex.mobilesdk.ui.activity.ParentHomeScreen
import kotlin.jvm.internal.Ref

internal class ConfigurationHandler(
    private val activity: ParentHomeScreen,
    private val configLoaded: Ref.BooleanRef,
    private val showNoticeFlag: Ref.BooleanRef,
    private val savedState: Bundle?
) {

    fun onConfigLoaded(configuration: Configuration?, result: ConfigResult?) {
        if (configuration != null) {
            configLoaded.element = true
            // The publisher config is taken from LRPrivacyManagerHelper's held configuration, not
            // from the configuration passed in.
            ConsentConfig.publisherConfig = LRPrivacyManagerHelper.configHolder?.configuration?.consentDataConfig?.publisher
            ConsentConfig.configuration = configuration
            val darkMode = activity.isDarkMode
            val ui = if (darkMode) {
                configuration.uiConfig?.darkMode
            } else {
                configuration.uiConfig?.normalMode
            }
            // The selected mode block must be non-null or the assertion throws. Each string field
            // falls back to a fixed default when it is null or empty; for example, an empty
            // backgroundColor in dark mode becomes "#000000". Null buttons come from
            // ButtonConfig.DefaultButton for the same mode.
            val uiConfig = ui!!.let { u ->
                UiConfig(
                    isDarkMode = darkMode,
                    backgroundColor = u.backgroundColor?.takeIf { it.isNotEmpty() } ?: if (darkMode) "#000000" else "#ffffff",
                    headerColor = u.headerColor?.takeIf { it.isNotEmpty() } ?: "#4a4949",
                    tabTitleFontColor = u.tabTitleFontColor?.takeIf { it.isNotEmpty() } ?: "#73c06b",
                    paragraphFontColor = u.paragraphFontColor?.takeIf { it.isNotEmpty() } ?: if (darkMode) "#ffffff" else "#737373",
                    accentFontColor = u.accentFontColor?.takeIf { it.isNotEmpty() } ?: "#ff8b00",
                    navigationLinkFontColor = u.navigationLinkFontColor?.takeIf { it.isNotEmpty() } ?: "#ff8b00",
                    acceptButton = u.acceptButton ?: ButtonConfig.DefaultButton.getAcceptButton(darkMode),
                    saveAndExitButton = u.saveAndExitButton ?: ButtonConfig.DefaultButton.getSaveAndExitButton(darkMode),
                    denyButton = u.denyButton ?: ButtonConfig.DefaultButton.getDenyButton(darkMode),
                    manageSettingsBtn = u.manageSettingsBtn ?: ButtonConfig.DefaultButton.getManageSettingsButton(darkMode),
                    headerLogoUrl = u.headerLogoUrl?.takeIf { it.isNotEmpty() } ?: "https://i.postimg.cc/65WHLrM8/white-Logo.png",
                    lastFocusElement = "",
                    secondaryBackgroundColor = u.secondaryBackgroundColor?.takeIf { it.isNotEmpty() } ?: if (darkMode) "#212121" else "#f5f5f5"
                )
            }
            ConsentConfig.config = uiConfig
            val langCode = ConsentConfig.currentLanguage()
            val loc = try {
                // Localization holds one field per language code
                configuration.localization?.let { l ->
                    val field = l.javaClass.getDeclaredField(langCode)
                    // This allows reading the field even when it is private.
                    field.isAccessible = true
                    field.get(configuration.localization) as LangLocalization?
                }
            } catch (e: Exception) {
                // Any failure, such as a code with no matching field, logs and falls back to the
                // en localization.
                ViewGroupUtilsApi14.logError(ConsentDataStore, "Localization not available. ${e.localizedMessage}")
                configuration.localization?.en
            }
            ConsentConfig.localization = loc
            // These derivations run only while defaultsApplied is still null.
            if (ConsentConfig.defaultsApplied == null) {
                // Collect the publisher's legitimate-interest purpose ids
                ConsentConfig.publisherConfig?.legIntPurposes?.forEach { purpId ->
                    val intId = purpId.toInt()
                    // The membership check keeps legIntPurposeIds free of duplicates when the same
                    // ids are seen again.
                    if (intId !in ConsentConfig.legIntPurposeIds) {
                        ConsentConfig.legIntPurposeIds.add(intId)
                    }
                }
                // Flag when both locked purposes and purposes are configured
                val lockedPurposes = ConsentConfig.publisherConfig?.lockedPurposes
                val purposes = ConsentConfig.publisherConfig?.purposes
                // isNullOrEmpty treats a missing list the same as an empty one, so both lists must
                // have entries.
                if (!lockedPurposes.isNullOrEmpty() && !purposes.isNullOrEmpty()) {
                    ConsentConfig.allPurposesLocked = true
                }
                // Flag when both locked purposes and legitimate-interest purposes are configured
                val legInt = ConsentConfig.publisherConfig?.legIntPurposes
                if (!lockedPurposes.isNullOrEmpty() && !legInt.isNullOrEmpty()) {
                    ConsentConfig.legIntLockedOnly = true
                }
            }
            val globalConfig = configuration.uiConfig?.globalUiConfig
            // Each visibility flag defaults to true when the global UI config or its field is
            // missing.
            activity.denyAllOnHome = globalConfig?.rejectAllFirstLayerVisibility ?: true
            activity.denyAllOnOtherScreens = globalConfig?.rejectAllSecondLayerVisibility ?: true
            activity.backButtonVisible = globalConfig?.backToNoticeVisibility ?: true
            // Only an explicit false turns the notice off; null leaves the notice screen enabled
            // and currentScreen unchanged.
            if (configuration.displayNotice == false) {
                activity.noticeScreenEnabled = false
                activity.currentScreen = 2
            }
            // Screen setup runs only after all the shared state above has been written, and only
            // when showNoticeFlag is set.
            if (showNoticeFlag.element) {
                activity.setupScreen(savedState)
            }
        } else {
            // The result is logged to explain why no configuration arrived.
            ViewGroupUtilsApi14.logError(this, "Get configuration error: $result")
        }
    }
}
