/*
 * Callbacks for a chosen star count and a tapped item position.
 */
package app.post.rating.listener

interface RatingListener {
    fun onRatingSelected(numStar: Int)
    fun onItemClicked(position: Int)
}
