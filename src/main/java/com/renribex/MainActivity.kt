/*
 * Hosts one WebView and a native screen container behind a three-tab bar. In web mode each tab
 * loads a forum page; in native mode NativeUiController draws home and profile, and web pages are
 * laid over them. isNativeMode and webOverNative decide which container shows and what the back
 * key does; openWebPage records the tab and history index to return to, and returnToNative
 * restores them. In native mode the same WebView serves PageFetcher, so title updates and showing
 * the progress bar are gated on webShown(). Update checks and translation run on plain threads and
 * report back through runOnUiThread.
 */
package com.renribex

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.renribex.databinding.ActivityMainBinding
import com.renribex.databinding.DialogAboutBinding
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 主界面：顶栏 + WebView / 原生界面 + 底部三个 tab（首页、发帖、我的）。
 * web 模式在 WebView 中打开论坛页面；native 模式由 [NativeUiController] 显示，发帖等页面以网页形式盖在原生界面上。
 */
class MainActivity : AppCompatActivity(), AccountSwitchDialog.Listener {

    companion object {
        private const val BASE_URL = "https://forum.example/"
        private const val POST_PAGE = "thread-create.htm"
        private const val MY_PAGE = "my.htm"
        /**
         * Public key for the new-thread notification switch. saveNotifyPreference stores it in the
         * NotificationService.PREFS_NAME preferences, and the settings dialog reads it when it
         * opens.
         */
        const val KEY_THREAD_NOTIFY = "thread_notify_enabled"
        private const val UPDATE_URL = "http://update.example/api/version.json"
        private const val TRANSLATE_URL = "http://translate.example/api/translate"
        /**
         * Number of text nodes per request in segmented translation; for example, 120 nodes become
         * batches of 50, 50 and 20.
         */
        private const val TRANSLATE_BATCH_SIZE = 50
        /**
         * Request code that onRequestPermissionsResult matches before handing the result to
         * onNotifyPermission.
         */
        private const val REQ_NOTIFY_PERMISSION = 1
    }

    private lateinit var binding: ActivityMainBinding
    /**
     * Created in onCreate and shared with PageFetcher and AccountSwitchDialog; it is public, so
     * tests reach it as well.
     */
    lateinit var webView: WebView
    lateinit var tvTitle: TextView
    lateinit var pageFetcher: PageFetcher
    var nativeUi: NativeUiController? = null
    private lateinit var accountDialog: AccountSwitchDialog

    val baseUrl: String = BASE_URL
    /**
     * Written only by openMode; tab clicks, openWebPage and the back key all branch on it.
     */
    var isNativeMode = false
    /**
     * One of "home", "post" or "my"; loadUrl and selectTab set it, and updateTabState highlights
     * the matching tab.
     */
    var currentTab = "home"
    /**
     * Set when translatePage starts and cleared on the UI thread after the last batch; a second
     * request made while it is set is refused, and the batch loop stops once it turns false.
     */
    var isTranslating = false
    /**
     * Title shown before translation began, put back after a complete segmented run.
     */
    var originalTitle = ""
    /** 通知开关的监听器，由设置面板设置。 */
    var threadNotifyListener: CompoundButton.OnCheckedChangeListener? = null
    /**
     * Exists only while the settings dialog is open; the dialog's dismiss listener drops all its
     * callbacks and sets it to null.
     */
    var logRefreshHandler: Handler? = null

    // native 模式下是否有网页盖在原生界面上；nativeTab 是打开网页前的原生 tab
    private var webOverNative = false
    /**
     * Tab to restore when leaving an overlaid page. It is captured only on the first overlay, so
     * pages opened from inside the overlay keep the original return tab.
     */
    private var nativeTab = "home"
    /**
     * Back-forward index of the first overlaid page. If the list stood at index 4 when the overlay
     * opened, this is 5: a back press at index 5 returns to native, while one at index 6 goes back
     * in the WebView.
     */
    private var webStartIndex = 0
    // 通知权限请求的结果回调（API 33+）
    private var onNotifyPermission: ((Boolean) -> Unit)? = null

