/*
 * Adapts Glide's request callbacks to an ImageLoadCallback. For an ImageModel it reports the
 * model's image url; for any other model it reports the model's string form.
 */
package app.avatar

import app.image2.ImageModel
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

public class RequestListenerAdapter<R>(private val listener: ImageLoadCallback<R>) : RequestListener<R> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<R>?,
        isFirstResource: Boolean
    ): Boolean {
        when (model) {
            is ImageModel -> {
                listener.onFailed(model.imageUrl)
            }

            else -> {
                listener.onFailed(model.toString())
            }
        }
        // Returning false lets Glide go on with its default failure handling, such as showing the
        // error drawable.
        return false
    }

    override fun onResourceReady(
        resource: R,
        model: Any?,
        target: Target<R>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        when (model) {
            is ImageModel -> {
                listener.onLoaded(resource, model.imageUrl)
            }

            else -> {
                listener.onLoaded(resource, model.toString())
            }
        }
        // Returning false lets Glide set the resource on the target as usual.
        return false
    }

}
