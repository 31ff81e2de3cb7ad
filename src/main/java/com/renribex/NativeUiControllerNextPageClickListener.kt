package com.renribex

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * gen is held by value, so this listener keeps the generation it was built with even after a newer
 * load starts. nextUrl is a Ref, so it sees URLs set by later page loads.
 */
class NativeUiControllerNextPageClickListener(
    private val nextUrl: Ref.ObjectRef<String?>,
    private val btnNext: Button,
    private val tvContent: TextView,
    private val controller: NativeUiController,
    private val gen: Int,
    private val tvTitle: TextView,
    private val tvAuthor: TextView,
    private val tvDate: TextView,
    private val pageUrl: String,
    private val ivAvatar: ImageView,
    private val llReplies: LinearLayout,
    private val tvReplyHeader: TextView,
    private val scroll: ScrollView,
    private val dividerEditInfo: View,
    private val llEditInfo: LinearLayout,
    private val tvEditMeta: TextView,
    private val tvEditReason: TextView
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The clicked view is passed after the captured fields.
        handleNextPageClick(
            nextUrl,
            btnNext,
            tvContent,
            controller,
            gen,
            tvTitle,
            tvAuthor,
            tvDate,
            pageUrl,
            ivAvatar,
            llReplies,
            tvReplyHeader,
            scroll,
            dividerEditInfo,
            llEditInfo,
            tvEditMeta,
            tvEditReason,
            view
        )
    }
}
