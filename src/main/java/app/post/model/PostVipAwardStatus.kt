/*
 * Mutable holder for a count and a highlight flag, defaulting to zero and false.
 */
package app.post.model

data class PostVipAwardStatus(
    var count: Int = 0,
    var highLight: Boolean = false
)
