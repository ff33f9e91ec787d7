package consent.model

// simple immutable container for publisher consent flags
data class PublisherConsent(
    val givenConsent: Boolean,
    val givenLegIntConsent: Boolean
)
