package com.renribex

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** 小程序页面的根容器。 */
class LiquidGlassPageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
