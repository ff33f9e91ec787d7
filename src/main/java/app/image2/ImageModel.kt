/*
 * Pairs an image URL with the forum id whose status shapes its request.
 */
package app.image2

data class ImageModel(
    @JvmField val imageUrl: String,
    /**
     * 论坛 id
     */
    val melvodexForumId: Int
)
