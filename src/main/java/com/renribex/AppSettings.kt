/*
 * Stores the UI mode in private SharedPreferences, normalizing values so that anything other than
 * native is read and written as web.
 */
package com.renribex

import android.content.Context

/**
 * 应用级偏好。当前只有一个开关：内核 (web / native) —— 默认 web。
 */
object AppSettings {

    private const val PREFS = "app_prefs"
    private const val KEY_UI_MODE = "ui_mode"

    const val MODE_WEB = "web"
    const val MODE_NATIVE = "native"

    fun getUiMode(context: Context): String {
        val raw = prefs(context).getString(KEY_UI_MODE, MODE_WEB)
        return if (raw == MODE_NATIVE) MODE_NATIVE else MODE_WEB
    }

    fun isNative(context: Context): Boolean = getUiMode(context) == MODE_NATIVE

    fun setUiMode(context: Context, mode: String) {
        val validated = if (mode == MODE_NATIVE) MODE_NATIVE else MODE_WEB
        // commit writes synchronously, so the new mode is saved before this returns.
        prefs(context).edit().putString(KEY_UI_MODE, validated).commit()
    }

    private fun prefs(context: Context) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
