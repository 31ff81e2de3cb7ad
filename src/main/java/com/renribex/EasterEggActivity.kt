/*
 * Shows one fixed web page in a WebView with JavaScript, DOM storage and pinch zoom enabled. A
 * progress bar appears when a load starts and hides when the page finishes or progress reaches
 * 100.
 */
package com.renribex

import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity

/**
 * 彩蛋页 —— 用应用内 WebView 打开 lsty.html。
 */
class EasterEggActivity : AppCompatActivity() {

    companion object {
        private const val LSTY_URL =
            "http://lsty.example/lsty.html"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_easter_egg)

        val webView: WebView = findViewById(R.id.webViewLsty)
        val progressBar: ProgressBar = findViewById(R.id.progressBarLsty)

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            // Overview mode with a wide viewport makes pages fit the screen width at first.
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            // Pinch zoom still works, but the on-screen zoom buttons stay hidden.
            displayZoomControls = false
            setSupportZoom(true)
            // The page gets no access to local files or content providers.
            allowFileAccess = false
            allowContentAccess = false
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progressBar.visibility = android.view.View.VISIBLE
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = android.view.View.GONE
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                progressBar.progress = newProgress
                // Hiding the bar at 100 as well as in onPageFinished covers whichever callback
                // arrives first.
                if (newProgress == 100) progressBar.visibility = android.view.View.GONE
            }
        }

        webView.loadUrl(LSTY_URL)
    }
}