    /**
     * Order matters here. The WebView and PageFetcher must exist before the clients that call
     * pageFetcher, and NativeUiController and AccountSwitchDialog take references made earlier.
     * openMode runs last, once every view and listener is in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        tvTitle = binding.tvTitle

        webView = WebView(this)
        binding.webViewContainer.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // The cookies hold the forum session that AccountStore restores and clears when accounts
        // are switched.
        CookieManager.getInstance().setAcceptCookie(true)
        ThreadCache.init(this)
        pageFetcher = PageFetcher(webView)
        webView.webViewClient = object : WebViewClient() {
            // The bar appears only for loads the user can see; background fetches in native mode
            // leave it hidden.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (webShown()) binding.progressBar.visibility = View.VISIBLE
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                // Runs for every load, visible or not, so PageFetcher is told of each finished
                // load, including background ones.
                binding.progressBar.visibility = View.GONE
                pageFetcher.onPageFinished()
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                binding.progressBar.progress = newProgress
                // Progress values are recorded even while the bar is hidden, and reaching 100
                // hides the bar just as onPageFinished does.
                if (newProgress == 100) binding.progressBar.visibility = View.GONE
            }
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // 原生模式下 WebView 用于后台抓取，其标题不显示
                if (webShown() && !title.isNullOrBlank()) tvTitle.text = title
            }
        }

        // The callbacks tie the native screens back to this activity. Web links open as overlays
        // under the current tab, and the account entry is posted to the root view instead of
        // running inline. Switching to web persists MODE_WEB before calling openMode(false), so
        // the next onCreate starts in web mode.
        nativeUi = NativeUiController(
            this, binding.nativeContainer, pageFetcher, { baseUrl },
            onTitle = { tvTitle.text = it },
            onOpenWeb = { openWebPage(it, currentTab) },
            onOpenAbout = { showAboutDialog() },
            onAccountSwitch = { binding.root.post(ShowAccountSwitcherIfActive(this)) },
            onSwitchToWeb = {
                AppSettings.setUiMode(this, AppSettings.MODE_WEB)
                openMode(false)
            }
        )
        // Needs the WebView, so it is created after it; this activity also serves as the dialog's
        // Listener.
        accountDialog = AccountSwitchDialog(this, webView, this)

        binding.tabHome.setOnClickListener { selectTab("home") }
        binding.tabPost.setOnClickListener { selectTab("post") }
        binding.tabMy.setOnClickListener { selectTab("my") }
        binding.btnExitWeb.setOnClickListener { returnToNative() }
        // The notification button opens the same settings dialog as the native about entry.
        binding.btnNotification.setOnClickListener { showAboutDialog() }
        binding.btnMiniApp.setOnClickListener { openMiniApps() }

        // Starts in the mode last saved through AppSettings.
        openMode(AppSettings.isNative(this))
    }

    /**
     * True whenever the WebView is on screen: always in web mode, and in native mode only while a
     * page is overlaid.
     */
    private fun webShown() = !isNativeMode || webOverNative

    /**
     * Trailing slashes are trimmed first so that exactly one slash joins the base and the page;
     * for example, a base ending in '/' plus "my.htm" gives the base without its slash followed by
     * "/my.htm".
     */
    private fun pageUrl(page: String) = baseUrl.trimEnd('/') + "/" + page

    /**
     * Native mode goes through selectTab("home"), which shows the native container. Web mode
     * clears the overlay flag, swaps the containers and stops PageFetcher before the WebView is
     * reused for visible browsing.
     */
    private fun openMode(native: Boolean) {
        isNativeMode = native
        if (native) {
            selectTab("home")
        } else {
            webOverNative = false
            binding.nativeContainer.visibility = View.GONE
            binding.webViewContainer.visibility = View.VISIBLE
            binding.btnExitWeb.visibility = View.GONE
            pageFetcher.cancel()
            loadUrl(baseUrl, "home")
        }
    }

