/*
 * Handles acceptance of the mini-app disclaimer by storing the accepted flag in preferences and
 * then opening MiniAppActivity; the string argument is ignored.
 */
package com.renribex

import android.content.Intent
import android.content.SharedPreferences

class MiniAppDisclaimerAccepted(
    private val prefs: SharedPreferences,
    private val activity: MainActivity
) : (String) -> Unit {

    override fun invoke(value: String) {
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putBoolean("miniapp_disclaimer_accepted", true).apply()
        activity.startActivity(Intent(activity, MiniAppActivity::class.java))
    }
}
