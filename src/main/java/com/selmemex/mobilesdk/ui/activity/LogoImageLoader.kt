/*
 * Shows the header logo on the screen. It downloads and decodes the image from the configured URL
 * on the IO dispatcher, waits for the result, then sets it on the header image view. Any exception
 * along the way is logged as a warning instead of being thrown.
 */
package com.selmemex.mobilesdk.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.ImageView
import androidx.transition.ViewGroupUtilsApi14
import com.selmemex.mobilesdk.R
import com.selmemex.mobilesdk.model.configuration.UiConfig
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class LogoImageLoader(
    private val uiConfig: UiConfig,
    private val screen: ParentHomeScreen
) : suspend (CoroutineScope) -> Unit by ({ scope ->
    try {
        val logoDeferred = CoroutineScope(Dispatchers.Main).async(Dispatchers.IO) {
            var bitmap: Bitmap? = null
            uiConfig.headerLogoUrl?.let {
                val url = URL(it)
                val decoded: Bitmap = url.openStream().use { stream -> BitmapFactory.decodeStream(stream) }
                bitmap = decoded
            }
            // Stays null when no logo URL is configured, and setting null clears the image view.
            bitmap
        }
        val bitmap = logoDeferred.await()
        screen.findViewById<ImageView>(R.id.pmHeaderLogoIv).setImageBitmap(bitmap)

    } catch (e: Exception) {
        ViewGroupUtilsApi14.logWarning(scope, "Error occurred while loading logo image. ${e.localizedMessage}")
    }
})
