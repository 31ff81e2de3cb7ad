/*
 * Handles the single-request translation result: on error it resets the flag and title on the UI
 * thread and reports the failure, otherwise it splits the result into texts.size parts.
 */
package com.renribex

// 单次翻译回调：出错时恢复标题，否则拆分结果并整体替换
internal class TranslateBulkResultHandler(
    private val activity: MainActivity,
    private val onResult: (String) -> Unit,
    private val sepUuid: String,
    private val texts: List<String>
) : (String?, String?) -> Unit {
    override fun invoke(result: String?, error: String?) {
        if (error != null) {
            activity.runOnUiThread {
                activity.isTranslating = false
                activity.tvTitle.text = activity.originalTitle
                onResult("翻译失败: $error")
            }
            return
        }
        // The split parts go to injectReplaceJs, which finishes through TranslateBulkFinish.
        activity.runOnUiThread {
            activity.injectReplaceJs(
                activity.splitByUuid(result!!, sepUuid, texts.size, "单次"),
                TranslateBulkFinish(activity, onResult)
            )
        }
    }
}
