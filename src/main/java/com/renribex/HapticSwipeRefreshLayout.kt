/*
 * Adds one haptic tick to a SwipeRefreshLayout once a downward pull passes a fixed distance,
 * counting only while the target view is scrolled to its top. dispatchTouchEvent reads the raw Y
 * of each event and always passes the event on to the superclass, so refresh behaviour is
 * unchanged. setPullTarget must be called first; with no target, isChildAtTop is false and no pull
 * is tracked.
 */
package com.renribex

import android.content.Context
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class HapticSwipeRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {

    /**
     * 128 dp plus the touch slop; for example, density 2 and a 16 px slop give 272 px.
     */
    private val fullPullDistance: Float =
        resources.displayMetrics.density * 128f + ViewConfiguration.get(context).scaledTouchSlop

    private var pullTarget: View? = null
    private var pullStartY = 0f
    private var lastRawY = 0f
    private var trackingPull = false
    private var hapticDone = false

    /** 设置用于判断是否已滚动到顶部的目标视图 */
    fun setPullTarget(target: View) {
        pullTarget = target
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastRawY = ev.rawY
                pullStartY = ev.rawY
                trackingPull = isChildAtTop()
                hapticDone = false
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaY = ev.rawY - lastRawY
                if (deltaY > 0f && !isRefreshing && isChildAtTop()) {
                    // A pull that reaches the top mid-gesture is measured from the previous
                    // event's position.
                    if (!trackingPull) {
                        trackingPull = true
                        pullStartY = lastRawY
                    }
                    val pulled = ev.rawY - pullStartY
                    if (!hapticDone && pulled >= fullPullDistance) {
                        performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                        hapticDone = true
                    }
                } else if (deltaY < 0f) {
                    // Any upward movement ends tracking, so the next downward move restarts the
                    // distance from that point.
                    trackingPull = false
                }
                lastRawY = ev.rawY
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                trackingPull = false
                // Resetting hapticDone for each gesture means the tick fires at most once per
                // touch.
                hapticDone = false
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun isChildAtTop(): Boolean {
        val target = pullTarget ?: return false
        // 目标视图无法再向上滚动时即视为处于顶部
        if (!target.canScrollVertically(-1)) return true
        return false
    }
}
