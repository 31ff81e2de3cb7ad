/*
 * Handles one batch of a segmented translation. On error it logs the failure, resets isTranslating
 * and the title on the UI thread and reports back through onResult. Otherwise it splits the batch
 * result and runs a WebView script. The script walks the page's text nodes in document order,
 * skips blank nodes and SCRIPT or STYLE content, and overwrites the nodes whose running index
 * falls in this batch's slice. The calling thread blocks until the script answers, so invoke must
 * not run on the main thread: the callback that releases the wait is delivered there.
 */
package com.renribex

// 分段翻译回调：按批次拆分结果并替换对应的文本节点
internal class TranslateSegmentedResultHandler(
    private val batchIdx: Int,
    private val activity: MainActivity,
    private val sepUuid: String,
    private val batch: List<String>,
    private val batchSize: Int,
    private val onResult: (String) -> Unit
) : (String?, String?) -> Unit {
    override fun invoke(result: String?, error: String?) {
        if (error != null) {
            NotificationService.addLog("[翻译] 批次${batchIdx + 1}失败: $error")
            activity.runOnUiThread {
                activity.isTranslating = false
                activity.tvTitle.text = activity.originalTitle
                onResult("翻译失败: 批次${batchIdx + 1}失败 - $error")
            }
            return
        }
        
        val batchParts = activity.splitByUuid(result!!, sepUuid, batch.size, "批次${batchIdx + 1}")
        // This is the index of the first text node for this batch; for example, batchIdx 2 with
        // batchSize 50 gives 100, so the parts replace nodes 100 through 100 + batch.size - 1.
        val jsOffset = batchIdx * batchSize
        // JSONArray encoding turns the parts into an escaped JS array literal, so quotes or
        // newlines in the translated text stay inside the string values.
        val jsBatchParts = org.json.JSONArray(batchParts).toString()
        
        // 在DOM位置替换文本
        val replaceJs = """
                        (function(){
                            try {
                                var parts = $jsBatchParts;
                                var startIdx = $jsOffset;
                                var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
                                var node, idx = 0;
                                while(node = walker.nextNode()) {
                                    var txt = node.textContent;
                                    if(!txt || txt.replace(/\s/g,'').length === 0) continue;
                                    var parent = node.parentElement;
                                    if(!parent || parent.tagName === 'SCRIPT' || parent.tagName === 'STYLE') continue;
                                    if(idx >= startIdx && idx < startIdx + parts.length) {
                                        node.textContent = parts[idx - startIdx];
                                    }
                                    idx++;
                                }
                                return 'OK';
                            } catch(e) {
                                return 'ERR:' + e.message;
                            }
                        })()
                    """.trimIndent()
        
        // 使用 CountDownLatch 等待替换完成
        val latch = java.util.concurrent.CountDownLatch(1)
        // This value is written in the main-thread callback and read after await; countDown before
        // await guarantees the write is visible.
        var replaceResult: String? = null
        activity.runOnUiThread {
            activity.webView.evaluateJavascript(replaceJs) {
                replaceResult = it
                latch.countDown()
            }
        }
        
        // 等待替换完成
        latch.await()
        // An ERR answer fails the batch like a request error; clearing isTranslating here, on the
        // caller's thread, ends its batch loop.
        if (replaceResult?.contains("ERR:") == true) {
            activity.isTranslating = false
            // evaluateJavascript returns a JSON-encoded string, so the surrounding quotes are
            // trimmed before the message re-enters the error path.
            return invoke(null, replaceResult!!.trim('"'))
        }
        
        // Logged once the script has returned OK.
        NotificationService.addLog("[翻译] 批次${batchIdx + 1}替换完成")
    }
}
