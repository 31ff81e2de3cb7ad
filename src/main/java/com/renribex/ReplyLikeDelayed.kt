package com.renribex

import android.widget.TextView
import kotlin.jvm.internal.Ref

internal class ReplyLikeDelayed(
    private val controller: NativeUiController,
    private val gen: Int,
    private val btn: TextView,
    private val pid: String,
    private val likedNow: Ref.BooleanRef,
    private val targetLiked: Boolean,
    private val countNow: Ref.IntRef
) : Function1<Result<*>, Unit> {
    override fun invoke(result: Result<*>) {
        // A stale generation never touches btn.
        if (gen !in controller.aliveTokens) return
        val response = result.getOrNull() as String?
        if (response?.trim() != "true") {
            finishReplyLikeFailure(controller, gen, btn)
            return
        }
        // The first poll is attempt 0, 280 ms later.
        btn.postDelayed({
            pollReplyLike(controller, gen, pid, btn, likedNow, targetLiked, countNow, 0)
        }, 280L)
    }
}
