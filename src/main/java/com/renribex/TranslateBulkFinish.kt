/*
 * Ends a bulk translation by clearing isTranslating, restoring the original title and then
 * reporting "OK" to onResult.
 */
package com.renribex

class TranslateBulkFinish(
    private val activity: MainActivity,
    private val onResult: (String) -> Unit
) : () -> Unit {

    override fun invoke() {
        activity.isTranslating = false
        activity.tvTitle.text = activity.originalTitle
        onResult("OK")
    }
}
