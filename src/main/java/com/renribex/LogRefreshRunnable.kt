package com.renribex

import android.os.Handler
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView

/**
 * Self-rescheduling poll that refreshes the log view, then reposts itself 2000 ms later.
 */
class LogRefreshRunnable(
    private val etCommand: EditText,
    private val activity: MainActivity,
    private val tvNotifyLog: TextView,
    private val scrollNotifyLog: ScrollView
) : Runnable {
    override fun run() {
        // Skip the refresh while logging is paused or the user is typing a command
        if (!NotificationService.logPaused && !etCommand.hasFocus()) {
            activity.refreshLogDisplay(tvNotifyLog, scrollNotifyLog)
        }
        // Reschedule itself as long as the handler exists
        activity.logRefreshHandler?.postDelayed(this, 2000)
    }
}
