/*
 * Robolectric tests of the settings sheet that MainActivity opens from its notification button,
 * and of what the sheet drives: the display mode, the caches, the update check, the
 * NotificationService switch, log commands and page translation. openSheet builds the activity,
 * clicks the button, idles the main looper and keeps the newest dialog as the sheet. Dialogs shown
 * over the sheet are answered through answerDialog. Network answers come from the server that
 * TestStub starts, so results produced in the background are awaited with waitFor. Scripts run in
 * the WebView are answered by hand through answerScript. NotificationService keeps its settings
 * and log on the class rather than on an instance, so resetServiceState puts them back after every
 * test.
 */
package com.renribex

import android.Manifest
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast

/** The settings sheet (dialog_about) and what it drives. */
@RunWith(RobolectricTestRunner::class)
class SettingsSheetTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity
    /**
     * Set by openSheet and reassigned when a test reopens the sheet. Reading either field before
     * openSheet throws, because both are lateinit.
     */
    private lateinit var sheet: Dialog

    @Before
    fun startStub() {
        // Touching the lazy server starts it and points the JVM proxies at it before any activity
        // makes a request.
        TestStub.server
    }

    @After
    fun resetServiceState() {
        // The service's log and settings outlive a test, so the values that
        // commandsDriveServiceSettingsAndLog changes are put back to fixed values here.
        NotificationService.clearLogs()
        NotificationService.logPaused = false
        NotificationService.pollIntervalMs = NotificationService.DEFAULT_POLL_INTERVAL_MS
        NotificationService.maxLogLines = 100
        NotificationService.autoClearLines = 0
    }

    private fun openSheet() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The click posts its work to the main looper, which is idled before the newest dialog is
        // taken as the sheet.
        activity.findViewById<View>(R.id.btnNotification).performClick()
        idle()
        sheet = ShadowDialog.getLatestDialog()
    }

    /**
     * Runs every task that is due on the main looper, so posted UI work has finished before the
     * next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : View> sheetView(id: Int): T = sheet.findViewById(id)

    private fun click(id: Int) {
        sheetView<View>(id).performClick()
        idle()
    }

    /** Clicks a button of the GlassDialog shown over the sheet. */
    private fun answerDialog(buttonId: Int) {
        val dialog = ShadowDialog.getLatestDialog()
        // If the newest dialog were still the sheet, no dialog would have opened over it, and the
        // button lookup below would search the sheet instead.
        assertNotSame(sheet, dialog)
        dialog.findViewById<View>(buttonId).performClick()
        idle()
    }

    /**
     * Holds the buffer's monitor while joining, so writers that lock the same object cannot change
     * the buffer mid-read.
     */
    private fun log() = synchronized(NotificationService.logBuffer) { NotificationService.logBuffer.joinToString("\n") }

    /**
     * A getter, so it always shadows the WebView of the activity that openSheet built last.
     */
    private val web get() = shadowOf(activity.webView)

    private fun answerScript(json: String) {
        // Robolectric's WebView runs no script, so the JSON-encoded reply is fed by hand to the
        // callback of the last evaluateJavascript call.
        web.lastEvaluatedJavascriptCallback.onReceiveValue(json)
        idle()
    }

    @Test
    fun sheetOpensFromNotificationButtonWithVersionAndLiveLog() {
        NotificationService.addLog("before open")
        openSheet()
        assertTrue(sheet.isShowing)
        assertTrue(sheetView<TextView>(R.id.tvVersion).text.contains(BuildConfig.VERSION_NAME))
        val tvLog = sheetView<TextView>(R.id.tvNotifyLog)
        assertTrue(tvLog.text.contains("before open"))
        NotificationService.addLog("while open")
        // idleFor advances the looper clock by two seconds, so a periodic refresh of the log view
        // is expected to show the line without any broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(tvLog.text.contains("while open"))
        NotificationService.addLog("broadcast")
        // The broadcast path is checked on its own. setPackage makes the intent explicit to this
        // app, and receiving it is expected to refresh the view.
        app.sendBroadcast(Intent(NotificationService.LOG_BROADCAST).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(tvLog.text.contains("broadcast"))

        click(R.id.btnClearLog)
        // Clearing is expected to empty the view at once, not at the next refresh.
        assertEquals("", tvLog.text.toString())
        click(R.id.btnSettingsClose)
        assertFalse(sheet.isShowing)
        // Closing the sheet is expected to drop the refresh handler, so the periodic update stops
        // with the sheet.
        assertNull(activity.logRefreshHandler)
    }

    @Test
    fun modeSwitchPersistsAndChangesScreen() {
        openSheet()
        click(R.id.rbUiModeNative)
        // The choice is expected to be stored in AppSettings and taken up by the activity at the
        // same time.
        assertTrue(AppSettings.isNative(app) && activity.isNativeMode)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.nativeContainer).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.webViewContainer).visibility)

        click(R.id.rbUiModeWeb)
        assertFalse(AppSettings.isNative(app) || activity.isNativeMode)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.webViewContainer).visibility)
        // Going back to web mode is expected to reload the base URL into the WebView.
        assertEquals(activity.baseUrl, web.lastLoadedUrl)
    }

    @Test
    fun clearCacheEmptiesThreadCacheAndWebViewCache() {
        ThreadCache.put("https://forum.example/", listOf(ForumDom.ThreadItem("1", "t", "u", "a", "", "", "0", false)), emptyList())
        openSheet()
        click(R.id.btnClearCache)
        assertNull(ThreadCache.get("https://forum.example/"))
        // wasClearCacheCalled is a shadow flag that WebView.clearCache sets.
        assertTrue(web.wasClearCacheCalled())
        assertEquals(app.getString(R.string.cache_cleared), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun updateNewerShowsDialogThatDownloadsAndSameIsLatest() {
        openSheet()
        try {
            // 10.0.0 is newer than 3.1.0 only when compared by numeric parts.
            TestStub.server.setVersion("10.0.0", "big changes", "http://update.example/app.apk")
            click(R.id.btnCheckUpdate)
            // The check answers in the background, so the test waits until a dialog other than the
            // sheet becomes the newest.
            waitFor("update dialog") { ShadowDialog.getLatestDialog() !== sheet }
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.findViewById<TextView>(R.id.gdTitle).text.contains("10.0.0"))
            assertEquals("big changes", dialog.findViewById<TextView>(R.id.gdMessage).text.toString())
            // The positive button is expected to hand the download URL to an ACTION_VIEW activity,
            // which nextStartedActivity records.
            dialog.findViewById<View>(R.id.gdBtnPositive).performClick()
            val view = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals("http://update.example/app.apk", view.dataString)

            // A server version equal to the build's is expected to count as up to date and to give
            // only a toast.
            TestStub.server.setVersion(BuildConfig.VERSION_NAME, "", "http://update.example/app.apk")
            click(R.id.btnCheckUpdate)
            waitFor("latest toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.update_latest) }
        } finally {
            // Restores the version info the shared server starts with, so later tests see the same
            // answers.
            TestStub.server.setVersion("3.1.0", "", "http://update.example/download/renribex.apk")
        }
    }

    @Test
    fun updateFailuresShowFailureToasts() {
        // The handler lambda captures status and body, so changing them changes the next answer
        // without restarting the server.
        var status = 500
        var body = "oops"
        // Port 0 lets the system pick a free loopback port.
        val local = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        local.createContext("/") { ex ->
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        local.start()
        val stubPort = System.getProperty("http.proxyPort")
        // Routes http requests to this local server instead of the shared one. The old port is put
        // back in finally, or later tests would reach a stopped server.
        System.setProperty("http.proxyPort", local.address.port.toString())
        try {
            openSheet()
            val failed = app.getString(R.string.update_check_failed)
            // A 500 status and a 200 whose body is not JSON are each expected to give the plain
            // failure toast.
            for ((code, text) in listOf(500 to "oops", 200 to "not json")) {
                status = code
                body = text
                // The toast record is reset so that the wait sees only the toast from this click.
                ShadowToast.reset()
                click(R.id.btnCheckUpdate)
                waitFor("toast for $code") { ShadowToast.getTextOfLatestToast() != null }
                assertEquals(failed, ShadowToast.getTextOfLatestToast())
            }
            // Once the server is stopped the connection itself fails, and the toast is expected to
            // carry the error after the failure text and a colon.
            local.stop(0)
            ShadowToast.reset()
            click(R.id.btnCheckUpdate)
            waitFor("error toast") { ShadowToast.getTextOfLatestToast() != null }
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("$failed: "))
        } finally {
            System.setProperty("http.proxyPort", stubPort)
            // Stops the local server also when an assertion fails before the stop in the try
            // block.
            local.stop(0)
        }
    }

    @Test
    fun notifySwitchStartsAndStopsServiceAndSaves() {
        // The notification permission is granted beforehand, so the switch is tested with the
        // permission already held.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val prefs = app.getSharedPreferences(NotificationService.PREFS_NAME, Context.MODE_PRIVATE)
        openSheet()
        val sw = sheetView<SwitchCompat>(R.id.switchThreadNotify)
        assertFalse(sw.isChecked)

        // Declining unchecks the switch without stopping anything, and the listener comes back.
        sw.performClick()
        idle()
        answerDialog(R.id.gdBtnNegative)
        assertFalse(sw.isChecked)
        // Robolectric records started and stopped services, and null here means that neither
        // happened.
        assertNull(shadowOf(app).nextStartedService)
        assertNull(shadowOf(app).nextStoppedService)

        sw.performClick()
        idle()
        answerDialog(R.id.gdBtnPositive)
        // Confirming is expected to start NotificationService and to save true under
        // KEY_THREAD_NOTIFY.
        assertEquals(NotificationService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        assertTrue(prefs.getBoolean(MainActivity.KEY_THREAD_NOTIFY, false))

        // Turning the switch off needs no dialog: one click is expected to stop the service and
        // save false.
        sw.performClick()
        idle()
        assertEquals(NotificationService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        assertFalse(prefs.getBoolean(MainActivity.KEY_THREAD_NOTIFY, true))
    }

    @Test
    fun notificationServiceSetsBaselineThenNotifiesNewThread() {
        // buildService only creates the service, so each startCommand below runs exactly one
        // check.
        val controller = Robolectric.buildService(NotificationService::class.java).create()
        // A check counts as done once its log line appears and the latest wake lock is released,
        // so the next step never overlaps a running check.
        val checked = { what: String ->
            waitFor(what) { log().contains(what) && !ShadowPowerManager.getLatestWakeLock().isHeld }
        }
        try {
            // The first check is expected to post no new-thread notification.
            controller.withIntent(Intent("com.renribex.ACTION_CHECK_THREADS")).startCommand(0, 1)
            checked("首次基线")
            assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.none {
                it.extras.getString(Notification.EXTRA_TITLE) == app.getString(R.string.notify_new_thread_title)
            })

            // One thread added after that first check is expected to be reported as exactly one
            // new thread.
            TestStub.server.addThread("A new thread")
            controller.startCommand(0, 2)
            checked("新帖!")
            // Every poll reposts the ongoing service notification; it must not alert again.
            assertTrue(shadowOf(controller.get()).lastForegroundNotification.flags and Notification.FLAG_ONLY_ALERT_ONCE != 0)
            val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
            // The new-thread notice is read under NOTIFICATION_ID, and its text is expected to
            // carry a count of 1.
            val posted = nm.getNotification(NotificationService.NOTIFICATION_ID)
            assertEquals(app.getString(R.string.notify_new_thread_title), posted.extras.getString(Notification.EXTRA_TITLE))
            assertEquals(app.getString(R.string.notify_new_thread_text, 1), posted.extras.getString(Notification.EXTRA_TEXT))
        } finally {
            // Destroying the service in finally keeps its work from outliving a failed test.
            controller.destroy()
        }
    }

    @Test
    fun commandsDriveServiceSettingsAndLog() {
        openSheet()
        // Each command is typed into the field and sent with a click, which also idles the looper.
        val send = { command: String ->
            sheetView<EditText>(R.id.etCommand).setText(command)
            click(R.id.btnSendCmd)
        }
        send("pause")
        // Pausing is expected to set the flag and to log the command itself.
        assertTrue(NotificationService.logPaused && log().contains("[CMD] pause"))
        send("pause off")
        // Unpausing is expected to ask a question. Either answer resumes logging, but each answer
        // leaves a different log line.
        answerDialog(R.id.gdBtnPositive)
        assertFalse(NotificationService.logPaused)
        assertTrue(log().contains("已补全"))
        send("pause")
        send("pause off")
        answerDialog(R.id.gdBtnNegative)
        assertFalse(NotificationService.logPaused)
        assertTrue(log().contains("跳过"))

        send("interval 45")
        send("maxlines 50")
        send("autoclear 80")
        send("interval abc")
        send("volume 3")
        // interval takes seconds, so 45 becomes 45000 ms, while maxlines and autoclear are stored
        // as given.
        assertEquals(45_000L, NotificationService.pollIntervalMs)
        assertEquals(50, NotificationService.maxLogLines)
        assertEquals(80, NotificationService.autoClearLines)
        // A non-numeric value and an unknown command are expected to change nothing and to be
        // logged as invalid.
        assertTrue(log().contains("[CMD] 无效命令: interval abc") && log().contains("[CMD] 无效命令: volume 3"))

        send("clear")
        // clear is expected to empty the buffer and then log itself, which leaves exactly one
        // line.
        assertEquals(1, NotificationService.logBuffer.size)
        assertTrue(sheetView<TextView>(R.id.tvNotifyLog).text.contains("[CMD] clear"))
    }

    @Test
    fun translateBulkPutsTranslatedTextBackAndBlocksSecondRun() {
        openSheet()
        activity.tvTitle.text = "Page"
        // Index 1 of the spinner is expected to select English, since the texts come back marked
        // with en.
        sheetView<Spinner>(R.id.spinnerTargetLang).setSelection(1)
        click(R.id.btnTranslate)
        assertTrue(activity.isTranslating)
        // The reply to the first script supplies two page texts. Their translations are expected
        // to come back marked and JSON-encoded inside the next script.
        answerScript("""["Hello","World"]""")
        waitFor("replace script") { web.lastEvaluatedJavascript.contains(JSONArray(listOf("[en] Hello", "[en] World")).toString()) }

        activity.findViewById<View>(R.id.btnNotification).performClick()
        idle()
        sheet = ShadowDialog.getLatestDialog()
        // A second run while the first is still open is expected to be refused with a toast.
        click(R.id.btnTranslate)
        assertEquals("正在翻译，请稍候", ShadowToast.getTextOfLatestToast())

        // Answering the replace script ends the run, and afterwards the title is expected to read
        // Page again.
        answerScript("\"OK\"")
        assertFalse(activity.isTranslating)
        assertEquals("Page", activity.tvTitle.text.toString())
    }

    @Test
    fun translateSegmentedReplacesEachBatch() {
        openSheet()
        activity.tvTitle.text = "Page"
        sheetView<Spinner>(R.id.spinnerTargetLang).setSelection(0)
        // With 51 texts in segmented mode, the translations are expected to come back in two
        // batches of 50 and 1. Each batch is replaced by its own script, which carries the index
        // of the batch's first text.
        sheetView<SwitchCompat>(R.id.switchSegmented).isChecked = true
        click(R.id.btnTranslate)
        answerScript(JSONArray(List(51) { "t$it" }).toString())
        for (start in listOf(0, 50)) {
            waitFor("batch at $start") { web.lastEvaluatedJavascript.contains("var startIdx = $start;") }
            assertTrue(web.lastEvaluatedJavascript.contains("\"[zh] t$start\""))
            // Answering each batch's script lets the next batch start.
            answerScript("\"OK\"")
        }
        waitFor("translation end") { !activity.isTranslating }
        assertEquals("Page", activity.tvTitle.text.toString())
        // No toast shows that no error or refusal appeared during the run.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aboutIconOpensEasterEgg() {
        openSheet()
        // The app icon in the sheet is expected to start EasterEggActivity.
        click(R.id.ivAboutIcon)
        assertEquals(EasterEggActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
