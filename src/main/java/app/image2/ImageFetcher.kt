/*
 * Glide fetcher that downloads an image over OkHttp, shaping each request from the cached status
 * of the model's forum. loadData issues the request through fetchResponse, follows at most three
 * redirects by hand and hands the body stream to Glide; cleanup closes that stream. avatar.php
 * URLs that answered with a 4xx code go into a shared set, so later loads of them fail without a
 * request.
 */
package app.image2

import app.cache2.PrefsUtil
import com.syledor.tapatalkpro.MelvodexApp
import app.forum.cache.AppUtils
import app.util.ForumStatusCache2
import app.util.ProBoardsCheck
import app.util.SettingsUtil
import app.util.StringUtils
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.util.UserAgent
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URI
import java.net.URL
import java.util.Collections
import java.util.HashSet
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal class ImageFetcher(
    private val client: OkHttpClient,
    private val imageModel: ImageModel
) : DataFetcher<InputStream> {

    private var stream: InputStream? = null

    @Throws(IOException::class)
    private fun fetchResponse(url: String, status: ForumStatus?, client: OkHttpClient): Response {
        var httpURL = url.replace("postimg.org", "postimg.cc").replace("&amp;", "&").replace(" ", "%20")
        if (!httpURL.startsWith("http")) {
            httpURL = "http://$httpURL"
        }
        val request = Request.Builder().url(httpURL)
        // Without a forum status, no cookie, Referer or compression header is added.
        if (status != null) {
            val cookie = status.cookie // 获取登陆cookie
            // The login cookie goes only to the forum's own host or its subdomains, and never to
            // the excluded cloud host.
            if (!httpURL.contains("cloud.forumapp.example") && isForumHost(httpURL, status.url)) {
                request.addHeader("Cookie", cookie)
            }
            // referer：当前论坛url (imgur、photobucket 除外)
            if (!httpURL.contains("imgur.com") && !httpURL.contains("photobucket.com")) {
                val e = status.url
                request.addHeader("Referer", e)
            }
            if (httpURL.contains("photobucket.com")) {
                request.addHeader("Referer", "http://www.photobucket.com/")
                try {
                    val uri: URI = URI.create(httpURL)
                    if (uri.host.isNotEmpty()) {
                        request.addHeader("authority", uri.host)
                    }
                } catch (error: Exception) {
                }
            }
            if (status.isRequestZip) { // 压缩
                request.addHeader("Content-Encoding", "gzip")
            }
        }
        if (httpURL.contains("monosnap.com")) { // 域名白名单
            request.addHeader("Accept", "*/*")
        } else {
            request.addHeader("Accept", "image/*")
        }
        val deviceLocal = AppUtils.getLocaleString(MelvodexApp.getInstance().applicationContext)
        request.addHeader("Accept-Language", deviceLocal)
        request.addHeader("Accept-Encoding", "identify")
        // Tagged with the model's original URL, not the rewritten or redirected one.
        request.tag(imageModel.imageUrl)
        val context = MelvodexApp.getInstance().applicationContext
        val versionName = SettingsUtil.getVersionName(context)
        // When this preference is anything but "0", one fixed mobile agent is used; otherwise the
        // choice depends on the byo flag, whether a status exists, the forum's own agent and
        // isAgent.
        if (PrefsUtil.getUserAgent(context) != "0") {
            request.addHeader("User-Agent", "Mozilla/5.0 (Linux; Android 6.0.1; Nexus 6 Build/MMB29K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.83 Mobile Safari/537.36 ForumApp/$versionName")
        } else {
            if (MelvodexApp.getInstance().byo) {
                if (status == null) {
                    request.addHeader("User-Agent", "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16")
                } else if (status.isAgent) {
                    request.addHeader("User-Agent", "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16 BYO-4/$versionName")
                } else {
                    request.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 BYO-4/$versionName")
                }
            } else {
                if (status == null) {
                    request.addHeader("User-Agent", "Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_1_3 like Mac OS X; fr-fr) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7E18 Safari/528.16")
                } else {
                    val melvodexForum = status.melvodexForum
                    // A configured per-forum agent also suppresses the fromapp header below.
                    if (melvodexForum != null && !StringUtils.isEmptyString(melvodexForum.userAgent)) {
                        request.addHeader("User-Agent", melvodexForum.userAgent)
                    } else {
                        if (status.isAgent) {
                            request.addHeader("User-Agent", UserAgent.getUserAgent(context))
                        } else {
                            request.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.86 Safari/537.36 ForumApp/$versionName")
                        }
                        if (ProBoardsCheck.isProBoards(context)) {
                            request.addHeader("fromapp", "forumapp")
                        }
                    }
                }
            }
        }
        return client.newCall(request.build()).execute()
    }

    private fun isForumHost(imageUrl: String, forumUrl: String?): Boolean {
        if (forumUrl.isNullOrEmpty()) return false
        val imageHost = imageUrl.toHttpUrlOrNull()?.host ?: return false
        val base = if (forumUrl.startsWith("http")) forumUrl else "http://$forumUrl"
        val forumHost = base.toHttpUrlOrNull()?.host?.removePrefix("www.") ?: return false
        return imageHost == forumHost || imageHost.endsWith(".$forumHost")
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in InputStream>) {
        // Known-missing URLs fail at once, without a request.
        if (unavailableUrls.contains(imageModel.imageUrl)) {
            callback.onLoadFailed(RuntimeException("avatar not exist!"))
            return
        }
        val status = ForumStatusCache2.SingletonHolder.INSTANCE.get(imageModel.melvodexForumId)
        try {
            var url = imageModel.imageUrl
            var reTryCount = 0
            var response = fetchResponse(url, status, client)
            // Each pass closes the previous response first, so at most four requests are made; a
            // redirect without Location ends the loop and is itself used as the result.
            while (response.isRedirect && reTryCount < 3) { // 最多跟随3次跳转
                val location = response.header("Location")
                url = location ?: break
                //check redirect
                try {
                    URL(url)
                } catch (exception: MalformedURLException) { // 不完整的redirect
                    val baseScheme = response.request.url.scheme
                    val baseHost = response.request.url.host
                    if (url.startsWith("/") || url.startsWith("?")) {
                        url = "$baseScheme://$baseHost$url"
                    }
                } catch (exception: Exception) {
                }
                response.close()
                response = fetchResponse(url, status, client)
                reTryCount++
            }
            // Recorded under the original model URL; this load still passes the response body to
            // Glide.
            if (response.code / 100 == 4) {
                if (imageModel.imageUrl.contains("avatar.php?")) {
                    unavailableUrls.add(imageModel.imageUrl)
                }
            }
            stream = response.body?.byteStream()
            callback.onDataReady(stream)
        } catch (exception: Exception) {
            callback.onLoadFailed(exception)
        }
    }

    /**
     * Closing the stream releases the response body; nulling it makes a repeated cleanup harmless.
     */
    override fun cleanup() {
        try {
            stream?.close()
        } catch (ignored: IOException) {
        }
        stream = null
    }

    override fun cancel() {
    }

    override fun getDataClass(): Class<InputStream> = InputStream::class.java

    override fun getDataSource(): DataSource = DataSource.REMOTE

    /**
     * Shared by all fetchers and synchronized because Glide runs loads on several threads; this
     * class only ever adds to it.
     */
    companion object {
        /**
         * cache unavailable imageUrl : img not exist!
         */
        val unavailableUrls = Collections.synchronizedSet(HashSet<String>())
    }
}
