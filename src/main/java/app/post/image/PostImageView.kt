/*
 * Builds a post's inline image, either as a plain image or as an attachment card, works out which
 * URL to load, and registers itself as an entry in the host's finished image list, which the
 * gallery later pages through. loadImage starts a Glide request capped to the screen or parent
 * width. ProgressInterceptor sends download percentages to ImageProgressListener, and
 * GlideRequestListener clears loading when the request ends; both listeners hold the view only
 * weakly. The progress listener is keyed by the URL plus this view's hashCode, and it is removed
 * on failure and on detach.
 */
package app.post.image

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.avatar.ProgressInterceptor
import app.forum.cache.AppUtils
import app.forum.follow.ForumHelper
import app.image2.ImageModel
import app.post.model.DisplayedViewHolder
import app.post.model.PostContentHost
import app.post.model.SortableItem
import app.util.ErrorLogger
import app.util.StringUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.melvodex.base.view.PercentWithTextPB
import com.melvodex.postlib.R
import com.melvodex.postlib.model.Attachment
import com.melvodex.postlib.model.BBcodeUtil
import com.melvodex.postlib.model.PostData
import java.lang.ref.WeakReference

class PostImageView(context: Context,
                    @JvmField val forumId:Int,
                    @JvmField val bbElement: BBcodeUtil.BBElement?,
                    attachment: Attachment?,
                    val postData: PostContentHost) : FrameLayout(context), DisplayedViewHolder {

    @JvmField internal val imageView: ImageView
    @JvmField internal val progressBar: PercentWithTextPB
    @JvmField internal val videoIcon: View
    @JvmField internal val container: View
    /**
     * While either flag is true, both loadImage and PostImageClickListener return early, so a tap
     * cannot interrupt or restart a load.
     */
    internal var loaded = false
    internal var loading = false
    /**
     * When true, clearImage clears the Glide target, and loadImage skips showing the progress bar.
     */
    @JvmField internal var cached = false
    @JvmField internal var imageSized = false
    /**
     * Starts as the screen width minus margins, and loadImage may narrow it to the parent's
     * content width; Glide uses it with maxHeight as the size override.
     */
    @JvmField internal var maxWidth: Int
    @JvmField internal var maxHeight: Int
    @JvmField internal var isVideoLink = false
    /**
     * Used as the Glide model and, through its imageUrl, as the ProgressInterceptor key.
     */
    @JvmField internal val urlModel: ImageModel
    /**
     * This view's entry in the host's finished list; non-empty text on it makes a tap open
     * showLinkDialog instead of the gallery.
     */
    lateinit var imageInThread: SortableItem

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With no attachment, only the plain image layout is used; with one, the attachment layout
        // also shows a name and a size.
        if (attachment == null) {
            inflater.inflate(R.layout.layout_post_image, this)
            imageView = findViewById(R.id.image) as ImageView
            progressBar = findViewById(R.id.progress) as PercentWithTextPB
            videoIcon = findViewById(R.id.videoIcon)
            container = findViewById(R.id.container)
        } else {
            inflater.inflate(R.layout.layout_post_attachment_image, this)
            imageView = findViewById(R.id.image) as ImageView
            progressBar = findViewById(R.id.progress) as PercentWithTextPB
            videoIcon = findViewById(R.id.videoIcon)
            container = findViewById(R.id.container)
            val attachmentName = findViewById(R.id.attachmenName) as TextView
            val attachmentSize = findViewById(R.id.attachmentSize) as TextView
            // An IMAGELINK attachment shows its file name as underlined, link-coloured clickable
            // text and hides the size.
            if (bbElement != null && "IMAGELINK".equals(bbElement.type, ignoreCase = true)) {
                attachmentSize.visibility = View.GONE
                attachmentName.setTextColor(ContextCompat.getColor(context, R.color.link_blue))
                attachmentName.text = Html.fromHtml("<u>${attachment.fileName}</u>")
                attachmentName.setOnClickListener(OpenImageListener(context, this))
            } else {
                attachmentName.text = attachment.fileName
                attachmentSize.text = AppUtils.formatFileSize(attachment.filesize.toLong())
            }

        }
        val parent = parent
        if (parent is LinearLayout) {
           layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        } else if (parent is RelativeLayout) {
           layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        } else if (parent is FrameLayout) {
           layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        // The 800 by 800 fallback applies only when the context is not an Activity.
        var width = 800
        var height = 800
        if (context is Activity) {
            val size = AppUtils.getRealScreenSize(context)
            width = size[0]
            height = size[1]
        }
        // For example, a 1080 px screen with the three dimensions at 40, 40 and 20 px gives a
        // maxWidth of 980.
        maxWidth = width - context.resources.getDimensionPixelSize(R.dimen.dimen_14) - context.resources.getDimensionPixelSize(R.dimen.dimen_15) - context.resources.getDimensionPixelSize(R.dimen.activity_lone_horizontal_margin)
        maxHeight = height - context.resources.getDimensionPixelSize(R.dimen.dimen_48)
        var url: String = ""
        // A link card's video shows its thumbnail (below), not the linked page that its attachment names.
        if (attachment != null && !"IMAGELINK".equals(bbElement?.type, ignoreCase = true)) {
            // The full image is preferred when it may be viewed and has a URL; otherwise the
            // thumbnail is used; otherwise the attachment URL is used anyway, even if empty.
            url = if (attachment.isCanViewFullImage && attachment.url.isNotEmpty()) {
                attachment.getUrl()
            } else if (attachment.thumbnail_url.isNotEmpty()) {
                attachment.thumbnail_url
            } else {
                attachment.getUrl()
            }
        } else if (bbElement != null) {
            if ("IMAGELINK".equals(bbElement.type, ignoreCase = true)) {
                url = bbElement.youtubeThumbnail
            } else {
                url = bbElement.value
            }
        }
        // Video thumbnails get a scheme when they have none and are marked as video links
        if (url.contains("pt.forumhost.example/vimeo.php?id=") || url.contains("dailymotion.com/thumbnail/video") || url.contains("img.youtube.com/vi/")) {
            url = if (url.startsWith("http://") || url.startsWith("https://")) {
                url
            } else {
                "http://$url"
            }
            isVideoLink = true
        }
        urlModel = ImageModel(url, forumId)
        // The entry points back at this view, which openGallery uses to find this image's own
        // index.
        imageInThread = SortableItem()
        imageInThread.content = this

        var index = 0
        for (item in postData.getImageBeansFinished()) {
            if (imageInThread.content !is PostImageView) {
                index++
            }
        }
        if (bbElement != null) {
            // A non-empty description becomes the entry text, with one host name in it rewritten
            // to another.
            if (bbElement.description.isNotEmpty()) {
                imageInThread.text = bbElement.description.replace("postimg.org", "postimg.cc")
            }
        }
        imageInThread.url = urlModel.imageUrl
        // Computed before the entry is appended, so it is based on the entries already in the
        // list; openGallery recomputes the actual index anyway.
        imageInThread.position = postData.getImageBeansFinished().size - index
        postData.addImageBeanToFinished(imageInThread)
        imageView.setOnClickListener(PostImageClickListener(this))
    }


    override fun getDisplayedView(): View {
        return this
    }

    /**
     * Only a view marked cached has its Glide target cleared; otherwise this does nothing.
     */
    override fun clearImage() {
        if (cached) {
            ForumHelper.getRequestManager(context).clear(imageView)
        }
    }

    override fun loadImage() {
        if (loaded || loading) {
            return
        }
        loading = true
        // The bar is reset to 0 for each uncached load.
        if (!cached) {
            progressBar.visibility = View.VISIBLE
            progressBar.setPercent(0)
        }
        var parent: Any? = getParent()
        if (parent is View) {
            // Example: a parent measured at 1000 px with 16 px padding on each side gives 968;
            // before layout the width is 0, so the screen-based value stays.
            val width = parent!!.measuredWidth - parent!!.paddingStart - parent!!.paddingEnd
            if (width > 0) {
                maxWidth = width
            }
        }
        // Registered before the request starts, under the same URL and hashCode key that
        // onDetachedFromWindow and onLoadFailed remove.
        ProgressInterceptor.addListener(urlModel.imageUrl,
                hashCode(), ImageProgressListener(this))
        // No request is started for a finishing Activity, but loading stays true, so later calls
        // to loadImage return early.
        if (context is Activity &&
            (context as Activity).isFinishing) {
            return
        }

        // The override caps the decoded size; on failure Glide shows the broken-image drawable.
        ForumHelper.getRequestManagerForView(this).load(urlModel)
                .apply(RequestOptions().override(maxWidth, maxHeight))
                .listener(GlideRequestListener(this))
                .error(R.drawable.image_broken)
                .into(imageView)
    }

    /**
     * Holding the view weakly means a pending request does not keep the view reachable; returning
     * false from both callbacks lets Glide still update the target.
     */
    class GlideRequestListener(postImageView: PostImageView):
        RequestListener<Drawable> {
        private val postImageView: WeakReference<PostImageView>

        init {
            this.postImageView = WeakReference(postImageView)
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            val imageView = postImageView.get()
            if (imageView != null) {
                try {
                    // Deletes whatever file AppUtils.getDiskCacheFile returns for this URL; errors
                    // here are only logged, so the cleanup below still runs.
                    AppUtils.getDiskCacheFile(imageView.context, imageView.urlModel.imageUrl)?.delete()
                } catch (ex: Exception) {
                    ErrorLogger.logException(ex)
                }
                // Clearing loading lets a later loadImage call retry; the UI changes are posted to
                // run on the view's thread.
                imageView.loading = false
                imageView.post(HideProgressRunnable(imageView))
                ProgressInterceptor.removeListener(imageView.urlModel.imageUrl, imageView.hashCode())
            }
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            val imageView = postImageView.get()
            if (imageView != null) {
                imageView.loading = false
                // Sizing the view to the loaded drawable is posted instead of done inside the
                // Glide callback.
                imageView.post(ImageSizeRunnable(imageView, resource))
            }
            return false
        }
    }

    class ImageProgressListener(postImageView: PostImageView) : ProgressInterceptor.ProgressListener {
        private val postImageView: WeakReference<PostImageView>

        init {
            this.postImageView = WeakReference(postImageView)
        }

        override fun onProgress(hash: Int, progress: Int) {
            val imageView = postImageView.get()
            // Updates whose hash is not this view's hashCode are ignored, so only this view's own
            // progress is drawn.
            if (imageView != null && imageView.hashCode() == hash) {
                imageView.post(ProgressRunnable(progress, imageView))
            }
        }
    }

    /**
     * Only entries that have content and a non-empty URL go into the list, and the position is
     * this view's index within that filtered list. For example, entries [A without URL, B, this]
     * give the list [B, this] and position 1. If the view is not found, the stored position is
     * used.
     */
    fun openGallery() {
        val intent = Intent()
        val imageList = ArrayList<String>()
        var position1 = imageInThread.position
        val imageInBodyFinished = postData.getImageBeansFinished()
        for (i in imageInBodyFinished.indices) {
            if (imageInBodyFinished[i].content != null && StringUtils.isNotEmpty(imageInBodyFinished[i].url)) {
                if (imageInBodyFinished[i].content == this) {
                    position1 = imageList.size
                }
                imageList.add(imageInBodyFinished[i].url)
            }
        }
        intent.putExtra("data", imageList)
        intent.putExtra("melvodex_forum_id", forumId)
        intent.putExtra("position", position1)
        // The author name extra is added only when the host is a PostData.
        if (postData is PostData) {
            intent.putExtra("auther_name", (postData as PostData).author.forumUserDisplayNameOrUserName)
        }
        // The target URI combines the app's package name, used as the scheme, with the router host
        // and path string resources.
        intent.data = Uri.parse(context.applicationContext.packageName + "://" + context.getString(R.string.router_gallery_host) + context.getString(R.string.router_gallery_view_image_path))
        context.startActivity(intent)
    }

    fun showLinkDialog() {
        val builder = AlertDialog.Builder(context)
        // The message is the entry text from the bbcode description; the two buttons use the
        // follow-link and view-in-gallery strings.
        builder.setMessage(imageInThread.text)
            .setPositiveButton(context.getString(R.string.image_follow_link), ThreadLinkListener(this))
            .setNegativeButton(context.getString(R.string.image_view_in_gallery), CancelDialogListener(this))
            .create().show()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the progress listener registered in loadImage, using the same URL and hashCode
        // key.
        ProgressInterceptor.removeListener(urlModel.imageUrl, hashCode())
    }

}
