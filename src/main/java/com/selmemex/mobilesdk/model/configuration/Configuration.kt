/*
 * Builds a configuration object from JSON, read either from a file path or from raw bytes, and
 * fills any gaps from a built-in default JSON document. Both public constructors start from an
 * all-null instance made by the private constructor and then pass their bytes to
 * createConfiguration. That method runs parseFile (null check, JSON-object check, kotlinx decode),
 * then setDefaultValues, then isValid, and only then copies the decoded values onto this instance
 * with setConfiguration. Any failure on that path is logged and then thrown from the constructor
 * as an IllegalArgumentException, so the caller never receives a partly filled instance. equals,
 * hashCode and toString are built field by field with Apache Commons Lang builders.
 */
package com.selmemex.mobilesdk.model.configuration

import androidx.transition.ViewGroupUtilsApi14
import com.selmemex.mobilesdk.util.UiResourceMaps
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.apache.commons.lang3.builder.EqualsBuilder
import org.apache.commons.lang3.builder.HashCodeBuilder
import org.apache.commons.lang3.builder.ToStringBuilder
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.IOException

@Serializable
class Configuration private constructor(
    var cmpId: Int? = null,
    var appId: String? = null,
    var cmpVersion: Int? = null,
    @SerialName("configVersion")
    var configurationVersion: Int? = null,
    var logging: Boolean? = null,
    @SerialName("suppressUI")
    var suppressUserInterface: Boolean? = null,
    var displayNotice: Boolean? = null,
    var defaultLocale: String? = null,
    var useNonStandardStacks: Boolean? = null,
    var redisplayAfter: Delay? = null,
    var consentDataConfig: ConsentDataConfiguration? = null,
    var geoTargeting: GeoTargeting? = null,
    var supportedLocales: Set<String>? = null,
    var topics: Topics? = null,
    var localization: Localization? = null,
    var uiConfig: UiConfigTypes? = null,
    var disclosure: Disclosure? = null,
    var libraryVersion: Int? = null,
    var noticeConfig: NoticeConfig? = null,
    var preferenceLink: PreferenceLink? = null
) {

    /**
     * The string is opened with java.io.File, so it names a local file path, not a network
     * address. If getFromUrl cannot read it, it returns null, and parseFile rejects that null. A
     * missing or unreadable file therefore surfaces here as an IllegalArgumentException, not as an
     * IOException.
     */
    public constructor(url: String) : this() {
        // The read must finish before createConfiguration runs, because parsing needs the complete
        // byte array.
        val byteData = getFromUrl(url)
        createConfiguration(byteData)
    }

    /**
     * Skips file reading and sends the caller's bytes straight through parsing, defaulting and
     * validation. Null data throws IllegalArgumentException from parseFile.
     */
    public constructor(data: ByteArray?) : this() {
        createConfiguration(data)
    }

    /**
     * createConfiguration calls isValid and setDefaultValues through this object. Because they
     * take the Configuration as an argument, they also work on an instance built elsewhere.
     */
    companion object {
        /**
         * Source of every default that setDefaultValues applies. It holds keys that are not
         * Configuration properties, such as minConfigVersion, publisherCountry,
         * purposeOneTreatment and externalLinks; these are dropped on decode because the decoder
         * ignores unknown keys. It has no libraryVersion key. Editing a value here changes the
         * result for every configuration whose own JSON leaves that property out.
         */
        const val defaultConfigurationJson: String = """{
  "cmpId": 3,
  "appId": "",
  "cmpVersion": 0,
  "configVersion": 0,
  "minConfigVersion": 1,
  "logging": false,
  "suppressUI": false,
  "publisherCountry": "",
  "purposeOneTreatment": false,
  "useNonStandardStacks": false,
  "displayNotice": true,
  "redisplayAfter": {
    "accept": 31536000,
    "reject": 31536000,
    "vendorChange": 2592000,
    "configChange": 2592000
  },
  "consentDataConfig": {
    "vendors": [],
    "lockedPurposesPerVendor": [],
    "handleLegIntOnAcceptAndDenyAll": false,
    "purposeOneTreatment": false,
    "publisherCC": "",
    "publisher": {
      "enabled": false,
      "purposes": [],
      "legIntPurposes": [],
      "lockedPurposes": [],
      "specialPurposes": [],
      "features": [],
      "name": "Publisher / Brand",
      "policyUrl": "https://publisher.com/policy"
    }
  },
  "geoTargeting": {
    "allCountries": false,
    "countries": [
      "AT",
      "BE",
      "BG",
      "HR",
      "CY",
      "CZ",
      "DK",
      "EE",
      "FI",
      "FR",
      "DE",
      "GR",
      "HU",
      "IE",
      "IT",
      "LT",
      "LV",
      "LU",
      "MT",
      "NL",
      "PL",
      "PT",
      "RO",
      "SK",
      "SI",
      "ES",
      "SE",
      "GB"
    ],
    "includeSelection": true
  },
  "supportedLocales": [
    "en"
  ],
  "defaultLocale": "en",
  "topics": {
    "en": [
      {
        "title": "Why Do You Need My Consent?",
        "text": "<p>This site and its partners store and access personal data based on unique identifiers such as cookies. The EU General Data Protection Regulation calls for freely-given consent prior to processing any personal data. As such, to provide the best experience for you on our properties, we ask for your consent to allow us and our partners to process your data. \n\nBy accepting or rejecting consent, you give your express consent with regards to data processing on this site. You agree to share your personal data with us and our partners on this site. If you do not consent to or withdraw consent from data processing by us and our partners, this may adversely affect site functions and your experience.\n\nTo see the list of vendors processing your data, click on the “Our Partners” link below.\n</p>",
        "tip": "",
        "icon": "how-is-my-data-used",
        "expanded": false,
        "showOnNotice": false,
        "displayPurposes": false
      }
    ]
  },
  "localization": {
    "en": {
      "accept": "Accept",
      "acceptAll": "Accept All",
      "acceptAllDescription": "By accepting all, you will allow all purposes we and third-parties request.",
      "accessibilityAccept": "Accept all vendors and purposes.",
      "accessibilityBack": "Go back to the previous page.",
      "accessibilityBooleanConsent": "Controls to enable or disable consent.",
      "accessibilityBooleanLI": "Controls to enable or disable legitimate interest.",
      "accessibilityClose": "Close the Privacy Manager window.",
      "accessibilityCustomize": "Customize your consent preferences.",
      "accessibilityDeviceStorageDisclosure": "View the vendor's additional storage and access information.",
      "accessibilityDisclosurePurpose": "View the list of purposes.",
      "accessibilityFeatureInfo": "Read more detailed information about this feature.",
      "accessibilityFeatureVendors": "View the vendors that use this feature.",
      "accessibilityInformationModule": "Go to the Privacy Information page.",
      "accessibilityLanguage": "Language selector.",
      "accessibilityPrivacyPolicy": "View the vendor’s privacy policy.",
      "accessibilityPurposeInfo": "Read more detailed information about this purpose.",
      "accessibilityPurposeList": "View the list of purposes and features.",
      "accessibilityPurposesConsent": "View the purposes for which the vendor request consent.",
      "accessibilityPurposesLI": "View the purposes for which the vendor claims legitimate interest.",
      "accessibilityReject": "Reject all vendors and purposes.",
      "accessibilitySave": "Save your consent preferences and exit.",
      "accessibilityStackInfo": "Read more detailed information about this functionality.",
      "accessibilityToggle": "Go to the Privacy Manager window.",
      "accessibilityTopic": "Read more on this topic.",
      "accessibilityVendorFeatures": "View the features that are used by the vendor.",
      "accessibilityVendorList": "View the list of vendors.",
      "accessibilityVendors": "View the vendors that request consent and claim legitimate interest.",
      "accessibilityVendorsConsent": "View the vendors that request consent.",
      "accessibilityVendorsLI": "View the vendors that claim legitimate interest.",
      "accessibilityWindow": "Privacy Manager window.",
      "alwaysOn": "Always On",
      "auditIdExplanation": "The Audit ID is a random unique number that is generated for you when you visit this website. The Audit ID is only logged and stored after you save your consent preferences. The purpose of the Audit ID is to keep a record of your preference history on which cookies you accepted and when. The information kept in relation to your Audit ID includes: timestamp, version of vendor list, and a list of vendors that are allowed to process your data.",
      "auditIdTitle": "Audit ID",
      "backButtonDialogBody": "Before continuing you need to make a choice concerning your privacy settings.",
      "backButtonDialogButton": "Ok",
      "backButtonDialogTitle": "Save Your Preferences",
      "backToNotice": "Back",
      "cancel": "Cancel",
      "close": "Close",
      "consent": "Consent",
      "cookieMaxAgeSeconds": "The maximum storage duration is",
      "copyToClipboard": "Copy to Clipboard",
      "customResurfacingElaboration": "",
      "deny": "Reject",
      "denyAll": "Reject All",
      "denyAllDescription": "Be aware that by clicking “Reject” not all features of this app may operate properly.",
      "deviceStorageDisclosure": "Device Storage Disclosure",
      "disclosureIntro": "We use your data for:",
      "domain": "Host",
      "exitButtonBoxDescription": "By pressing OK you are confirming your privacy preferences. It’s possible to change your settings at any time.",
      "exitButtonBoxTitle": "Save Your Preferences",
      "featureDetailsDescription": "Features support purposes and improve our ability to deliver services to you. See below to learn more about this feature and who is using it to process your data.",
      "featureDetailsProcessingDataFor": "Vendors Using This Feature",
      "featureDetailsTitle": "Your Choice. Your Experience.",
      "features": "Features",
      "giveConsentToAll": "Give Consent to All",
      "iabExplanation": "Consent is stored and processed in compliance with the IAB Transparency and Consent Framework policy.",
      "identifier": "Identifier Name",
      "introDescription": "To provide the best experiences, we and our partners use technologies like cookies to store and/or access device information. Consenting to these technologies will allow us and our partners to process personal data such as browsing behaviour or unique IDs on this site.",
      "introTitle": "Your Choice. Your Experience.",
      "legitimateInterest": "Legitimate Interest",
      "legitimateInterestNote": "For some purposes, your personal data may be processed on the legal ground of legitimate interest, you can exercise your right to object to companies processing personal data based on legitimate interest.",
      "manageSettings": "Manage Settings",
      "manageVendors": "Our Partners",
      "maxAgeSeconds": "Maximum Storage Duration",
      "moreInfo": "More Info",
      "myAuditId": "My Audit ID",
      "off": "Off",
      "ok": "Ok",
      "on": "On",
      "privacyInformation": "Information",
      "privacyInformationDescription": "Dig deeper and learn more about why we need your consent, why and how we use your data, where your consent is used, how to update your preferences, and more.",
      "privacyInformationSubtitle": "Learn About Privacy",
      "privacyManager": "Privacy Manager",
      "publisherDetailsDescription": "See below to learn more about which purposes we are requesting consent and/or claiming legitimate interest to process your data for.",
      "publisherDetailsIntroText": "See below to customise your data processing preferences and learn which purposes this vendor is requesting consent and/or which purposes they are claiming legitimate interest for.",
      "publisherDetailsTitle": "Your Choice. Your Experience.",
      "purposeDetailsClaimingLegitimateInterestFor": "Vendors Claiming Legitimate Interest",
      "purposeDetailsRequiringConsentFor": "Vendors Requesting Consent",
      "purposes": "Purposes",
      "purposesDetailsDescription": "See below to learn more about this purpose and who is requesting consent and/or claiming legitimate interest to process your data for this purpose.",
      "purposesDetailsTitle": "Your Choice. Your Experience.",
      "purposesTabDescription": "We and selected companies may access and use your data for the purposes below. Click into any purpose to customise your preferences and to learn who is requesting consent and/or claiming legitimate interest to process your data for that purpose.",
      "purposesTitle": "Your Choice. Your Experience.",
      "reset": "Reset",
      "resetAuditIdDialogBody": "Resetting your Audit ID will make it impossible for the website owner to verify your consent history prior to the reset.",
      "resetAuditIdDialogTitle": "Reset Audit ID?",
      "resetMyAuditId": "Reset My Audit ID",
      "resurfacingElaborationMenu": "You can update your choices at any time by going to the settings menu.",
      "resurfacingElaborationNoToggle": "You can change your settings at any time by visiting our privacy policy.",
      "resurfacingElaborationToggle": "You can update your choices at any time by clicking on the Privacy icon in the bottom of the screen.",
      "revokeConsentToAll": "Revoke Consent to All",
      "saveAndExit": "Save and Exit",
      "specialFeaturesDetailsDescription": "Features support purposes and improve our ability to deliver services to you. See below to customise your preferences with regard to this feature and/or learn more about this feature and who is using it to process your data. Features may still be used to ensure security, prevent fraud, and debug regardless of your choice.",
      "specialFeaturesDetailsTitle": "Your Choice. Your Experience.",
      "specialPurposeDetailsDescription": "This purpose is necessary for the service to function properly and therefore cannot be rejected nor turned off. The data for this purpose can only be used for the specified data processing operations.",
      "specialPurposeDetailsTitle": "Your Choice. Your Experience.",
      "thirdPartyVendors": "Our Partners",
      "tip": "TIP!",
      "type": "Storage Type",
      "usesCookieAccessTrue": "This vendor utilizes cookies and other methods of storage (e.g. local storage) or accessing information on your device.",
      "usesNonCookieAccessFalse": "This vendor utilizes cookies as a means of storage or accessing information on your device.",
      "usesNonCookieAccessTrue": "This vendor utilizes other methods of storage (e.g. local storage) or accessing information on your device.",
      "vendorDetailsClaimingLegitimateInterestFor": "Claiming Legitimate Interest To",
      "vendorDetailsRequiringConsentFor": "Requesting Consent To",
      "vendorDetailsSupportingFeature": "Feature(s) in Use",
      "vendors": "Vendors",
      "vendorsDetailsDescription": "See below to customise your data processing preferences and learn which purposes this vendor is requesting consent and/or which purposes they are claiming legitimate interest for.",
      "vendorsDetailsTitle": "Your Choice. Your Experience.",
      "vendorsTabDescription": "These are the vendors who process your data. Click into any vendor to customise your data processing preferences and learn which purposes they are requesting consent and/or which purposes they are claiming legitimate interest for.",
      "vendorsTitle": "Your Choice. Your Experience.",
      "vendorsUsingThisPurpose": "Vendors Using This Purpose",
      "viewPrivacyPolicy": "View Privacy Policy",
      "purposesTabNote": "Please note that when all purposes are disallowed, some site functionality may be affected.",
      "privacyManagerToggle": "Manage Privacy Settings",
      "imprint": "Imprint",
      "privacyPolicy": "Privacy Policy",
      "accessibilityPolicy": "View the organisation's privacy policy page.",
      "accessibilityImprint": "View the organisation's contact information page.",
      "deviceStorageDisclosureNote": "No device storage and access information provided by the vendor.",
      "vendorTooltip": "This vendor may process your personal data based on legitimate interest. Click on the vendor for more information or to object to this processing.",
      "purposeTooltip": "Some vendors may process your personal data based on legitimate interest for this purpose. Click on the purpose for more information or to object to this processing.",
      "stackStatusAccept": "Accepted All",
      "stackStatusReject": "Rejected All",
      "stackStatusPartial": "Partial",
      "stackStatus": "Consent:",
      "searchVendor": "Search vendors"
    }
  },
  "uiConfig": {
    "globalUiConfig": {
      "acceptBtnVisibility": true,
      "acceptAllDialogEnabled": true,
      "saveAndExitDialogEnabled": true,
      "saveAndExitEnabled": true,
      "denyBtnVisibility": true,
      "denyAllDialogEnabled": true,
      "denyAllAction": 0,
      "denyRestrictions": 0,
      "headerShowCloseBtn": false,
      "headerShowLogo": true,
      "closeDialogEnabledOnNotice": true,
      "closeDialogEnabledOnManager": true,
      "titleAlignment": "center",
      "rejectAllFirstLayerVisibility": true,
      "rejectAllSecondLayerVisibility": true,
      "backToNoticeVisibility": false,
      "androidCustomFont": {
        "useCustomFont": false,
        "regularFontName": "",
        "semiBoldFontName": "",
        "boldFontName": ""
      },
      "iOSCustomFont": {
        "useCustomFont": false,
        "regularFontName": "",
        "semiBoldFontName": "",
        "boldFontName": ""
      }
    },
    "darkMode": {
      "backgroundColor": "#000000",
      "headerColor": "#4a4949",
      "tabTitleFontColor": "#73c06b",
      "paragraphFontColor": "#ffffff",
      "accentFontColor": "#ff8b00",
      "navigationLinkFontColor": "#ff8b00",
      "secondaryBackgroundColor": "#212121",
      "acceptBtn": {
        "bgColor": "#f68d2e",
        "strokeColor": "#f68d2e",
        "textColor": "#ffffff",
        "borderShape": "rounded",
        "showShadow": false
      },
      "saveAndExitBtn": {
        "bgColor": "#00FFFFFF",
        "strokeColor": "#f68d2e",
        "textColor": "#f68d2e",
        "borderShape": "rounded",
        "showShadow": false
      },
      "denyBtn": {
        "bgColor": "#00FFFFFF",
        "strokeColor": "#C1C1C1",
        "textColor": "#C1C1C1",
        "borderShape": "rounded",
        "showShadow": false
      },
      "manageSettingsBtn": {
        "bgColor": "#00FFFFFF",
        "strokeColor": "#f68d2e",
        "textColor": "#f68d2e",
        "borderShape": "rounded",
        "showShadow": false
      },
      "headerLogoUrl": "https://asset-prod.launch.selmemex.com/pm-logo-light.png"
    },
    "normalMode": {
      "backgroundColor": "#ffffff",
      "headerColor": "#4a4949",
      "tabTitleFontColor": "#73c06b",
      "paragraphFontColor": "#48484A",
      "accentFontColor": "#48484A",
      "navigationLinkFontColor": "#48484A",
      "secondaryBackgroundColor": "#f5f5f5",
      "acceptBtn": {
        "bgColor": "#48484A",
        "strokeColor": "#48484A",
        "textColor": "#ffffff",
        "borderShape": "rounded",
        "showShadow": false
      },
      "saveAndExitBtn": {
        "bgColor": "#00FFFFFF",
        "strokeColor": "#48484A",
        "textColor": "#48484A",
        "borderShape": "rounded",
        "showShadow": false
      },
      "denyBtn": {
        "bgColor": "#00FFFFFF",
        "strokeColor": "#48484A",
        "textColor": "#48484A",
        "borderShape": "rounded",
        "showShadow": false
      },
      "manageSettingsBtn": {
        "bgColor": "#00FFFFFF",
        "strokeColor": "#48484A",
        "textColor": "#48484A",
        "borderShape": "rounded",
        "showShadow": false
      },
      "headerLogoUrl": "https://asset-prod.launch.selmemex.com/pm-logo-light.png"
    }
  },
  "noticeConfig": {
    "resurfacingElaboration": "noToggle"
  },
  "disclosure": {
    "hide": false,
    "hideCustomPurposes": true,
    "stacks": [
      1,
      42
    ],
    "stacksAndPurposesOrder": [],
    "customStacks": {}
  },
  "externalLinks": {
    "privacyPolicy": {
      "showLink": false,
      "url": ""
    },
    "imprint": {
      "showLink": false,
      "url": ""
    }
  },
  "preferenceLink": {
    "enabled": false,
    "apiKey": "",
    "identifier": "",
    "identifyingField": "",
    "consentTriggerVersion": 1,
    "timeoutValue": 5,
    "timeoutOption": "minutes"
  }
}
"""

        /**
         * Returns false only in two cases: a null argument, or a non-null consentDataConfig whose
         * own isValid() returns false. No other property is checked, so an instance with, say, a
         * null appId still passes.
         */
        fun isValid(configuration: Configuration?): Boolean {
            if (configuration == null) return false

            val consentDataConfig = configuration.consentDataConfig
            // A null consentDataConfig counts as valid. When this runs from createConfiguration,
            // setDefaultValues has already run, so the property is null only if the default
            // document also decoded it as null.
            val isConsentDataConfigValid = consentDataConfig == null ||consentDataConfig.isValid()

            return isConsentDataConfigValid
        }

        /**
         * Replaces each listed property that is still null with the value from the default
         * document and leaves non-null values untouched. For example, JSON with no logging key
         * decodes to logging = null, which becomes false here, while an explicit "logging": true
         * stays true. The merge works on whole properties: a partly specified uiConfig is kept as
         * it is, and its missing inner fields are not filled from the default uiConfig.
         * libraryVersion is not in the list, so it keeps whatever was parsed.
         */
        fun setDefaultValues(configuration: Configuration) {
            // Uses the same decoder settings as parseFile. Without ignoreUnknownKeys, the extra
            // keys in the default document would make this decode throw.
            val json = Json {
                ignoreUnknownKeys = true
                explicitNulls = false
                coerceInputValues = true
            }
            // The whole default document is decoded again on every call. Each configuration
            // therefore gets its own default objects and shares no instances with other
            // configurations, at the cost of a full parse per call.
            val defaultConfig = json.decodeFromString<Configuration>(defaultConfigurationJson)

            // Each property follows the pattern current ?: default. A value set before this call
            // is never overwritten, and a property that is null in both places stays null.
            configuration.apply {
                cmpId = cmpId ?: defaultConfig.cmpId
                appId = appId ?: defaultConfig.appId
                cmpVersion = cmpVersion ?: defaultConfig.cmpVersion
                configurationVersion = configurationVersion ?: defaultConfig.configurationVersion
                logging = logging ?: defaultConfig.logging
                suppressUserInterface = suppressUserInterface ?: defaultConfig.suppressUserInterface
                displayNotice = displayNotice ?: defaultConfig.displayNotice
                defaultLocale = defaultLocale ?: defaultConfig.defaultLocale
                useNonStandardStacks = useNonStandardStacks ?: defaultConfig.useNonStandardStacks
                redisplayAfter = redisplayAfter ?: defaultConfig.redisplayAfter
                consentDataConfig = consentDataConfig ?: defaultConfig.consentDataConfig
                geoTargeting = geoTargeting ?: defaultConfig.geoTargeting
                supportedLocales = supportedLocales ?: defaultConfig.supportedLocales
                topics = topics ?: defaultConfig.topics
                localization = localization ?: defaultConfig.localization
                uiConfig = uiConfig ?: defaultConfig.uiConfig
                disclosure = disclosure ?: defaultConfig.disclosure
                noticeConfig = noticeConfig ?: defaultConfig.noticeConfig
                preferenceLink = preferenceLink ?: defaultConfig.preferenceLink
            }
        }
    }

    /**
     * The order matters. Defaults are applied before validation, so a JSON with no
     * consentDataConfig is checked against the default one, not against null. This instance's
     * properties are assigned only after validation passes. If validation fails, the exception
     * leaves the constructor and no instance is produced.
     */
    private fun createConfiguration(data: ByteArray?) {
        // Returns a separate, freshly decoded Configuration rather than filling this instance. All
        // merging and checking happens on that temporary object.
        val configuration = parseFile(data)
        setDefaultValues(configuration)

        // The log message and the thrown message differ. Callers catching the exception see only
        // the thrown text.
        if(!isValid(configuration)) {
            val errorMessage =
                "Invalid configuration data provided. Default configuration will be used."
            ViewGroupUtilsApi14.logError(this, errorMessage)
            throw java.lang.IllegalArgumentException("Invalid configuration data error. Please provide valid configuration data.")
        }
        // Runs only after the validity check, so this instance is populated only from a
        // configuration that has been fully defaulted and validated.
        setConfiguration(configuration)

    }

    /**
     * Reads the whole file into memory. The buffer is sized from the stream's available() count
     * and filled by a single read call, and the stream is closed inside the let block.
     */
    private fun getFromUrl(url: String): ByteArray? {
        val data: ByteArray
        // Every catch branch ends the same way: a log call, then a null return. parseFile turns
        // that null into an IllegalArgumentException, so a missing file and any other failure look
        // the same to the constructor's caller.
        try {
            val file = File(url)
            FileInputStream(file).let {
                data = ByteArray(it.available())
                it.read(data)
                it.close()
            }
        } catch (e: IOException) {
            ViewGroupUtilsApi14.logError(
                this,
                "Loading fallback configuration file from assets failed."
            )
            return null
        } catch (e: JSONException) {
            ViewGroupUtilsApi14.logError(this, "Fallback configuration file is not a valid JSON.")
            return null
        } catch (e: Exception) {
            ViewGroupUtilsApi14.logError(this, "Loading configuration failed.")
            return null
        }
        // Reached only when the try block completes without an exception. The info log is written
        // before the bytes are returned.
        ViewGroupUtilsApi14.logInfo(this, "Prepared fallback configuration.")
        return data
    }

    /**
     * Throws IllegalArgumentException on null data or on text that is not a JSON object, after
     * logging through ViewGroupUtilsApi14.logError. Null arrives here when getFromUrl failed, so a bad
     * path and bad content both end in the same exception type.
     */
    private fun parseFile(data: ByteArray?): Configuration {

        if (data == null) {
            val errorMessage =
                "Reading data error. Please provide valid fallback configuration url."
            ViewGroupUtilsApi14.logError(this, errorMessage)
            throw java.lang.IllegalArgumentException(errorMessage)
        }

        // The bytes are decoded to text with UiResourceMaps.charset. Both the syntax check and the
        // kotlinx decode below work on this same string.
        val configuration = String(data, UiResourceMaps.charset)

        try {
            // Builds a JSONObject only to check syntax and throws the result away. Text whose top
            // level is not a JSON object, such as an empty string or an array like [1], fails here
            // before kotlinx sees it.
            JSONObject(configuration)
        } catch (e: JSONException) {
            ViewGroupUtilsApi14.logError(this, "Reading configuration json error. Please provide valid fallback configuration url.")
            throw java.lang.IllegalArgumentException("Reading configuration json error. Please provide valid fallback configuration url.")

        } catch (e: Exception) {
            ViewGroupUtilsApi14.logError(this, "Reading configuration unknown error occurred.")
            throw java.lang.IllegalArgumentException("Reading configuration json error. Please provide valid fallback configuration url.")

        }

        // ignoreUnknownKeys lets input files carry extra keys without failing. coerceInputValues
        // replaces certain invalid values, such as a null for a non-nullable property that has a
        // default, with that property's default.
        val json = Json {
            ignoreUnknownKeys = true // Ignore unknown keys
            explicitNulls = false    // Don't serialize null values
            coerceInputValues = true // Use default values for invalid input

        }

        // This call is not inside a try block. A well-formed JSON object with a mistyped value,
        // such as "cmpId": "abc" where an Int is expected, throws a kotlinx SerializationException
        // that leaves the constructor unwrapped rather than as an IllegalArgumentException.
        return json.decodeFromString<Configuration>(configuration)
    }

    /**
     * Copies references from the decoded temporary onto this instance, one property at a time.
     * Nested objects such as uiConfig are shared with the temporary rather than cloned; the
     * temporary is discarded once createConfiguration returns.
     */
    private fun setConfiguration(
        configuration: Configuration
    ) {
        cmpId = configuration.cmpId
        appId = configuration.appId
        cmpVersion = configuration.cmpVersion
        configurationVersion = configuration.configurationVersion
        logging = configuration.logging
        suppressUserInterface = configuration.suppressUserInterface
        displayNotice = configuration.displayNotice
        defaultLocale = configuration.defaultLocale
        useNonStandardStacks = configuration.useNonStandardStacks
        redisplayAfter = configuration.redisplayAfter
        consentDataConfig = configuration.consentDataConfig
        geoTargeting = configuration.geoTargeting
        supportedLocales = configuration.supportedLocales
        topics = configuration.topics
        localization = configuration.localization
        uiConfig = configuration.uiConfig
        useNonStandardStacks = configuration.useNonStandardStacks

        // libraryVersion is copied from the parsed value because setDefaultValues gives it no
        // default. It is null whenever the input JSON has no libraryVersion key.
        libraryVersion = configuration.libraryVersion
        disclosure = configuration.disclosure
        noticeConfig = configuration.noticeConfig
        preferenceLink = configuration.preferenceLink

    }

    /**
     * When a property is added to the class, it must be added here and in hashCode. Otherwise two
     * configurations that differ only in that property will compare equal.
     */
    override fun equals(other: Any?): Boolean {
        // object is a reference to the same object
        if (other === this) {
            return true
        }
        // The is-check also covers a null argument, which returns false here.
        if (other !is Configuration) {
            return false
        }

        // EqualsBuilder compares each pair with equals, and two null values count as equal. The
        // result is true only when every appended pair matches, so whether nested values compare
        // by content depends on how those types implement equals.
        return EqualsBuilder()
            .append(cmpId, other.cmpId)
            .append(appId, other.appId)
            .append(cmpVersion, other.cmpVersion)
            .append(configurationVersion, other.configurationVersion)
            .append(logging, other.logging)
            .append(suppressUserInterface, other.suppressUserInterface)
            .append(displayNotice, other.displayNotice)
            .append(defaultLocale, other.defaultLocale)
            .append(useNonStandardStacks, other.useNonStandardStacks)
            .append(redisplayAfter, other.redisplayAfter)
            .append(consentDataConfig, other.consentDataConfig)
            .append(geoTargeting, other.geoTargeting)
            .append(supportedLocales, other.supportedLocales)
            .append(topics, other.topics)
            .append(localization, other.localization)
            .append(uiConfig, other.uiConfig)
            .append(libraryVersion, other.libraryVersion)
            .append(disclosure, other.disclosure)
            .append(uiConfig, other.uiConfig)
            .append(noticeConfig, other.noticeConfig)
            .append(preferenceLink, other.preferenceLink)
            .isEquals
    }

    /**
     * Hashes the same properties that equals compares, so two configurations that compare equal
     * produce the same hash. Keep the two lists in step when editing either one.
     */
    override fun hashCode(): Int {
        return HashCodeBuilder()
            .append(cmpId)
            .append(appId)
            .append(cmpVersion)
            .append(configurationVersion)
            .append(logging)
            .append(suppressUserInterface)
            .append(displayNotice)
            .append(defaultLocale)
            .append(useNonStandardStacks)
            .append(redisplayAfter)
            .append(consentDataConfig)
            .append(geoTargeting)
            .append(supportedLocales)
            .append(topics)
            .append(localization)
            .append(uiConfig)
            .append(libraryVersion)
            .append(disclosure)
            .append(noticeConfig)
            .append(preferenceLink)
            .toHashCode()
    }

    /**
     * Produces text in ToStringBuilder's default style, since a null style and null buffer are
     * passed. The output looks like Configuration@hash[cmpID=...,appId=...] and nests each
     * property's own toString.
     */
    override fun toString(): String {
        // The labels are the literal strings passed to each append, not the property names.
        // Renaming a property leaves its label in the output unchanged.
        return ToStringBuilder(
            this,
            null,
            null
        )
            .append("cmpID", cmpId)
            .append("appId", appId)
            .append("cmpVersion", cmpVersion)
            .append("configurationVersion", configurationVersion)
            .append("logging", logging)
            .append("suppressUserInterface", suppressUserInterface)
            .append("displayNotice", displayNotice)
            .append("defaultLocale", defaultLocale)
            .append("useNonStandardStacks", useNonStandardStacks)
            .append("redisplayAfter", redisplayAfter)
            .append("consentDataConfig", consentDataConfig)
            .append("geoTargeting", geoTargeting)
            .append("supportedLocales", supportedLocales)
            .append("topics", topics)
            .append("localization", localization)
            .append("uiConfig", uiConfig)
            .append("librayVersion", libraryVersion)
            .append("disclosure", disclosure)
            .append("noticeConfig", noticeConfig)
            .append("preferenceLink", preferenceLink)
            .toString()
    }
}