    /**
     * In web mode every tab is a URL. In native mode "post" becomes a web overlay, "home" shows
     * the native home, and any other name shows the profile.
     */
    private fun selectTab(tab: String) {
        if (!isNativeMode) {
            loadUrl(if (tab == "home") baseUrl else pageUrl(if (tab == "post") POST_PAGE else MY_PAGE), tab)
            return
        }
        if (tab == "post") {
            openWebPage(pageUrl(POST_PAGE), tab)
            return
        }
        showNative()
        currentTab = tab
        updateTabState(tab)
        if (tab == "home") nativeUi?.showHome() else nativeUi?.showProfile()
    }

    /**
     * Sets the tab highlight before loading but never changes which container is visible; callers
     * handle that.
     */
    fun loadUrl(url: String, tab: String) {
        currentTab = tab
        updateTabState(tab)
        webView.loadUrl(url)
    }

    /** native 模式下把网页盖在原生界面上打开（btnExitWeb 或返回键回到原生界面）。 */
    fun openWebPage(url: String, tab: String) {
        if (!isNativeMode) {
            loadUrl(url, tab)
            return
        }
        // Only the first overlay records nativeTab, cancels PageFetcher and sets webStartIndex to
        // the next history slot, which the page about to load will occupy. Later calls made while
        // already overlaid simply load into the same history stack.
        if (!webOverNative) {
            nativeTab = currentTab
            pageFetcher.cancel()
            webStartIndex = webView.copyBackForwardList().currentIndex + 1
        }
        webOverNative = true
        binding.nativeContainer.visibility = View.GONE
        binding.webViewContainer.visibility = View.VISIBLE
        binding.btnExitWeb.visibility = View.VISIBLE
        loadUrl(url, tab)
    }

    /**
     * Changes only visibility and the overlay flag; currentTab and the highlight are left to the
     * caller.
     */
    fun showNative() {
        webOverNative = false
        binding.webViewContainer.visibility = View.GONE
        binding.btnExitWeb.visibility = View.GONE
        binding.progressBar.visibility = View.GONE
        binding.nativeContainer.visibility = View.VISIBLE
    }

    /**
     * Restores the tab that was active before the overlay and calls refreshCurrent on the native
     * UI; the WebView's history is left as it is.
     */
    private fun returnToNative() {
        showNative()
        currentTab = nativeTab
        updateTabState(nativeTab)
        nativeUi?.refreshCurrent()
    }

    /**
     * A tab name that matches none of the three leaves every icon and label in the inactive color.
     */
    fun updateTabState(tab: String) {
        val active = ContextCompat.getColor(this, R.color.glass_active)
        val inactive = ContextCompat.getColor(this, R.color.glass_inactive)
        listOf<Triple<String, ImageView, TextView>>(
            Triple("home", binding.ivHome, binding.tvHome),
            Triple("post", binding.ivPost, binding.tvPost),
            Triple("my", binding.ivMy, binding.tvMy)
        ).forEach { (name, icon, text) ->
            val color = if (name == tab) active else inactive
            icon.setColorFilter(color)
            text.setTextColor(color)
        }
    }

    /**
     * Checks run in priority order. An overlay walks its own history back to webStartIndex, then
     * returns to native. Web mode goes back while history allows. Native mode lets
     * NativeUiController consume the press when back() returns true. Anything else falls through
     * to the default handling.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        when {
            webOverNative ->
                if (webView.copyBackForwardList().currentIndex > webStartIndex) webView.goBack() else returnToNative()
            !isNativeMode && webView.canGoBack() -> webView.goBack()
            isNativeMode && nativeUi?.back() == true -> Unit
            else -> @Suppress("DEPRECATION") super.onBackPressed()
        }
    }

    /**
     * Public entry point that tests use to reopen the switcher.
     */
    fun showAccountSwitcher() = accountDialog.show()

