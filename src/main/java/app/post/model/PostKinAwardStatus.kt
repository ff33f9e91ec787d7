/*
 * Mutable holder for a post's payer count and reward amount, both defaulting to zero.
 */
package app.post.model

data class PostKinAwardStatus(
    var numberOfPayer: Int = 0,
    var amountOfReward: Int = 0
)
