/*
 * Shows one mini app's HTML page in a WebView. onCreate reads the title, publish_code and
 * local_code extras. When local_code is non-empty it is loaded at once; otherwise loadMiniApp
 * fetches the project on a background thread and loads its html_code back on the UI thread. The
 * chrome client sends the page's JavaScript alert, confirm and prompt calls to private methods
 * that show dialogs and settle the pending JsResult from the dialog callbacks. The progress bar is
 * shown while loading and hidden when loading finishes, on empty content or on a failed request.
 */
package com.renribex

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity

/**
 * 小程序 WebView 页面
 * 加载 HTML 代码直接显示
 */
class MiniAppWebViewActivity : AppCompatActivity() {

    /**
     * Plays a clock-tick haptic on the tapped view before the back button closes the screen.
     */
    private fun tapFeedback(view: View) {
        view.performHapticFeedback(android.view.HapticFeedbackConstants.CLOCK_TICK)
    }

    /**
     * Returning true tells the WebView the app handles the alert, so the page's script stays
     * blocked until result.confirm() runs from the positive button.
     */
    private fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
        GlassDialog.showSimple(
            activity = this,
            title = "小程序提示",
            message = message,
            positive = "确定",
            negative = null,
            onPositive = { result.confirm() }
        )
        return true
    }

    /**
     * The page's confirm() resolves true through onPositive and false through onNegative.
     */
    private fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult): Boolean {
        GlassDialog.showSimple(
            activity = this,
            title = "小程序确认",
            message = message,
            positive = "确定",
            negative = "取消",
            onPositive = { result.confirm() },
            onNegative = { result.cancel() }
        )
        return true
    }

    private fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult
    ): Boolean {
        // A null default becomes an empty input, and a null entered value is confirmed as "".
        // Cancel makes the page's prompt() return null.
        GlassDialog.showSimple(
            activity = this,
            title = "小程序输入",
            message = message,
            showInput = true,
            inputDefault = defaultValue.orEmpty(),
            positive = "确定",
            negative = "取消",
            onPositive = { value -> result.confirm(value.orEmpty()) },
            onNegative = { result.cancel() }
        )
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_miniapp_webview)

        // Missing extras fall back to defaults. With neither code supplied, the local branch is
        // skipped and loadMiniApp runs with an empty publish code.
        val title = intent.getStringExtra("title") ?: "小程序"
        val publishCode = intent.getStringExtra("publish_code") ?: ""
        val localCode = intent.getStringExtra("local_code") ?: ""

        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        val btnBack = findViewById<ImageView>(R.id.btnBack)
        val webView = findViewById<WebView>(R.id.webView)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)

        tvTitle.text = title

        btnBack.setOnClickListener {
            tapFeedback(it)
            finish()
        }

        // WebView 配置
        webView.settings.apply {
            // Scripts and DOM storage are on so the mini app's own JavaScript and localStorage
            // work. File and content URL access are off.
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            builtInZoomControls = true
            displayZoomControls = false
            setSupportZoom(true)
            allowFileAccess = false
            allowContentAccess = false
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        webView.webViewClient = object : WebViewClient() {
            // Runs on each page start, including the loadDataWithBaseURL calls below.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = View.GONE
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            // The bar is hidden at 100% as well as in onPageFinished, whichever comes first.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                progressBar.progress = newProgress
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                }
            }

            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult
            ): Boolean {
                // The this@ qualifier is needed to reach the activity's private method. An
                // unqualified call would resolve to this override and recurse.
                return this@MiniAppWebViewActivity.onJsAlert(view, url, message, result)
            }

            override fun onJsConfirm(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult
            ): Boolean {
                return this@MiniAppWebViewActivity.onJsConfirm(view, url, message, result)
            }

            override fun onJsPrompt(
                view: WebView?,
                url: String?,
                message: String?,
                defaultValue: String?,
                result: JsPromptResult
            ): Boolean {
                return this@MiniAppWebViewActivity.onJsPrompt(view, url, message, defaultValue, result)
            }
        }

        // 加载内容
        if (localCode.isNotEmpty()) {
            // 直接加载传入的 HTML 代码
            progressBar.visibility = View.VISIBLE
            // The base URL gives the inline HTML an http origin, so relative links and resources
            // resolve against it. The null history URL leaves no separate history entry URL.
            webView.loadDataWithBaseURL(
                "http://miniapp.example/",
                localCode,
                "text/html",
                "UTF-8",
                null
            )
        } else {
            // 从服务器加载
            loadMiniApp(webView, publishCode, progressBar)
        }
    }

    private fun loadMiniApp(webView: WebView, publishCode: String, progressBar: ProgressBar) {
        progressBar.visibility = View.VISIBLE

        // The request runs on a plain thread so it stays off the main thread. Every view and Toast
        // update is posted back through runOnUiThread.
        Thread {
            val result = MiniAppApi.getProjectByCode(publishCode)
            runOnUiThread {
                // Only code 200 counts as success. A missing dataObject or html_code yields "",
                // which shows the empty-content toast but keeps the screen open. Any other code
                // shows the server message and finishes the activity.
                if (result.code == 200) {
                    val htmlCode = result.dataObject?.optString("html_code", "") ?: ""
                    if (htmlCode.isNotEmpty()) {
                        webView.loadDataWithBaseURL(
                            "http://miniapp.example/",
                            htmlCode,
                            "text/html",
                            "UTF-8",
                            null
                        )
                    } else {
                        progressBar.visibility = View.GONE
                        Toast.makeText(this, "小程序内容为空", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    progressBar.visibility = View.GONE
                    Toast.makeText(this, "加载失败: ${result.message}", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }
        }.start()
    }
}
