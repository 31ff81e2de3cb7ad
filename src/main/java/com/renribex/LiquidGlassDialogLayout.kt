/*
 * FrameLayout that paints a rounded, translucent white panel behind its children once
 * setBackdropView has been called. The panel fills the view's whole bounds and uses a 20dp corner
 * radius.
 */
package com.renribex

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * 对话框根容器：在子视图后面画一块圆角半透明底板（不做模糊）。
 */
class LiquidGlassDialogLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private var backdrop: View? = null
    private val panelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(0xE6, 0xFF, 0xFF, 0xFF) }
    private val rect = RectF()
    private val radius = resources.displayMetrics.density * 20f

    init {
        // ViewGroups skip onDraw by default, so without this call the panel would never be
        // painted.
        setWillNotDraw(false)
    }

    /** 设置底板所在的背景视图（通常是 Activity 的 decorView）。 */
    fun setBackdropView(view: View) {
        backdrop = view
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (backdrop != null) {
            rect.set(0f, 0f, width.toFloat(), height.toFloat())
            canvas.drawRoundRect(rect, radius, radius, panelPaint)
        }
        super.onDraw(canvas)
    }
}
