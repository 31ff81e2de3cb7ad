/*
 * When invoked, forwards the bound forum item's url and name to onSelect.
 */
package com.renribex

internal class ForumItemSelect(
    private val onSelect: (String?, String?) -> Unit,
    private val forum: ForumDom.ForumItem
) : Function0<Unit> {
    override fun invoke() {
        onSelect(forum.url, forum.name)
    }
}
