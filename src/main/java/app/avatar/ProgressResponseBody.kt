/*
 * A ResponseBody that takes its length and type from the wrapped body but reads through
 * ProgressSource. After every read, ProgressSource turns the running byte count into a percentage
 * of contentLength. It then reports that percentage to every listener registered for originalUrl.
 */
package app.avatar

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer
import okio.Source
import java.io.IOException

public class ProgressResponseBody(
    private val originalUrl: String,
    private val responseBody: ResponseBody
) : ResponseBody() {

    private var bufferedSource: BufferedSource? = null

    override fun contentLength(): Long = responseBody.contentLength()

    override fun contentType(): MediaType? = responseBody.contentType()

    override fun source(): BufferedSource {
        // Wrapped once and cached, so repeated source() calls share one stream and one byte count.
        if (bufferedSource == null) {
            bufferedSource = ProgressSource(responseBody.source()).buffer()
        }
        return bufferedSource!!
    }

    public inner class ProgressSource(delegate: Source) : ForwardingSource(delegate) {

        /**
         * 读取的字节数
         */
        private var bytesRead: Long = 0L

        @Throws(IOException::class)
        override fun read(sink: Buffer, byteCount: Long): Long {
            val read = super.read(sink, byteCount)
            val contentLength = contentLength()
            // At end of stream (-1) the count is set to contentLength, so the last report is 100.
            bytesRead = when (read) {
                -1L -> contentLength
                else -> bytesRead + read
            }
            // For example, 512 bytes read of 2048 gives 512 * 100 / 2048 = 25.
            val percent = (bytesRead * 100.0F / contentLength).toInt()
            ProgressInterceptor.progressListeners[originalUrl]?.let { responseListeners ->
                // Held against addListener and removeListener, which run on the main thread.
                synchronized(responseListeners) {
                    // Each listener registered for the url gets every update, along with its own
                    // key.
                    for (i in 0 until responseListeners.size()) {
                        responseListeners.keyAt(i).also { key ->
                            responseListeners[key].onProgress(key, percent)
                        }
                    }
                }
            }
            return read
        }

    }

}
