/*
 * Plugs ImageModel into Glide's model-loader pipeline. The factory builds loaders around one
 * shared OkHttpClient. Each loader turns a model into load data whose cache key is the model's
 * image url and whose fetcher is an ImageFetcher over that same client.
 */
package app.avatar

import app.image2.ImageFetcher
import app.image2.ImageModel
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import okhttp3.OkHttpClient
import java.io.InputStream

public class OkHttpUrlLoader(private val client: OkHttpClient) : ModelLoader<ImageModel, InputStream> {

    /**
     * Accepts every model, so every ImageModel goes through this loader.
     */
    override fun handles(model: ImageModel): Boolean {
        return true
    }

    override fun buildLoadData(
        model: ImageModel,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream> {
        // The key uses only the url, so the requested width, height and options do not change
        // which cache entry is used.
        return ModelLoader.LoadData(ObjectKey(model.imageUrl), ImageFetcher(client, model))
    }

    public class OkHttpLoaderFactory(private val client: OkHttpClient) : ModelLoaderFactory<ImageModel, InputStream> {

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ImageModel, InputStream> {
            return OkHttpUrlLoader(client)
        }

        override fun teardown() {
            // Nothing to release.
        }

    }

}
