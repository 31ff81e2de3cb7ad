/*
 * Runs page loads one at a time in a single WebView: fetch queues a request, pump starts the next
 * one while nothing is in flight, and current marks the request that owns the WebView.
 * onPageFinished must be called from outside to move a request on; the script then runs, and its
 * result, the timeout or an error reaches finish. finish frees current and starts the next
 * request. All delays go through one main-looper Handler, which cancel clears.
 */
package com.renribex

import android.os.Handler
import android.os.Looper
import android.webkit.WebView

/**
 * 在同一个 [WebView] 里按队列串行执行「加载 URL → 页面结束 → 等待进度 → evaluateJavascript(script)」。
 * 每个请求带超时，超时或出错时以失败结果回调。
 */
class PageFetcher(private val webView: WebView) {

    class CancelledException : Exception("cancelled")

    private class Request(
        val url: String,
        val script: String,
        val timeoutMs: Long,
        val callback: (Result<String>) -> Unit,
    ) {
        /**
         * The timeout runnable is kept so finish can remove it once a result arrives.
         */
        var timeout: Runnable? = null
        /**
         * Set once the script is scheduled, so a later onPageFinished for the same request does
         * not schedule it twice.
         */
        var executed: Boolean = false
    }

    private val handler = Handler(Looper.getMainLooper())
    private val queue = ArrayDeque<Request>()
    private var current: Request? = null

    fun fetch(
        url: String,
        script: String,
        timeoutMs: Long = 15_000L,
        callback: (Result<String>) -> Unit,
    ) {
        queue.addLast(Request(url, script, timeoutMs, callback))
        pump()
    }

    fun onPageFinished() {
        val req = current ?: return
        if (req.executed) return
        // 等页面进度到 100 后再执行脚本
        executeWhenReady(req, 0)
    }

    private fun executeWhenReady(req: Request, attempt: Int) {
        // Polls still pending after finish or cancel stop here because current no longer points at
        // this request.
        if (current !== req || req.executed) return
        // Checks progress every 250 ms, at most 12 retries (about 3 s), and then runs the script
        // even if progress never reaches 100.
        if (webView.progress < 100 && attempt < 12) {
            handler.postDelayed({ executeWhenReady(req, attempt + 1) }, 250)
            return
        }
        req.executed = true
        // 延迟 260ms 再执行脚本
        handler.postDelayed({ execute(req) }, 260)
    }

    fun evaluateCurrent(script: String, callback: (Result<String>) -> Unit) {
        // Works only while no queued request holds the WebView.
        if (current != null) {
            callback(Result.failure(IllegalStateException("页面正在加载")))
            return
        }
        try {
            webView.evaluateJavascript(script) { value -> callback(Result.success(value ?: "null")) }
        } catch (e: Exception) {
            callback(Result.failure(e))
        }
    }

    fun cancel() {
        val req = current
        current = null
        queue.clear()
        // With a null token this removes every pending timeout, poll and delayed script. Only the
        // in-flight request gets the cancelled failure; queued requests are dropped without a
        // callback.
        handler.removeCallbacksAndMessages(null)
        req?.callback?.invoke(Result.failure(CancelledException()))
    }

    private fun pump() {
        if (current != null) return
        val req = queue.removeFirstOrNull() ?: return
        current = req
        val timeout = Runnable {
            finish(req, Result.failure(RuntimeException("页面加载超时")))
        }
        req.timeout = timeout
        handler.postDelayed(timeout, req.timeoutMs)
        webView.loadUrl(req.url)
    }

    private fun execute(req: Request) {
        if (current !== req) return
        try {
            webView.evaluateJavascript(req.script) { value ->
                if (current !== req) return@evaluateJavascript
                finish(req, Result.success(value ?: "null"))
            }
        } catch (e: Exception) {
            finish(req, Result.failure(e))
        }
    }

    private fun finish(req: Request, result: Result<String>) {
        // Whichever of success, error or timeout comes first wins; later calls return here.
        if (current !== req) return
        req.timeout?.let { handler.removeCallbacks(it) }
        // current is cleared before the callback, so a fetch made inside the callback starts at
        // once, and the pump that follows returns.
        current = null
        req.callback(result)
        pump()
    }
}
