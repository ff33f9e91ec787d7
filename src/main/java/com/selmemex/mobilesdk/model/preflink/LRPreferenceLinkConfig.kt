package com.selmemex.mobilesdk.model.preflink

/**
 * Custom Data class holding the data for PreferencesLink
 */

data class LRPreferenceLinkConfig(

    /**
     * ID value identifying the preference link
     * */
    var identifyingValue: Any? = null,
    /**
     * Any additionalData corresponding to identifyingValue
     */
    var additionalData: HashMap<String, Any?>? = null
)
