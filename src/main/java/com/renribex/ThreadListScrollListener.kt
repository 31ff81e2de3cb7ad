package com.renribex

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.internal.Ref

internal class ThreadListScrollListener(
    private val loading: Ref.BooleanRef,
    private val adapter: ThreadAdapter,
    private val nextUrl: Ref.ObjectRef<String?>,
    private val controller: NativeUiController,
    private val reqSeq: Ref.IntRef,
    private val lastRequestAt: Ref.LongRef,
    private val statusBar: View,
    private val listCount: TextView,
    private val pb: ProgressBar,
    private val statusPb: ProgressBar,
    private val statusText: TextView,
    private val gen: Int,
    private val swipe: HapticSwipeRefreshLayout,
    private val showChips: Boolean,
    private val llForums: LinearLayout,
    private val scrollForums: HorizontalScrollView,
    private val dividerForums: View,
    private val currentRawUrl: Ref.ObjectRef<String?>,
    private val onChipSelect: Ref.ObjectRef<(String?, String) -> Unit>,
    private val rv: RecyclerView,
    private val skipNextAnimation: Ref.BooleanRef,
    private val listUrl: Ref.ObjectRef<String?>,
    private val emptyBox: View,
    private val tvEmpty: TextView,
) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only downward scrolls can trigger paging, and never while a load is running, so one page
        // is requested at a time.
        if (dy <= 0 || loading.element) return
        val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val last = lm.findLastVisibleItemPosition()
        // Fetch the next page once the user scrolls within three items of the end
        if (last >= adapter.itemCount - 3) {
            // A null nextUrl means no further page is known, so there is nothing to fetch.
            val next = nextUrl.element ?: return
            // Cleared before loading so later scroll events cannot request the same page again.
            // ThreadLoadCallback sets it again from the parsed page. With 20 items, reaching
            // position 17 triggers the fetch.
            nextUrl.element = null
            NativeUiController.load(
                loading, controller, reqSeq, lastRequestAt, adapter, statusBar, listCount,
                pb, statusPb, statusText, gen, swipe, showChips,
                llForums, scrollForums, dividerForums,
                currentRawUrl, onChipSelect, nextUrl,
                rv, skipNextAnimation, listUrl, emptyBox, tvEmpty, next, append = true
            )
        }
    }
}
