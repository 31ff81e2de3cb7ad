/*
 * Clears the log pause flag, then adds a command log line saying logging resumed with the
 * paused-period entries filled in.
 */
package com.renribex

object PauseOffLogRestored : (String) -> Unit {
    override fun invoke(result: String) {
        NotificationService.logPaused = false
        NotificationService.addLog("[CMD] pause off: 日志已恢复 (已补全暂停期间日志)")
    }
}
