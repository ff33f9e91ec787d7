package consent.model

/**
 *
 * Publisher TC string data entry
 *
 * pubPurposes - IDs of the publisher purposes (1-24) the user has consented to.
 *
 * pubPurposesLI - IDs of the publisher purposes (1-24) allowed under
 * legitimate interest.
 *
 * numOfCustomPurposes - The number of custom purposes, stored as a 6-bit
 * integer.
 *
 * pubCustomPurposes - IDs of the custom purposes (1-based) the user has
 * consented to.
 *
 * pubCustomPurposesLI - IDs of the custom purposes (1-based) allowed under
 * legitimate interest.
 */

data class PublisherTCEntry(

    val pubPurposes: Set<Int>,
    val pubPurposesLI: Set<Int>,
    val numOfCustomPurposes: Int,
    val pubCustomPurposes: Set<Int>,
    val pubCustomPurposesLI: Set<Int>
)
