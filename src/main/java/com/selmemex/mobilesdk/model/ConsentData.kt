package com.selmemex.mobilesdk.model

import consent.model.PublisherConsent

/**
 * Ids are kept in sets, so duplicates collapse. Publisher consent may be absent.
 */
internal data class ConsentData(
    val specialFeaturesAllowed: Set<Int>,
    val purposesAllowed: Set<Int>,
    val purposesLegIntAllowed: Set<Int>,
    val vendorsAllowed: Set<Int>,
    val vendorLegIntAllowed: Set<Int>,
    val publisherTransparencyConsent: PublisherConsent?,
)
