package com.renribex

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * Applies one fetched thread page. With append false it replaces the header, body and reply list.
 * With append true it only adds replies and updates paging.
 */
internal class ThreadLoadCallback(
    private val controller: NativeUiController,
    private val gen: Int,
    private val append: Boolean,
    private val tvContent: TextView,
    private val tvTitle: TextView,
    private val tvAuthor: TextView,
    private val tvDate: TextView,
    private val pageUrl: String,
    private val ivAvatar: ImageView,
    private val llReplies: LinearLayout,
    private val tvReplyHeader: TextView,
    private val scroll: ScrollView,
    private val nextUrl: Ref.ObjectRef<String?>,
    private val btnNext: Button,
    private val dividerEditInfo: View,
    private val llEditInfo: LinearLayout,
    private val tvEditMeta: TextView,
    private val tvEditReason: TextView
) : (Result<String>) -> Unit {
    override fun invoke(result: Result<String>) {
        // gen identifies the load that created this callback. Stale or cancelled loads return
        // before any view changes.
        if (gen !in controller.aliveTokens) return
        if (result.exceptionOrNull() is PageFetcher.CancelledException) return
        result.onSuccess { html ->
            if (gen !in controller.aliveTokens) return@onSuccess
            val detail = ForumDom.parseThreadDetail(html)
            // An unparsable page leaves shown content alone on append. Only a first load shows the
            // empty message.
            if (detail == null) {
                if (!append) {
                    tvContent.text = controller.activity.getString(R.string.native_thread_empty)
                }
                return@onSuccess
            }

            if (!append) {
                if (detail.title.isNotEmpty()) {
                    tvTitle.text = detail.title
                    controller.onTitle(detail.title)
                }
                tvAuthor.text = detail.author.ifEmpty { "匿名" }
                tvDate.text = detail.dateText
                ImageLoader.load(
                    ForumDom.absoluteUrl(pageUrl, detail.avatar),
                    ivAvatar,
                    circle = true
                )
                if (detail.contentHtml.isNotBlank()) {
                    HtmlRender.bind(tvContent, detail.contentHtml, pageUrl)
                } else {
                    tvContent.text = controller.activity.getString(R.string.native_thread_empty)
                }
                bindEditInfo(dividerEditInfo, llEditInfo, tvEditMeta, tvEditReason, detail)
                // Cleared before renderReplies, so a fresh load never keeps replies from the
                // previous thread.
                llReplies.removeAllViews()
                // This counts the first page's replies only. After an append, the header is
                // recounted from the children of llReplies.
                tvReplyHeader.text = controller.activity.getString(R.string.native_replies_count, detail.replies.size)
                scroll.scrollTo(0, 0)
            }

            renderReplies(llReplies, controller, pageUrl, gen, detail.replies, append)
            if (append) {
                tvReplyHeader.text = controller.activity.getString(R.string.native_replies_count, llReplies.childCount)
            }
            // An empty nextUrl means no further page: the Ref becomes null and the button hides.
            // Otherwise the URL is resolved before it is stored.
            nextUrl.element = detail.nextUrl.takeIf { it.isNotEmpty() }?.let { controller.resolve(it) }
            btnNext.visibility = if (nextUrl.element != null) View.VISIBLE else View.GONE
        }
        result.exceptionOrNull()?.let { err ->
            if (gen !in controller.aliveTokens || err is PageFetcher.CancelledException) return@let
            // Errors replace the body only on a first load. A failed append keeps what is shown. A
            // missing message falls back to the timeout string.
            if (!append) {
                val msg = err.message ?: controller.activity.getString(R.string.native_load_timeout)
                tvContent.text = controller.activity.getString(R.string.native_load_failed, msg)
            }
        }
    }
}
