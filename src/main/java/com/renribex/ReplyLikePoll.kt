package com.renribex

import android.widget.TextView
import kotlin.jvm.internal.Ref

internal class ReplyLikePoll(
    private val controller: NativeUiController,
    private val gen: Int,
    private val attempt: Int,
    private val btn: TextView,
    private val likedNow: Ref.BooleanRef,
    private val targetLiked: Boolean,
    private val countNow: Ref.IntRef,
    private val pid: String
) : Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        // Results for a generation that is no longer alive are dropped before btn is touched.
        if (gen !in controller.aliveTokens) return
        // A failed request is treated like an unparsable body: both poll again.
        val response = if (result.isFailure) null else result.getOrNull() as String?
        val parsed = response?.let { ForumDom.parseLikeResult(it) }
        if (parsed == null) {
            // No result yet: poll again, giving up after 24 attempts.
            if (attempt < 24) {
                // Attempts 0 to 24 give 25 polls. At 300 ms apart, the last starts about 7.2 s
                // after the first.
                btn.postDelayed({
                    pollReplyLike(controller, gen, pid, btn, likedNow, targetLiked, countNow, attempt + 1)
                }, 300L)
            } else {
                finishReplyLikeFailure(controller, gen, btn)
            }
            return
        }
        if (!parsed.success) {
            finishReplyLikeFailure(controller, gen, btn, parsed.message)
            return
        }
        likedNow.element = targetLiked
        // Prefer the server's count. Without one, adjust by one and never go below zero; unliking
        // at 0 stays 0.
        countNow.element = parsed.count ?: if (likedNow.element) {
            countNow.element + 1
        } else {
            (countNow.element - 1).coerceAtLeast(0)
        }
        setReplyLikeVisual(controller, btn, likedNow.element, countNow.element)
        // Only success re-enables here. Failures go through finishReplyLikeFailure.
        btn.isEnabled = true
        btn.alpha = 1f
    }
}
