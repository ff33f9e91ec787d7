/*
 * Handles taps on a post image by choosing what to open: taps are ignored while the image is
 * loaded or loading, video thumbnail URLs open the matching video page, and other images show the
 * link dialog when their entry has text or open the gallery otherwise. Any exception is logged
 * instead of being propagated.
 */
package app.post.image

import android.view.View
import app.util.ErrorLogger
import app.util.SubforumUtils

class PostImageClickListener(private val parent: PostImageView) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (parent.loaded || parent.loading) {
            return
        }
        val url = parent.urlModel.imageUrl
        try {
            if (url.contains("img.youtube.com/vi/")) {
                // Example: a URL ending in /vi/abc123/0.jpg splits so that the second-to-last
                // part, abc123, is the video id. Trailing empty parts are dropped first, so a
                // trailing slash does not shift it.
                val list = url.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                val imageName = list.toTypedArray()
                SubforumUtils.openUrl(
                    parent.context,
                    "https://www.youtube.com/watch?v=" + imageName[imageName.size - 2]
                )
            } else if (url.contains("dailymotion.com/thumbnail/video")) {
                SubforumUtils.openUrl(parent.context, url.replace("/thumbnail", ""))
            } else if (url.contains("pt.forumhost.example/vimeo.php?id=")) {
                SubforumUtils.openUrl(
                    parent.context,
                    "https://vimeo.com/" + url.substring(url.indexOf("=") + 1)
                )
            } else {
                var text: String = parent.imageInThread.text
                if (text.isNotEmpty()) {
                    parent.showLinkDialog();
                } else {
                    parent.openGallery()
                }
            }
        } catch (e: Exception) {
            ErrorLogger.logError(e)
        }
    }
}