    /** 小程序入口：首次先显示免责声明，同意后（MiniAppDisclaimerAccepted）才打开。 */
    private fun openMiniApps() {
        // Once the flag is stored in "miniapp_prefs", the disclaimer is skipped. Otherwise the
        // dialog's positive button invokes MiniAppDisclaimerAccepted with an empty string, and the
        // negative button does nothing here.
        val prefs = getSharedPreferences("miniapp_prefs", MODE_PRIVATE)
        if (prefs.getBoolean("miniapp_disclaimer_accepted", false)) {
            startActivity(Intent(this, MiniAppActivity::class.java))
            return
        }
        val accepted = MiniAppDisclaimerAccepted(prefs, this)
        GlassDialog.showSimple(
            this,
            title = getString(R.string.miniapp_disclaimer_title),
            message = getString(R.string.miniapp_disclaimer_msg),
            positive = getString(R.string.miniapp_disclaimer_agree),
            negative = getString(R.string.miniapp_disclaimer_cancel),
            onPositive = { accepted("") }
        )
    }

    /**
     * A fresh dialog is built each time, so its log handler and broadcast receiver are created per
     * opening and released in its dismiss listener.
     */
    private fun showAboutDialog() {
        val about = DialogAboutBinding.inflate(layoutInflater)
        val dialog = Dialog(this, R.style.Theme_Hanyor_SettingsDialog)
        dialog.setContentView(about.root)
        // Gives LiquidGlassDialogLayout a backdrop; without one it paints no panel.
        about.settingsGlassRoot.setBackdropView(window.decorView)
        about.tvVersion.text = getString(R.string.settings_version, BuildConfig.VERSION_NAME)
        about.btnSettingsClose.setOnClickListener { dialog.dismiss() }
        about.ivAboutIcon.setOnClickListener { startActivity(Intent(this, EasterEggActivity::class.java)) }

        // The saved mode is checked before the listener is attached, so opening the dialog does
        // not trigger openMode.
        about.rgUiMode.check(if (isNativeMode) R.id.rbUiModeNative else R.id.rbUiModeWeb)
        about.rgUiMode.setOnCheckedChangeListener { _, id ->
            val native = id == R.id.rbUiModeNative
            AppSettings.setUiMode(this, if (native) AppSettings.MODE_NATIVE else AppSettings.MODE_WEB)
            // openMode runs on every change, reloading either the web home page or the native
            // home.
            openMode(native)
        }
        about.btnClearCache.setOnClickListener {
            // Clears both the ThreadCache store and the WebView's cache, disk files included.
            ThreadCache.clear()
            webView.clearCache(true)
            Toast.makeText(this, R.string.cache_cleared, Toast.LENGTH_SHORT).show()
        }
        about.btnCheckUpdate.setOnClickListener { checkUpdate() }

        // 新帖通知：先显示保存的状态，再挂上监听器
        val sw = about.switchThreadNotify
        sw.isChecked = getSharedPreferences(NotificationService.PREFS_NAME, MODE_PRIVATE)
            .getBoolean(KEY_THREAD_NOTIFY, false)
        // Kept in threadNotifyListener so it can be reattached after confirmNotify unchecks the
        // switch with the listener removed. Switching on asks for confirmation first; switching
        // off stops the service at once.
        threadNotifyListener = CompoundButton.OnCheckedChangeListener { _, on ->
            if (on) confirmNotify(sw) else setNotify(false)
        }
        sw.setOnCheckedChangeListener(threadNotifyListener)

        // 日志面板：打开期间每 2 秒刷新，关闭时停止
        logRefreshHandler = Handler(Looper.getMainLooper())
        // LogRefreshRunnable receives the command field, this activity and the log views; its
        // posts are cancelled when the dialog is dismissed.
        logRefreshHandler?.post(LogRefreshRunnable(about.etCommand, this, about.tvNotifyLog, about.scrollNotifyLog))
        // 服务写日志时发出的广播让面板立即刷新
        val logReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Refreshes on each service broadcast unless logging is paused or the command
                // field has focus.
                if (!NotificationService.logPaused && !about.etCommand.hasFocus()) refreshLogDisplay(about.tvNotifyLog, about.scrollNotifyLog)
            }
        }
        val logFilter = IntentFilter(NotificationService.LOG_BROADCAST)
        // RECEIVER_NOT_EXPORTED restricts the receiver to broadcasts from this app; the flag
        // exists only from API 33 onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(logReceiver, logFilter, RECEIVER_NOT_EXPORTED)
        else registerReceiver(logReceiver, logFilter)
        // Each opening registers one receiver, and this listener unregisters it and stops the
        // handler, so neither outlives the dialog.
        dialog.setOnDismissListener {
            logRefreshHandler?.removeCallbacksAndMessages(null)
            logRefreshHandler = null
            unregisterReceiver(logReceiver)
        }
        about.btnClearLog.setOnClickListener {
            NotificationService.clearLogs()
            refreshLogDisplay(about.tvNotifyLog, about.scrollNotifyLog)
        }
        about.btnSendCmd.setOnClickListener {
            // The command is trimmed, then the field is cleared and the log redrawn at once so the
            // resulting [CMD] line appears.
            runCommand(about.etCommand.text.toString().trim())
            about.etCommand.setText("")
            refreshLogDisplay(about.tvNotifyLog, about.scrollNotifyLog)
        }

        // 翻译：目标语言 0 = 中文，1 = 英文
        about.spinnerTargetLang.adapter = ArrayAdapter(
            this, R.layout.item_settings_spinner,
            listOf(getString(R.string.settings_translate_target_cn), getString(R.string.settings_translate_target_en))
        ).apply { setDropDownViewResource(R.layout.item_settings_spinner_dropdown) }
        about.btnTranslate.setOnClickListener {
            // The dialog is dismissed first so the page being translated is on screen. Spinner
            // position 0 selects "zh" and any other position "en", while switchSegmented chooses
            // batched requests.
            dialog.dismiss()
            translatePage(
                if (about.spinnerTargetLang.selectedItemPosition == 0) "zh" else "en",
                about.switchSegmented.isChecked, ShowAboutErrorToast(this)
            )
        }
        dialog.show()
    }

    /** 开启通知前先询问（API 33+ 还要通知权限）；拒绝时取消勾选，期间不触发监听器。 */
    private fun confirmNotify(sw: SwitchCompat) {
        // decline detaches the listener before DisableNotifySwitch runs, so unchecking does not
        // call setNotify(false); RestoreNotifyListener then attaches it again.
        val decline = {
            sw.setOnCheckedChangeListener(null)
            DisableNotifySwitch(sw, this)()
            RestoreNotifyListener(sw, this)()
        }
        // Guards onDismiss: the dialog runs onPositive before onDismiss, so a confirmed choice is
        // not treated as a refusal.
        var accepted = false
        GlassDialog.showSimple(
            this,
            title = getString(R.string.notify_confirm_title),
            message = getString(R.string.notify_confirm_msg),
            positive = getString(R.string.notify_confirm_yes),
            negative = getString(R.string.notify_confirm_no),
            onPositive = {
                accepted = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(
                        this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    // Waits for the permission result; a denial unchecks the switch exactly as
                    // refusing the dialog would.
                    onNotifyPermission = { granted -> if (granted) setNotify(true) else decline() }
                    ActivityCompat.requestPermissions(
                        this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQ_NOTIFY_PERMISSION)
                } else {
                    // Below API 33, or when the permission is already granted, the service starts
                    // directly.
                    setNotify(true)
                }
            },
            // 取消、返回键或点外部关闭都算拒绝（onPositive 在关闭回调之前执行）
            onDismiss = { if (!accepted) decline() }
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        @Suppress("DEPRECATION") super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults counts as denied. The callback is cleared afterwards, so it runs
        // at most once per request.
        if (requestCode == REQ_NOTIFY_PERMISSION) {
            onNotifyPermission?.invoke(grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED)
            onNotifyPermission = null
        }
    }

    /**
     * Starts NotificationService as a foreground service or stops it, then saves the state the
     * switch will show next time.
     */
    private fun setNotify(on: Boolean) {
        val intent = Intent(this, NotificationService::class.java)
        if (on) ContextCompat.startForegroundService(this, intent) else stopService(intent)
        saveNotifyPreference(on)
    }

    /** 日志面板命令：pause、pause off、interval <秒>、maxlines <行数>、autoclear <行数，0 为不清空>、clear。 */
    private fun runCommand(cmd: String) {
        // Lowercases the command and splits it on whitespace or '=', so "Interval=30" and
        // "interval 30" both give [interval, 30]; n is the second word as an int, or null.
        val words = cmd.lowercase().split(Regex("[\\s=]+")).filter { it.isNotEmpty() }
        val n = words.getOrNull(1)?.toIntOrNull()
        // Exact commands are matched first. Anything else must be exactly two words with n >= 0;
        // for example, "interval 0" passes that check but fails n > 0 and is logged as invalid.
        when {
            words == listOf("pause") -> {
                NotificationService.logPaused = true
                NotificationService.addLog("[CMD] pause: 日志已暂停")
            }
            // Does not clear logPaused itself; the dialog hands the choice to PauseOffLogRestored
            // or PauseOffLogRestoredSkip.
            words == listOf("pause", "off") -> GlassDialog.showSimple(
                this, title = "恢复日志", message = "是否补全暂停期间的日志？",
                positive = "补全", negative = "跳过",
                onPositive = { PauseOffLogRestored(it.orEmpty()) },
                onNegative = PauseOffLogRestoredSkip
            )
            words == listOf("clear") -> {
                NotificationService.clearLogs()
                NotificationService.addLog("[CMD] clear: 日志已清空")
            }
            words.size != 2 || n == null || n < 0 -> NotificationService.addLog("[CMD] 无效命令: $cmd")
            words[0] == "interval" && n > 0 -> {
                // Converts seconds to milliseconds (30 gives 30000) and applies the new interval
                // to the service immediately.
                NotificationService.pollIntervalMs = n * 1000L
                NotificationService.applyIntervalNow(this)
                NotificationService.addLog("[CMD] interval: 轮询间隔 ${NotificationService.pollIntervalMs}ms")
            }
            words[0] == "maxlines" && n > 0 -> {
                NotificationService.maxLogLines = n
                NotificationService.addLog("[CMD] maxlines: 最多保留 $n 行")
            }
            words[0] == "autoclear" -> {
                // n is non-null here because of the earlier check; 0 turns automatic clearing off.
                NotificationService.autoClearLines = n
                NotificationService.addLog("[CMD] autoclear: ${if (n == 0) "关闭" else "达到 $n 行时清空"}")
            }
            else -> NotificationService.addLog("[CMD] 无效命令: $cmd")
        }
    }

    /** 后台读取更新信息，比 BuildConfig.VERSION_NAME 新则弹出更新对话框。 */
    private fun checkUpdate() {
        // Runs on a plain thread and shows every outcome through runOnUiThread. No body (a non-200
        // status) gives the failed toast, and unparseable JSON or a missing version gives the
        // bad-response toast. A newer version opens the update dialog, an equal or older one gives
        // the up-to-date toast, and any exception gives the error toast.
        Thread {
            try {
                val body = httpRequest(UPDATE_URL, null, 15000).second
                if (body == null) {
                    runOnUiThread { showUpdateCheckFailedToast(this) }
                    return@Thread
                }
                val info = try { JSONObject(body) } catch (e: JSONException) { null }
                val latest = info?.optString("version").orEmpty()
                runOnUiThread {
                    when {
                        info == null || latest.isEmpty() -> showUpdateCheckBadResponseToast(this)
                        isNewerVersion(latest, BuildConfig.VERSION_NAME) ->
                            showUpdateDialogOnMain(this, latest, info.optString("changelog"), info.optString("url"))
                        else -> showUpdateLatestToast(this)
                    }
                }
            } catch (e: Exception) {
                runOnUiThread { showUpdateCheckErrorToast(this, e) }
            }
        }.start()
    }

    /** 按数字段比较版本号，例如 3.10.0 比 3.9.1 新。 */
    private fun isNewerVersion(latest: String, current: String): Boolean {
        // Non-numeric segments count as 0 and missing ones are padded with 0, so "1.2" equals
        // "1.2.0" and "1.2-beta" compares as 1.0. The first differing segment decides, and
        // all-equal input returns false.
        val a = latest.split('.').map { it.trim().toIntOrNull() ?: 0 }
        val b = current.split('.').map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (d != 0) return d > 0
        }
        return false
    }

    /** 翻译 WebView 中的页面：取出文本节点，单次或分批请求翻译，再写回页面。 */
    private fun translatePage(to: String, segmented: Boolean, onResult: (String) -> Unit) {
        // Only one translation runs at a time; a second call reports through onResult and changes
        // nothing.
        if (isTranslating) {
            onResult("正在翻译，请稍候")
            return
        }
        isTranslating = true
        originalTitle = tvTitle.text.toString()
        tvTitle.text = "翻译中…"
        val collectJs = textNodesJs("var out = [];", "out.push(txt);", "out")
        // The callback receives the script's array as JSON text; anything unparseable becomes an
        // empty list and is reported as having no translatable text.
        webView.evaluateJavascript(collectJs) { value ->
            val arr = try { JSONArray(value) } catch (e: JSONException) { JSONArray() }
            val texts = List(arr.length()) { arr.optString(it) }
            if (texts.isEmpty()) {
                TranslateBulkResultHandler(this, onResult, "", texts)(null, "页面没有可翻译的文本")
                return@evaluateJavascript
            }
            // A random UUID, joined as newline, separator, newline, separates the texts so the
            // reply can be cut back into one piece per text node.
            val sep = UUID.randomUUID().toString()
            Thread {
                // Single mode sends every text in one request and passes the result or error to
                // TranslateBulkResultHandler.
                if (!segmented) {
                    val (result, error) = requestTranslation(texts.joinToString("\n$sep\n"), to)
                    TranslateBulkResultHandler(this, onResult, sep, texts)(result, error)
                    return@Thread
                }
                // Segmented mode sends the batches in order, for example 50, 50 and 20 for 120
                // texts, with the title counting 1/3 to 3/3. It stops at the first error or once
                // isTranslating is cleared; only a complete run resets the title and reports OK
                // here.
                val batches = texts.chunked(TRANSLATE_BATCH_SIZE)
                for ((i, batch) in batches.withIndex()) {
                    runOnUiThread { tvTitle.text = "翻译中 ${i + 1}/${batches.size}" }
                    val (result, error) = requestTranslation(batch.joinToString("\n$sep\n"), to)
                    TranslateSegmentedResultHandler(i, this, sep, batch, TRANSLATE_BATCH_SIZE, onResult)(result, error)
                    if (error != null || !isTranslating) return@Thread
                }
                runOnUiThread {
                    isTranslating = false
                    tvTitle.text = originalTitle
                    onResult("OK")
                }
            }.start()
        }
    }

    /** POST text、to 到翻译接口；返回 (译文, null) 或 (null, 错误)。 */
    private fun requestTranslation(text: String, to: String): Pair<String?, String?> = try {
        // Never throws. A non-200 status gives "HTTP <code>", a JSON code other than 200 or a
        // missing text field gives "code=<code>", and any exception, including bad JSON, gives its
        // message.
        val form = "text=" + URLEncoder.encode(text, "UTF-8") + "&to=" + URLEncoder.encode(to, "UTF-8")
        val (code, body) = httpRequest(TRANSLATE_URL, form, 20000)
        if (body == null) {
            null to "HTTP $code"
        } else {
            val json = JSONObject(body)
            if (json.optInt("code") == 200 && json.has("text")) json.getString("text") to null
            else null to "code=${json.optInt("code")}"
        }
    } catch (e: Exception) {
        null to (e.message ?: e.toString())
    }

    /** GET url（form 非空时 POST 该表单）；返回 (状态码, 状态码为 200 时的响应体)。 */
    private fun httpRequest(url: String, form: String?, timeoutMs: Int): Pair<Int, String?> {
        // Both timeouts use timeoutMs. The body is read only for status 200 and other statuses
        // return a null body; exceptions reach the caller, and the finally block disconnects the
        // connection.
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = timeoutMs
            conn.readTimeout = timeoutMs
            if (form != null) {
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                conn.outputStream.use { it.write(form.toByteArray(Charsets.UTF_8)) }
            }
            val code = conn.responseCode
            return code to if (code == HttpURLConnection.HTTP_OK) conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() } else null
        } finally {
            conn.disconnect()
        }
    }

    // ===== AccountSwitchDialog.Listener =====

    override fun baseUrl(): String = baseUrl

    override fun applyAccount(account: AccountStore.Account) {
        // Cookies are restored first; SwitchAccountAction runs on the UI thread only from
        // AccountStore's completion callback.
        AccountStore.restoreCookies(baseUrl, account.cookies) {
            runOnUiThread { SwitchAccountAction(this, account, baseUrl)() }
        }
    }

    override fun startNewLogin() {
        // Cookies are cleared before StartNewLoginAction runs on the UI thread.
        AccountStore.clearCookies { runOnUiThread { StartNewLoginAction(this)() } }
    }

    // ===== 设置面板、翻译与更新调用的成员 =====

    fun saveNotifyPreference(on: Boolean) {
        // apply() writes to disk asynchronously, but the new value is visible to reads
        // immediately.
        getSharedPreferences(NotificationService.PREFS_NAME, MODE_PRIVATE).edit()
            .putBoolean(KEY_THREAD_NOTIFY, on).apply()
    }

    fun refreshLogDisplay(tv: TextView, scroll: ScrollView) {
        // Joins the buffer while holding its monitor, then posts the scroll so it runs after the
        // new text has been laid out.
        tv.text = synchronized(NotificationService.logBuffer) { NotificationService.logBuffer.joinToString("\n") }
        scroll.post { scroll.fullScroll(View.FOCUS_DOWN) }
    }

    fun showUpdateDialog(latest: String, changelog: String, url: String) {
        // The download button opens the given url with an ACTION_VIEW intent.
        GlassDialog.showSimple(
            this,
            title = getString(R.string.update_available, latest),
            message = changelog,
            positive = getString(R.string.update_download),
            negative = getString(R.string.update_later),
            onPositive = { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        )
    }

    /** 按分隔符拆分译文，数量不符时记日志，最多返回 expected 段。 */
    fun splitByUuid(result: String, sep: String, expected: Int, label: String): List<String> {
        // Each piece is trimmed. A count mismatch is only logged: extra pieces are dropped and a
        // short list is returned short, so an expected count of 3 with 4 pieces gives the first 3.
        val parts = result.split(sep).map { it.trim() }
        if (parts.size != expected) {
            NotificationService.addLog("[翻译] ${label}分段数不符: 期望$expected, 实际${parts.size}")
        }
        return parts.take(expected)
    }

    /** 按与分段翻译相同的遍历顺序把译文写回页面文本节点，完成后在主线程调用 onDone。 */
    fun injectReplaceJs(parts: List<String>, onDone: () -> Unit) {
        // parts is embedded as a JSON array literal, which is valid JavaScript. Text nodes beyond
        // its length keep their text, and onDone is posted to the UI thread after the script
        // returns.
        val js = textNodesJs("var parts = ${JSONArray(parts)};", "if(idx < parts.length) node.textContent = parts[idx];", "'OK'")
        webView.evaluateJavascript(js) { runOnUiThread(onDone) }
    }

    /** 按分段翻译的顺序遍历页面中的文本节点（跳过空白、脚本与样式），对每个节点执行 onNode。 */
    private fun textNodesJs(setup: String, onNode: String, result: String) = """
        (function(){
            $setup
            var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
            var node, idx = 0;
            while(node = walker.nextNode()) {
                var txt = node.textContent;
                if(!txt || txt.replace(/\s/g,'').length === 0) continue;
                var parent = node.parentElement;
                if(!parent || parent.tagName === 'SCRIPT' || parent.tagName === 'STYLE') continue;
                $onNode
                idx++;
            }
            return $result;
        })()
    """.trimIndent()
}
