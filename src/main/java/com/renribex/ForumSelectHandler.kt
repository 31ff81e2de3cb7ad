package com.renribex

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.internal.Ref

/**
 * Adapts NativeUiController.switchForum to a (String?, String) -> Unit so it can be stored or
 * passed as a plain callback. The Ref holders are shared with the other list handlers, so any
 * state changes are visible to all of them.
 */
internal class ForumSelectHandler(
    private val currentRawUrl: Ref.ObjectRef<String?>,
    private val loading: Ref.BooleanRef,
    private val controller: NativeUiController,
    private val swipe: HapticSwipeRefreshLayout,
    private val pb: ProgressBar,
    private val listUrl: Ref.ObjectRef<String?>,
    private val nextUrl: Ref.ObjectRef<String?>,
    private val skipNextAnimation: Ref.BooleanRef,
    private val onForumSelected: ((String?, String) -> Unit)?,
    private val llForums: LinearLayout,
    private val adapter: com.renribex.ThreadAdapter,
    private val listCount: TextView,
    private val rv: RecyclerView,
    private val statusBar: View,
    private val emptyBox: View,
    private val reqSeq: Ref.IntRef,
    private val lastRequestAt: Ref.LongRef,
    private val statusPb: ProgressBar,
    private val statusText: TextView,
    private val gen: Int,
    private val showChips: Boolean,
    private val scrollForums: HorizontalScrollView,
    private val dividerForums: View,
    private val onChipSelect: Ref.ObjectRef<(String?, String) -> Unit>,
    private val tvEmpty: TextView,
) : (String?, String) -> Unit {
    override fun invoke(url: String?, forumName: String) {
        // Only url and forumName vary per call. Everything else is captured list state.
        NativeUiController.switchForum(
            currentRawUrl, loading, controller, swipe, pb, listUrl, nextUrl,
            skipNextAnimation, onForumSelected, llForums, adapter, listCount, rv,
            statusBar, emptyBox, reqSeq, lastRequestAt, statusPb, statusText, gen,
            showChips, scrollForums, dividerForums, onChipSelect, tvEmpty, url, forumName
        )
    }
}
