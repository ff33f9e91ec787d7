/*
 * Displays a web page in a full-screen WebView, taking its address from the launching intent's
 * "privacy_url" extra; onCreate stores that extra in pageUrl before configuring the view and
 * calling loadUrl.
 */
package com.selmemex.mobilesdk.ui.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.selmemex.mobilesdk.R
import app.base.common.ui.ThemedContext

class WebViewScreen : ThemedContext() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lr_privacy_manager_webview_screen)

        if (intent != null) {
            // The !! throws if the extra is missing, so the launching intent must supply it.
            pageUrl = intent.getStringExtra("privacy_url")!!
        }

        val webView: WebView = findViewById(R.id.pmWebView)
        // A plain WebViewClient keeps link navigation inside this WebView instead of opening
        // another app.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true

        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.domStorageEnabled = true

        webView.loadUrl(pageUrl)
    }

    lateinit var pageUrl: String
}
