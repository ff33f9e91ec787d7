/*
 * Wraps each response body in a ProgressResponseBody so that reading it reports download progress.
 * It also keeps a process-wide registry of listeners, keyed first by url and then by an integer
 * key. Listeners fire only when the request's tag, as a string, equals the url they were added
 * under. Adding and removing listeners lock the per-url SparseArray, the same lock ProgressSource
 * takes while notifying.
 */
package app.avatar

import android.util.SparseArray
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.util.Collections
import java.util.HashMap

public class ProgressInterceptor : Interceptor {

    public companion object {

        /**
         * 进度订阅者表
         */
        @JvmField
        public val progressListeners = Collections.synchronizedMap<String, SparseArray<ProgressListener>>(HashMap())

        /** Tells the listener of the download of url, under key, its progress. */
        public fun addListener(url: String, key: Int, listener: ProgressListener) {
            // The url's SparseArray is created on first use. A repeated key replaces the earlier
            // listener.
            progressListeners.getOrPut(url) { SparseArray() }.let { synchronized(it) { it.put(key, listener) } }
        }

        /**
         * 解除订阅
         */
        public fun removeListener(url: String, key: Int) {
            // Does nothing for an unknown url. An emptied SparseArray stays in the map.
            progressListeners[url]?.let { synchronized(it) { it.remove(key) } }
        }

    }

    /**
     * 如果有`ResponseBody`的话，封装并返回新的`Response`
     */
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        // Responses without a body pass through unchanged.
        return originalResponse.body?.let { body ->
            originalResponse.newBuilder()
                .body(ProgressResponseBody(originalResponse.request.tag().toString(), body))
                .build()
        } ?: originalResponse
    }

    public interface ProgressListener {

        public fun onProgress(key: Int, percent: Int)

    }

}
