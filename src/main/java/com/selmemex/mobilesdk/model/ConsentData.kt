/*
 * Groups five mutable sets of integer IDs for special features, purposes, vendors and their LegInt
 * variants, plus an optional PublisherConsent.
 */
package com.selmemex.mobilesdk.model

import consent.model.PublisherConsent

data class ConsentData(
    val specialFeaturesAllowed: MutableSet<Int>,
    val purposesAllowed: MutableSet<Int>,
    val purposesLegIntAllowed: MutableSet<Int>,
    val vendorsAllowed: MutableSet<Int>,
    val vendorLegIntAllowed: MutableSet<Int>,
    val publisherTransparencyConsent: PublisherConsent?,
)
