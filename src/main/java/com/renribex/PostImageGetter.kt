/*
 * Supplies drawables for the img tags in Html-rendered post text. An image already in
 * ImageLoader's cache is sized right away. Otherwise a light placeholder is returned while the
 * bitmap loads, and the same drawable object is filled in later. Widths are capped at the
 * TextView's content width, or at a screen-based fallback before layout.
 */
package com.renribex

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView

/**
 * 用 [ImageLoader] 解码正文里的 `<img>`；
 * 初次展示用浅色占位，解码完成后刷新 TextView。
 */
class PostImageGetter(
    private val textView: TextView,
    private val baseUrl: String,
) : Html.ImageGetter {

    private val density = textView.resources.displayMetrics.density
    /**
     * Used while the TextView has no width yet. Example: density 2 and a 720 px screen give 720 −
     * 128 = 592 px, with a floor of 160 dp.
     */
    private val fallbackWidthPx = (textView.resources.displayMetrics.widthPixels - dp(64)).coerceAtLeast(dp(160))

    private fun dp(v: Int): Int = (v * density).toInt()

    private fun availableWidthPx(): Int {
        val width = textView.width - textView.paddingStart - textView.paddingEnd
        return if (width > 0) width else fallbackWidthPx
    }

    override fun getDrawable(source: String?): Drawable? {
        if (source.isNullOrBlank()) return null
        val absolute = ForumDom.absoluteUrl(baseUrl, source)
        if (absolute.isEmpty()) return null

        // The returned instance stays referenced by the text's span, so changing its bitmap and
        // bounds later updates what is shown.
        val drawable = BitmapDrawable(textView.resources)
        val cached = ImageLoader.peek(absolute)
        if (cached != null) {
            applyBitmap(drawable, cached)
            return drawable
        }

        drawable.setBitmap(placeholderBitmap)
        // Example: at density 3 with enough room, the placeholder is 480 × 320 px.
        val placeholderMax = minOf(dp(160), availableWidthPx())
        val placeholderHeight = (placeholderMax * 2 / 3).coerceAtLeast(1)
        drawable.setBounds(0, 0, placeholderMax, placeholderHeight)

        ImageLoader.loadBitmap(absolute) { bitmap ->
            if (bitmap == null) return@loadBitmap
            applyBitmap(drawable, bitmap)
            // The layout keeps the placeholder's line heights until the text is set again.
            textView.text = textView.text
            textView.invalidate()
            textView.requestLayout()
        }
        return drawable
    }

    private fun applyBitmap(target: BitmapDrawable, bmp: Bitmap) {
        target.setBitmap(bmp)
        // Images are only scaled down, never up, and the aspect ratio is kept. Example: 1200 × 800
        // in 600 px gives 600 × 400. The product uses Long so it cannot overflow Int.
        val iw = bmp.width.coerceAtLeast(1)
        val ih = bmp.height.coerceAtLeast(1)
        val maxW = availableWidthPx()
        val w = iw.coerceAtMost(maxW)
        val h = (ih.toLong() * w / iw).toInt().coerceAtLeast(1)
        target.setBounds(0, 0, w, h)
    }

    private companion object {
        /**
         * A single 240 × 160 light-grey bitmap, created on first use and shared by all instances.
         */
        val placeholderBitmap: Bitmap by lazy {
            Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888).apply {
                eraseColor(0xFFEDEDED.toInt())
            }
        }
    }
}
