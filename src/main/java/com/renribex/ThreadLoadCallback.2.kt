package com.renribex

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.Result
import kotlin.jvm.internal.Ref

/**
 * Handles one page fetch. gen and req identify the request so that late results from superseded
 * loads change nothing.
 */
internal class ThreadLoadCallback(
    private val controller: NativeUiController,
    private val gen: Int,
    private val req: Int,
    private val reqSeq: Ref.IntRef,
    private val loading: Ref.BooleanRef,
    private val pb: ProgressBar,
    private val swipe: HapticSwipeRefreshLayout,
    private val statusBar: View,
    private val listCount: TextView,
    private val adapter: ThreadAdapter,
    private val showChips: Boolean,
    private val append: Boolean,
    private val llForums: LinearLayout,
    private val scrollForums: HorizontalScrollView,
    private val dividerForums: View,
    private val currentRawUrl: Ref.ObjectRef<String?>,
    private val onChipSelect: Ref.ObjectRef<(String?, String) -> Unit>,
    private val nextUrl: Ref.ObjectRef<String?>,
    private val rv: RecyclerView,
    private val skipNextAnimation: Ref.BooleanRef,
    private val listUrl: Ref.ObjectRef<String?>,
    private val pageUrl: String,
    private val emptyBox: View,
    private val statusPb: ProgressBar,
    private val statusText: TextView,
    private val tvEmpty: TextView,
) : (Result<String>) -> Unit {
    override fun invoke(result: Result<String>) {
        // Ignore results of stale requests or of a torn-down list
        if (controller.aliveTokens.contains(gen) && req == reqSeq.element) {
            // Resets the busy state first, so scroll paging and pull-to-refresh work again
            // whatever the outcome.
            loading.element = false; pb.visibility = View.GONE; swipe.isRefreshing = false
            val failure = result.exceptionOrNull()
            if (failure is PageFetcher.CancelledException) {
                NativeUiController.hideStatus(statusBar); NativeUiController.updateListCount(listCount, adapter, controller); return
            }
            result.getOrNull()?.let { html ->
                if (controller.aliveTokens.contains(gen) && req == reqSeq.element) {
                    val baseUrl = pageUrl
                    val page = ForumDom.parseThreadList(html)
                    // A page without a forum list keeps the previously known forums rather than
                    // clearing them.
                    val forumsChanged = page.forums.isNotEmpty() && page.forums != controller.forums
                    if (page.forums.isNotEmpty()) controller.forums = page.forums
                    // Chips are rebuilt only on full loads, and only when the forums changed or no
                    // chips exist yet.
                    val needRebind = showChips && !append && (forumsChanged || (llForums.childCount == 0 && controller.forums.isNotEmpty()))
                    if (needRebind) {
                        // The rebind resets the chip row. The saved offset is restored in a post,
                        // so it applies after layout.
                        val savedScroll = scrollForums.scrollX
                        controller.bindForums(llForums, scrollForums, dividerForums, currentRawUrl.element, onChipSelect.element)
                        scrollForums.post { scrollForums.scrollTo(savedScroll, 0) }
                    }
                    // An empty next link marks the last page, and null stops further scroll
                    // paging.
                    nextUrl.element = if (page.nextUrl.isNotEmpty()) controller.resolve(page.nextUrl) else null
                    // Avatar links are made absolute against the fetched page's URL.
                    val list = page.items.map { it.copy(avatar = ForumDom.absoluteUrl(baseUrl, it.avatar)) }
                    if (append) {
                        NativeUiController.hideEmpty(emptyBox, rv); adapter.append(list); NativeUiController.updateListCount(listCount, adapter, controller); NativeUiController.hideStatus(statusBar)
                    } else if (list.isEmpty()) {
                        // An empty full reload keeps the items already shown and reports that
                        // cached content is displayed.
                        if (adapter.itemCount > 0) {
                            NativeUiController.updateListCount(listCount, adapter, controller)
                            NativeUiController.showStatus(statusBar, statusPb, statusText, controller.activity.getString(R.string.native_cache_failed), hasRetry = false, hasCache = true)
                        } else {
                            NativeUiController.showEmpty(emptyBox, tvEmpty, rv, listCount, adapter, controller, controller.activity.getString(R.string.native_empty_threads)); NativeUiController.hideStatus(statusBar)
                        }
                    } else {
                        // Animates only when replacing existing items and no skip was requested.
                        // The skip flag is used once. Only non-empty full loads are cached. The
                        // list jumps to the top only if the user was at position 0 or 1.
                        NativeUiController.hideEmpty(emptyBox, rv); val lm = rv.layoutManager as? LinearLayoutManager; val firstVisible = lm?.findFirstVisibleItemPosition() ?: 0; val hadItems = adapter.itemCount > 0; val doAnim = hadItems && !skipNextAnimation.element; adapter.setItems(list, animate = doAnim); skipNextAnimation.element = false; NativeUiController.updateListCount(listCount, adapter, controller); ThreadCache.put(listUrl.element, list, controller.forums); NativeUiController.hideStatus(statusBar); if (firstVisible <= 1) rv.scrollToPosition(0)
                    }
                }
            }
            failure?.let {
                if (controller.aliveTokens.contains(gen) && req == reqSeq.element) {
                    when (it) {
                        is PageFetcher.CancelledException -> { NativeUiController.hideStatus(statusBar); NativeUiController.updateListCount(listCount, adapter, controller) }
                        else -> if (!append) {
                            if (adapter.itemCount > 0) {
                                NativeUiController.updateListCount(listCount, adapter, controller)
                                NativeUiController.showStatus(statusBar, statusPb, statusText, controller.activity.getString(R.string.native_cache_failed), hasRetry = false, hasCache = true)
                            } else {
                                // Uses the timeout text when the exception has no message.
                                NativeUiController.showEmpty(emptyBox, tvEmpty, rv, listCount, adapter, controller, controller.activity.getString(R.string.native_load_failed, it.message ?: controller.activity.getString(R.string.native_load_timeout))); NativeUiController.hideStatus(statusBar)
                            }
                        }
                    }
                }
            }
        }
    }
}
