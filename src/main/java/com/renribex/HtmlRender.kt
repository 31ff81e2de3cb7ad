/*
 * Strips comments and non-visible blocks from an HTML string and renders the result into a
 * TextView with images and clickable links. bind runs sanitize first, then the platform Html
 * parser with a PostImageGetter built for the base URL.
 */
package com.renribex

import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.widget.TextView

/**
 * 正文 HTML 渲染：过滤注释、CSS/脚本等不可见干扰内容，
 * 并带图片（[PostImageGetter]）与链接支持。
 */
object HtmlRender {

    private val commentRegex = Regex("(?s)<!--.*?-->")
    /**
     * The backreference makes the closing tag match the opening tag's name; (?is) makes the match
     * case-insensitive and lets "." span lines.
     */
    private val blockRegex = Regex("(?is)<(style|script|noscript|template)\\b[^>]*>.*?</\\1\\s*>")
    /**
     * A style or script tag that is opened but never closed is removed together with everything
     * from that tag to the end of the text.
     */
    private val unclosedBlockRegex = Regex("(?is)<(style|script)\\b[^>]*>.*\$")
    private val strayTagRegex = Regex("(?is)</?(style|script|noscript|template|link)\\b[^>]*>")

    /** 清洗 [html] 后渲染到 [textView]，[baseUrl] 为相对图片地址的基准地址。 */
    fun bind(textView: TextView, html: String, baseUrl: String) {
        val clean = sanitize(html)
        val spanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(clean, Html.FROM_HTML_MODE_LEGACY, PostImageGetter(textView, baseUrl), null)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(clean, PostImageGetter(textView, baseUrl), null)
        }
        // trimEnd drops trailing whitespace, such as the newlines that block elements leave after
        // parsing.
        textView.text = spanned.trimEnd()
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /** 剥掉注释、<style>/<script> 等块体及残留的 style/script/noscript/template/link 标签，留下可渲染的内联 HTML。 */
    fun sanitize(html: String): String {
        if (html.isBlank()) return ""
        // Comments are removed first so that tags inside them are not matched by the later
        // patterns; the stray-tag pass removes only the tags themselves and keeps any text between
        // them.
        return html
            .replace(commentRegex, "")
            .replace(blockRegex, "")
            .replace(unclosedBlockRegex, "")
            .replace(strayTagRegex, "")
            .trim()
    }
}
