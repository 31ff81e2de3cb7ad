package com.renribex

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlin.jvm.internal.Ref

/**
 * Swipe-to-refresh listener that carries the screen's views and Ref holders into handleRefresh.
 * The Ref objects are held by reference, so whatever handleRefresh writes to them is seen by every
 * other holder of the same Ref.
 */
class NativeUiControllerRefreshListener(
    private val threadUrlRef: Ref.ObjectRef<*>,
    private val loadingFlag: Ref.BooleanRef,
    private val controller: NativeUiController,
    private val genRef: Ref.IntRef,
    private val timestampRef: Ref.LongRef,
    private val adapter: ThreadAdapter,
    private val rootView: View,
    private val statusText: TextView,
    private val loadingBar: ProgressBar,
    private val pageBar: ProgressBar,
    private val pageText: TextView,
    private val mode: Int,
    private val swipeLayout: HapticSwipeRefreshLayout,
    private val forceReload: Boolean,
    private val repliesLayout: LinearLayout,
    private val tabScroll: HorizontalScrollView,
    private val divider: View,
    private val nextUrlRef: Ref.ObjectRef<*>,
    private val currentUrlRef: Ref.ObjectRef<*>,
    private val selectedRef: Ref.ObjectRef<*>,
    private val recycler: RecyclerView,
    private val busyFlag: Ref.BooleanRef,
    private val footer: View,
    private val footerText: TextView
) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        // handleRefresh takes these positionally. Several share a type (TextView, ProgressBar,
        // View), so a swapped pair would still compile and bind the wrong view.
        handleRefresh(
            threadUrlRef,
            loadingFlag,
            controller,
            genRef,
            timestampRef,
            adapter,
            rootView,
            statusText,
            loadingBar,
            pageBar,
            pageText,
            mode,
            swipeLayout,
            forceReload,
            repliesLayout,
            tabScroll,
            divider,
            nextUrlRef,
            currentUrlRef,
            selectedRef,
            recycler,
            busyFlag,
            footer,
            footerText
        )
    }
}
