package com.selmemex.mobilesdk.model

import kotlinx.serialization.Serializable

/**
 * The geolocation service's answer. No caller reads a field of it yet; unknown keys are skipped
 * when it is decoded.
 */
@Serializable
class Geolocation
