/*
 * Clears the log pause flag, then adds a command log line saying the paused-period entries were
 * skipped.
 */
package com.renribex

object PauseOffLogRestoredSkip : () -> Unit {
    override fun invoke() {
        NotificationService.logPaused = false
        NotificationService.addLog("[CMD] pause off: 日志已恢复 (跳过暂停期间日志)")
    }
}
