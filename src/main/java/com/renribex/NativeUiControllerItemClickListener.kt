package com.renribex

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

/**
 * Click listener for one thread row. itemView is the row it was attached to, kept apart from the
 * view passed to onClick.
 */
class NativeUiControllerItemClickListener(
    private val threadUrlRef: Ref.ObjectRef<*>,
    private val itemView: View,
    private val recycler: RecyclerView,
    private val busyFlag: Ref.BooleanRef,
    private val controller: NativeUiController,
    private val genRef: Ref.IntRef,
    private val timestampRef: Ref.LongRef,
    private val adapter: ThreadAdapter,
    private val footer: View,
    private val footerText: TextView,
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
    private val loadingFlag: Ref.BooleanRef,
    private val statusText: TextView
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The order here differs from NativeUiControllerRefreshListener's. Same-typed views can be
        // swapped without a compile error. The clicked view goes last.
        handleItemClick(
            threadUrlRef,
            itemView,
            recycler,
            busyFlag,
            controller,
            genRef,
            timestampRef,
            adapter,
            footer,
            footerText,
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
            loadingFlag,
            statusText,
            view
        )
    }
}
