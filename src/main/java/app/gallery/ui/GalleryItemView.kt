/*
 * A gallery page that, once constructed, inflates its layout, shows the loading indicator and
 * starts a Glide load of its ImageModel into the PhotoView. On error the PhotoView shows the
 * broken-image drawable, and a tap on the image is handled by ContextFinishListener.
 * ImageLoadListener holds the page weakly and posts a runnable to it when the load succeeds or
 * fails. recycle clears the Glide request on the PhotoView so a discarded page drops its load.
 */
package app.gallery.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import app.forum.follow.ForumHelper
import app.gallery.model.Recyclable
import app.image2.ImageModel
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import com.syledor.tapatalkpro.activity.R
import com.melvodex.base.view.MelvoDexLoading
import java.lang.ref.WeakReference

public class GalleryItemView(context: Context, val position: Int, val imageUrl: String)
    : FrameLayout(context), Recyclable {

    init {
        View.inflate(context, R.layout.layout_gallery_item, this)
        // The indicator is made visible before the request starts, so the page shows loading until
        // a listener callback posts its runnable.
        findViewById<MelvoDexLoading>(R.id.loading).apply {
            visibility = View.VISIBLE
        }
        ForumHelper.getRequestManagerForView(this)
            .asDrawable()
            .load(ImageModel(imageUrl, position))
            .listener(ImageLoadListener(this))
            .error(R.drawable.image_broken)
            .into(findViewById<PhotoView>(R.id.imageView))
        findViewById<PhotoView>(R.id.imageView).apply {
            setOnClickListener(ContextFinishListener(context))
        }
    }

    override fun recycle() {
        ForumHelper.getRequestManagerForView(this).clear(findViewById<PhotoView>(R.id.imageView))
    }

    public class ImageLoadListener(
        view: GalleryItemView
    ) : RequestListener<Drawable> {

        /**
         * A weak reference, so a pending load does not keep a discarded page alive. The callbacks
         * do nothing once the page is gone.
         */
        private val viewRef = WeakReference(view)

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // The runnable is posted so that it runs on the view's thread. Failure posts
            // HideLoadingRunnable, and returning false lets Glide show the error drawable.
            viewRef.get()?.let { view -> view.post(HideLoadingRunnable(view)) }
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any?,
            target: Target<Drawable>,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Success posts a different runnable, HideProgressRunnable. Returning false lets Glide
            // set the drawable on the PhotoView.
            viewRef.get()?.let { view -> view.post(HideProgressRunnable(view)) }
            return false
        }

    }

}
