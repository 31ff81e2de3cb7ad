/*
 * When invoked, passes null and the fixed label 首页 to onSelect.
 */
package com.renribex

internal class ForumHomeSelect(
    private val onSelect: (String?, String?) -> Unit
) : Function0<Unit> {
    override fun invoke() {
        onSelect(null, "首页")
    }
}
