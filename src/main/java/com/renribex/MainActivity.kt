package com.renribex

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.renribex.databinding.ActivityMainBinding
import org.json.JSONArray

/**
 * 主界面：顶栏 + WebView / 原生界面 + 底部三个 tab（首页、发帖、我的）。
 * web 模式在 WebView 中打开论坛页面；native 模式由 [NativeUiController] 显示，发帖等页面以网页形式盖在原生界面上。
 */
class MainActivity : AppCompatActivity(), AccountSwitchDialog.Listener {

    companion object {
        private const val BASE_URL = "https://forum.example/"
        private const val POST_PAGE = "thread-create.htm"
        private const val MY_PAGE = "my.htm"
        const val KEY_THREAD_NOTIFY = "thread_notify_enabled"
    }

    private lateinit var binding: ActivityMainBinding
    lateinit var webView: WebView
    lateinit var tvTitle: TextView
    lateinit var pageFetcher: PageFetcher
    var nativeUi: NativeUiController? = null
    private lateinit var accountDialog: AccountSwitchDialog

    val baseUrl: String = BASE_URL
    var isNativeMode = false
    var currentTab = "home"
    var isTranslating = false
    var originalTitle = ""
    /** 通知开关的监听器，由设置面板设置。 */
    var threadNotifyListener: CompoundButton.OnCheckedChangeListener? = null
    var logRefreshHandler: Handler? = null

    // native 模式下是否有网页盖在原生界面上；nativeTab 是打开网页前的原生 tab
    private var webOverNative = false
    private var nativeTab = "home"
    private var webStartIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        tvTitle = binding.tvTitle

        webView = WebView(this)
        binding.webViewContainer.addView(webView, -1, -1)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        CookieManager.getInstance().setAcceptCookie(true)
        pageFetcher = PageFetcher(webView)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (webShown()) binding.progressBar.visibility = View.VISIBLE
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                binding.progressBar.visibility = View.GONE
                pageFetcher.onPageFinished()
            }
        }
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                binding.progressBar.progress = newProgress
                if (newProgress == 100) binding.progressBar.visibility = View.GONE
            }
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // 原生模式下 WebView 用于后台抓取，其标题不显示
                if (webShown() && !title.isNullOrBlank()) tvTitle.text = title
            }
        }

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
        accountDialog = AccountSwitchDialog(this, webView, this)

        binding.tabHome.setOnClickListener { selectTab("home") }
        binding.tabPost.setOnClickListener { selectTab("post") }
        binding.tabMy.setOnClickListener { selectTab("my") }
        binding.btnExitWeb.setOnClickListener { returnToNative() }
        binding.btnMiniApp.setOnClickListener { openMiniApps() }

        openMode(AppSettings.isNative(this))
    }

    private fun webShown() = !isNativeMode || webOverNative

    private fun pageUrl(page: String) = baseUrl.trimEnd('/') + "/" + page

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

    fun showNative() {
        webOverNative = false
        binding.webViewContainer.visibility = View.GONE
        binding.btnExitWeb.visibility = View.GONE
        binding.progressBar.visibility = View.GONE
        binding.nativeContainer.visibility = View.VISIBLE
    }

    private fun returnToNative() {
        showNative()
        currentTab = nativeTab
        updateTabState(nativeTab)
        nativeUi?.refreshCurrent()
    }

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

    fun showAccountSwitcher() = accountDialog.show()

    /** 小程序入口：首次先显示免责声明，同意后（MiniAppDisclaimerAccepted）才打开。 */
    private fun openMiniApps() {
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

    private fun showAboutDialog() {
        // 设置面板（dialog_about）由设置功能填充
    }

    // ===== AccountSwitchDialog.Listener =====

    override fun baseUrl(): String = baseUrl

    override fun applyAccount(account: AccountStore.Account) {
        AccountStore.restoreCookies(baseUrl, account.cookies) {
            runOnUiThread { SwitchAccountAction(this, account, baseUrl)() }
        }
    }

    override fun startNewLogin() {
        AccountStore.clearCookies { runOnUiThread { StartNewLoginAction(this)() } }
    }

    // ===== 设置面板、翻译与更新调用的成员 =====

    fun saveNotifyPreference(on: Boolean) {
        getSharedPreferences(NotificationService.PREFS_NAME, MODE_PRIVATE).edit()
            .putBoolean(KEY_THREAD_NOTIFY, on).apply()
    }

    fun refreshLogDisplay(tv: TextView, scroll: ScrollView) {
        tv.text = synchronized(NotificationService.logBuffer) { NotificationService.logBuffer.joinToString("\n") }
        scroll.post { scroll.fullScroll(View.FOCUS_DOWN) }
    }

    fun showUpdateDialog(latest: String, changelog: String, url: String) {
        GlassDialog.showSimple(
            this,
            title = getString(R.string.update_available, latest),
            message = changelog,
            positive = getString(R.string.update_download),
            negative = getString(R.string.update_later),
            onPositive = { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        )
    }

    /** 按分隔符拆分译文，数量不符时记日志并补齐/截断为 expected 段。 */
    fun splitByUuid(result: String, sep: String, expected: Int, label: String): List<String> {
        val parts = result.split(sep).map { it.trim() }
        if (parts.size != expected) {
            NotificationService.addLog("[翻译] ${label}分段数不符: 期望$expected, 实际${parts.size}")
        }
        return List(expected) { parts.getOrElse(it) { "" } }
    }

    /** 按与分段翻译相同的遍历顺序把译文写回页面文本节点，完成后在主线程调用 onDone。 */
    fun injectReplaceJs(parts: List<String>, onDone: () -> Unit) {
        val js = """
            (function(){
                try {
                    var parts = ${JSONArray(parts)};
                    var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
                    var node, idx = 0;
                    while(node = walker.nextNode()) {
                        var txt = node.textContent;
                        if(!txt || txt.replace(/\s/g,'').length === 0) continue;
                        var parent = node.parentElement;
                        if(!parent || parent.tagName === 'SCRIPT' || parent.tagName === 'STYLE') continue;
                        if(idx < parts.length) node.textContent = parts[idx];
                        idx++;
                    }
                    return 'OK';
                } catch(e) {
                    return 'ERR:' + e.message;
                }
            })()
        """.trimIndent()
        webView.evaluateJavascript(js) { runOnUiThread(onDone) }
    }
}
