/*
 * LinearLayout set to horizontal orientation at construction, which overrides any orientation
 * given in XML.
 */
package com.renribex

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** 底部玻璃导航栏：横向排列各 tab。 */
class GlassNavBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    init {
        orientation = HORIZONTAL
    }
}
