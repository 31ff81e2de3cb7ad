/*
 * Runs a mini app screen with two tabs: a merged "my apps" list read synchronously from the
 * imported-apps and local-project stores, and a "square" list fetched from MiniAppApi. Every row
 * is a JSONObject tagged with a "_type" field ("imported", "local" or "square"), and that tag
 * alone decides what a tap or long press opens. Network calls run on plain Threads, show
 * progressBar first and hide it inside runOnUiThread before touching views. Login state from
 * MiniAppApi drives which buttons and tabs are visible. MiniAppApi and both stores must be
 * initialised in onCreate before updateUI or refresh read them.
 */
package com.renribex

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

/**
 * 小程序主页面 — 玻璃拟态设计
 */
class MiniAppActivity : AppCompatActivity() {

    /**
     * Shows the current tab's rows through the single adapter below.
     */
    private lateinit var rvList: RecyclerView
    /**
     * Made visible before each background request and hidden again in that request's runOnUiThread
     * callback.
     */
    lateinit var progressBar: ProgressBar
    private lateinit var tvLoginStatus: TextView

    private lateinit var btnMyApps: TextView
    private lateinit var btnSquare: TextView
    private lateinit var btnRegister: TextView
    private lateinit var btnLogin: TextView
    private lateinit var btnCreate: TextView
    /**
     * Holds the publish code that doImport reads; it is cleared only after an import is confirmed
     * in the trust dialog.
     */
    lateinit var etPublishCode: EditText
    private lateinit var btnImportSubmit: TextView
    private lateinit var indicatorMyApps: View
    private lateinit var indicatorSquare: View

    /**
     * Updated by updateUI only while logged in and only when the reported name differs from the
     * stored one.
     */
    private var lastUsername = ""
    /**
     * One adapter for the whole screen; each refresh replaces its rows through setItems rather
     * than creating a new adapter.
     */
    private val adapter = MiniAppAdapter()

    /**
     * The two list modes; currentTab picks the branch in refresh and which tab updateTabStyles
     * highlights.
     */
    private enum class Tab { MY_APPS, SQUARE }
    private var currentTab = Tab.MY_APPS
    /**
     * The row view from the most recent tap or long press, stored before the item handler runs.
     */
    private var lastItemView: View? = null

    /** 统一按钮点击反馈：CLOCK_TICK 振动 */
    private fun tapFeedback(v: View) =
        v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)

    /**
     * Order matters here: views are bound and the stores initialised before updateUI and refresh,
     * which read both.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_miniapp)

        // These init calls come before any list or login read, because the refresh at the end of
        // onCreate pulls from all three.
        MiniAppApi.init(this)
        LocalMiniAppStorage.init(this)
        LocalImportedAppsStorage.init(this)

        // The view fields are lateinit, so they must all be bound here before any listener that
        // uses them can fire.
        rvList = findViewById(R.id.rvMiniAppList)
        progressBar = findViewById(R.id.progressBar)
        tvLoginStatus = findViewById(R.id.tvLoginStatus)
        btnMyApps = findViewById(R.id.btnMyApps)
        btnSquare = findViewById(R.id.btnSquare)
        btnRegister = findViewById(R.id.btnRegister)
        btnLogin = findViewById(R.id.btnLogin)
        btnCreate = findViewById(R.id.btnCreate)
        etPublishCode = findViewById(R.id.etPublishCode)
        btnImportSubmit = findViewById(R.id.btnImportSubmit)
        indicatorMyApps = findViewById(R.id.indicatorMyApps)
        indicatorSquare = findViewById(R.id.indicatorSquare)

        rvList.layoutManager = LinearLayoutManager(this)
        rvList.adapter = adapter

        // 返回按钮
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { tapFeedback(it); finish() }

        // 导入按钮 + 点击输入框获取焦点 + 键盘确认触发导入
        btnImportSubmit.setOnClickListener { tapFeedback(it); doImport() }
        // Tapping anywhere on the import card moves focus into the code field.
        findViewById<View>(R.id.importCard).setOnClickListener {
            etPublishCode.requestFocus()
        }
        // Only GO or SEND start an import; returning true consumes those actions, and false lets
        // the keyboard handle every other action normally.
        etPublishCode.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEND) {
                tapFeedback(etPublishCode)
                doImport()
                true
            } else false
        }

        // 刷新按钮
        findViewById<TextView>(R.id.btnRefresh).setOnClickListener { tapFeedback(it); refresh() }

        // Tab 切换
        findViewById<View>(R.id.tabMyApps).setOnClickListener {
            // currentTab is set before refresh so that refresh loads the newly chosen tab; the
            // styles are updated afterwards to match.
            tapFeedback(it); currentTab = Tab.MY_APPS; refresh(); updateTabStyles()
        }
        findViewById<View>(R.id.tabSquare).setOnClickListener {
            tapFeedback(it); currentTab = Tab.SQUARE; refresh(); updateTabStyles()
        }

        // 登录/注册
        btnRegister.setOnClickListener { tapFeedback(it); showRegisterDialog() }
        btnLogin.setOnClickListener { tapFeedback(it); showLoginDialog() }

        // Creating a project is refused with a toast when logged out, even if the button happens
        // to be visible.
        btnCreate.setOnClickListener {
            tapFeedback(it)
            if (MiniAppApi.isLoggedIn()) showCreateProjectDialog()
            else Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show()
        }

        // Taps give tick feedback and long presses give LONG_PRESS feedback; both record the row
        // view before dispatching the item.
        adapter.onItemClick = { item, view -> tapFeedback(view); lastItemView = view; onItemClick(item) }
        adapter.onItemLongClick = { item, view ->
            lastItemView = view
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            onItemLongClick(item)
        }

        // updateUI runs first so the buttons match the login state before refresh fills the list.
        updateUI()
        refresh()
    }

    /* ===================== UI 更新 ===================== */

    fun updateUI() {
        // Reads the login state fresh on every call; it runs at start-up and again after a
        // successful login or registration.
        val isLoggedIn = MiniAppApi.isLoggedIn()
        val username = MiniAppApi.getUsername() ?: ""

        // 记录当前登录的用户名
        if (isLoggedIn && username != lastUsername) lastUsername = username

        // 未登录：显示注册/登录按钮，隐藏社区 Tab
        // 已登录：隐藏注册/登录按钮，显示社区 Tab
        btnRegister.visibility = if (isLoggedIn) View.GONE else View.VISIBLE
        // The register and login buttons are hidden once logged in, and the square tab is only
        // shown while logged in.
        btnLogin.visibility = if (isLoggedIn) View.GONE else View.VISIBLE
        btnSquare.visibility = if (isLoggedIn) View.VISIBLE else View.GONE
        // Same rule as in updateTabStyles: the create button needs both a login and the MY_APPS
        // tab.
        btnCreate.visibility = when {
            !isLoggedIn -> View.GONE
            currentTab != Tab.MY_APPS -> View.GONE
            else -> View.VISIBLE
        }

        // The colours are ARGB ints: 0xFF4CAF50 (opaque green) when logged in, 0xFF9E9E9E (opaque
        // grey) when not.
        tvLoginStatus.text = if (isLoggedIn) "已登录: $username" else "未登录"
        tvLoginStatus.setTextColor(
            if (isLoggedIn) 0xFF4CAF50.toInt() else 0xFF9E9E9E.toInt()
        )

        updateTabStyles()
    }

    /**
     * A selected tab gets bold text, the accent colour and a visible indicator; an unselected one
     * gets normal text, the plain text colour and a hidden (GONE) indicator.
     */
    private fun styleTab(ctx: Activity, tv: TextView, indicator: View, selected: Boolean) {
        tv.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        tv.setTextColor(
            if (selected) ContextCompat.getColor(ctx, R.color.miniapp_glass_accent)
            else ContextCompat.getColor(ctx, R.color.miniapp_glass_text)
        )
        indicator.visibility = if (selected) View.VISIBLE else View.GONE
    }

    /**
     * Both tabs are restyled on each call, and since currentTab holds one value, exactly one of
     * them is marked selected.
     */
    private fun updateTabStyles() {
        styleTab(this, btnMyApps, indicatorMyApps, currentTab == Tab.MY_APPS)
        styleTab(this, btnSquare, indicatorSquare, currentTab == Tab.SQUARE)

        // 创建按钮只在已登录且处于 MY_APPS Tab 时显示
        btnCreate.visibility = when {
            !MiniAppApi.isLoggedIn() -> View.GONE
            currentTab != Tab.MY_APPS -> View.GONE
            else -> View.VISIBLE
        }
    }

    /* ===================== 数据加载 ===================== */

    fun refresh() {
        // The MY_APPS branch runs synchronously on the UI thread from local storage; the SQUARE
        // branch goes to the network on a background thread.
        when (currentTab) {
            Tab.MY_APPS -> {
                // 合并显示：已导入的别人的作品 + 本地自己创建的
                val allItems = mutableListOf<JSONObject>()

                // 1. 已导入的别人作品
                LocalImportedAppsStorage.listAll().forEach { item ->
                    val json = JSONObject(item.toString())
                    json.put("_type", "imported")
                    allItems.add(json)
                }

                // 2. 本地自己创建的（需要已登录）
                if (MiniAppApi.isLoggedIn()) {
                    LocalMiniAppStorage.listAll().forEach { item ->
                        val json = JSONObject(item.toString())
                        json.put("_type", "local")
                        json.put("author", MiniAppApi.getUsername() ?: "")
                        allItems.add(json)
                    }
                }

                // 按 imported_at / updated_at / created_at 中的最大值降序
                if (allItems.size > 1) {
                    allItems.sortByDescending { item ->
                        val imp = item.optLong("imported_at", 0L)
                        val upd = item.optLong("updated_at", 0L)
                        val crt = item.optLong("created_at", 0L)
                        maxOf(imp, upd, crt)
                    }
                }
                // The rows are shown before the download counts are refreshed, so new counts
                // written by the background pass show up only on a later refresh.
                adapter.setItems(allItems)

                // 静默刷新已发布作品的下载量（后台拉取，不影响UI）
                refreshPublishedDownloads()
            }
            // Square rows come only from the server; each one is tagged "square" so that a tap
            // goes through the trust warning.
            Tab.SQUARE -> {
                progressBar.visibility = View.VISIBLE
                Thread {
                    val result = MiniAppApi.listPublished()
                    runOnUiThread {
                        progressBar.visibility = View.GONE
                        // Only code 200 counts as success. A null dataArray still leads to
                        // setItems with an empty list, which clears the rows.
                        if (result.code == 200) {
                            val items = mutableListOf<JSONObject>()
                            result.dataArray?.let { arr ->
                                for (i in 0 until arr.length()) {
                                    val item = arr.getJSONObject(i)
                                    item.put("_type", "square")
                                    items.add(item)
                                }
                            }
                            adapter.setItems(items)
                        } else {
                            // On failure the server message is toasted and the previously shown
                            // rows stay as they are.
                            Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }.start()
            }
        }
    }

    /**
     * 后台拉取已发布作品的最新下载量并写回本地存储。
     */
    private fun refreshPublishedDownloads() {
        // Walks every locally stored project on one background thread and calls the server once
        // per published project that has a non-empty server_id, one after another. Each successful
        // detail response writes its downloads value into storage, using 0 when the field is
        // missing. Projects without a server_id, or whose request does not return 200, are left
        // unchanged. Nothing here touches the UI.
        Thread {
            LocalMiniAppStorage.listAll().forEach { item ->
                if (item.optBoolean("published", false)) {
                    val serverId = item.optString("server_id", "")
                    if (serverId.isNotEmpty()) {
                        val detail = MiniAppApi.getProjectDetail(serverId)
                        if (detail.code == 200) {
                            val data = detail.dataObject
                            if (data != null) {
                                val localId = item.optString("id")
                                LocalMiniAppStorage.updateDownloads(
                                    localId,
                                    data.optInt("downloads", 0)
                                )
                            }
                        }
                    }
                }
            }
        }.start()
    }

    /* ===================== 列表交互 ===================== */

    private fun onItemClick(item: JSONObject) {
        // Fields are read with defaults so that rows with missing keys still open; a missing name
        // shows as the default title.
        val type = item.optString("_type", "")
        val name = item.optString("name", "未命名")
        val code = item.optString("code", "")
        val publishCode = item.optString("publish_code", "")
        val author = item.optString("author", "")

        when (type) {
            "imported", "local" -> {
                val intent = Intent(this, MiniAppWebViewActivity::class.java).apply {
                    putExtra("title", name)
                    putExtra("local_code", code)
                }
                startActivity(intent)
            }
            "square" -> {
                // Square rows carry no HTML here, so they are routed through the trust dialog with
                // their identifiers; any other "_type" value does nothing on tap.
                showTrustWarningForSquare(name, publishCode, item.optString("id", ""), author)
            }
        }
    }

    /**
     * Long presses are handled only for local rows (manage) and imported rows (remove); the method
     * returns false for square rows and unknown types.
     */
    private fun onItemLongClick(item: JSONObject): Boolean {
        val type = item.optString("_type", "")
        if (type == "local") {
            showManageProjectDialog(item)
            return true
        }
        if (type == "imported") {
            showRemoveImportedDialog(item)
            return true
        }
        return false
    }

    /* ===================== 导入发布码 ===================== */

    private fun doImport() {
        // The input is trimmed; an empty code only shows a toast and sends no request.
        val code = etPublishCode.text.toString().trim()
        if (code.isEmpty()) {
            Toast.makeText(this, "请输入发布码", Toast.LENGTH_SHORT).show()
            return
        }
        importByCode(code)
    }

    /**
     * Fetches the project for the given publish code on a background thread. On a 200 response
     * with a data object it shows the trust warning, and only if the user continues does it store
     * the app, clear the input, refresh the list, bump the download count in the background and
     * open the viewer. A 200 response with null data does nothing, and any other code shows the
     * server message.
     */
    private fun importByCode(publishCode: String) {
        progressBar.visibility = View.VISIBLE
        Thread {
            val result = MiniAppApi.getProjectByCode(publishCode)
            runOnUiThread {
                progressBar.visibility = View.GONE
                if (result.code == 200) {
                    val data = result.dataObject
                    if (data != null) {
                        val projectName = data.optString("name", "")
                        val author = data.optString("author", "")
                        val projectId = data.optString("id", "")
                        val htmlCode = data.optString("html_code", "")

                        // Inside onPositive the app is stored before refresh, so the new imported
                        // row is already in storage when the list is rebuilt.
                        GlassDialog.showSimple(
                            activity = this,
                            title = "安全提示",
                            message = getString(R.string.miniapp_trust_warning),
                            positive = getString(R.string.miniapp_trust_continue),
                            negative = getString(R.string.miniapp_trust_cancel),
                            onPositive = {
                                LocalImportedAppsStorage.add(projectName, author, publishCode, htmlCode, projectId)
                                etPublishCode.text?.clear()
                                refresh()
                                Thread { MiniAppApi.incrementDownload(publishCode) }.start()
                                val intent = Intent(this, MiniAppWebViewActivity::class.java).apply {
                                    // The HTML just fetched is passed as "local_code", so the
                                    // viewer opens the same content that was saved to storage.
                                    putExtra("title", projectName)
                                    putExtra("local_code", htmlCode)
                                }
                                startActivity(intent)
                            }
                        )
                    }
                } else {
                    Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }

    /**
     * Removal is keyed by the row's publish_code, which falls back to "" when the row has none.
     */
    private fun showRemoveImportedDialog(item: JSONObject) {
        val name = item.optString("name", "未命名")
        GlassDialog.showSimple(
            activity = this,
            title = "移除",
            message = "确定要将「$name」从列表中移除吗？",
            positive = "移除",
            negative = "取消",
            onPositive = {
                val code = item.optString("publish_code", "")
                LocalImportedAppsStorage.remove(code)
                refresh()
                Toast.makeText(this, "已移除", Toast.LENGTH_SHORT).show()
            }
        )
    }

    /* ===================== 广场安全提示 ===================== */

    private fun showTrustWarningForSquare(
        name: String, publishCode: String, projectId: String, author: String
    ) {
        // On continue, the download increment runs in the background without waiting for a result
        // and is skipped when the publish code is empty. The viewer receives publish_code,
        // project_id and author instead of "local_code" HTML.
        GlassDialog.showSimple(
            activity = this,
            title = "安全提示",
            message = getString(R.string.miniapp_trust_warning),
            positive = getString(R.string.miniapp_trust_continue),
            negative = getString(R.string.miniapp_trust_cancel),
            onPositive = {
                Thread {
                    if (publishCode.isNotEmpty()) {
                        MiniAppApi.incrementDownload(publishCode)
                    }
                }.start()
                val intent = Intent(this, MiniAppWebViewActivity::class.java).apply {
                    putExtra("title", name)
                    putExtra("publish_code", publishCode)
                    putExtra("project_id", projectId)
                    putExtra("author", author)
                }
                startActivity(intent)
            }
        )
    }

    /* ===================== 管理弹窗 ===================== */

    private fun showManageProjectDialog(item: JSONObject) {
        // The published flag is read once when the dialog is built, and it decides both the second
        // label and which action index 1 runs.
        val projectId = item.optString("id", "")
        val projectName = item.optString("name", "")
        val isPublished = item.optBoolean("published", false)

        val publishLabel = if (isPublished) "取消发布" else "发布小程序"
        // The option order has to match the index mapping in onItemClick below: 0 edit, 1 publish
        // or unpublish, 2 details, 3 delete.
        val options = listOf("编辑源码", publishLabel, "查看详情", "删除项目")
        GlassDialog.showList(
            activity = this,
            title = projectName,
            items = options,
            onItemClick = { which ->
                when (which) {
                    0 -> showEditProjectDialog(projectId, projectName)
                    // Index 1 unpublishes if the row was published and otherwise shows the publish
                    // warning.
                    1 -> if (isPublished) confirmUnpublish(projectId)
                    else showPublishWarning(projectId)
                    2 -> showProjectDetail(projectId)
                    3 -> confirmDeleteProject(projectId, projectName)
                }
            },
            negative = "取消"
        )
    }

    /**
     * Publishing only happens after this warning is confirmed.
     */
    private fun showPublishWarning(projectId: String) {
        GlassDialog.showSimple(
            activity = this,
            title = "警告",
            message = getString(R.string.miniapp_publish_warning),
            positive = getString(R.string.miniapp_publish_confirm),
            negative = "取消",
            onPositive = { doPublish(projectId) }
        )
    }

    /**
     * Publishes the locally stored project; it returns silently if the id is no longer in storage.
     * An empty server_id means this is a first publish, which selects the first-publish title;
     * otherwise the existing server id is sent for an update. On success the returned publish code
     * and project id are saved with markPublished, so later publishes, unpublishes and deletes use
     * that server id.
     */
    private fun doPublish(projectId: String) {
        val local = LocalMiniAppStorage.getById(projectId) ?: return
        val name = local.optString("name", "")
        val code = local.optString("code", "")
        val serverId = local.optString("server_id", "")

        progressBar.visibility = View.VISIBLE
        Thread {
            val result = MiniAppApi.uploadAndPublish(serverId, name, code)
            runOnUiThread {
                progressBar.visibility = View.GONE
                if (result.code == 200) {
                    // Both values are read from the top level of rawJson, not from dataObject; a
                    // null rawJson or a missing key gives "".
                    val publishCode = result.rawJson?.optString("publish_code", "") ?: ""
                    val projectIdServer = result.rawJson?.optString("project_id", "") ?: ""

                    LocalMiniAppStorage.markPublished(projectId, publishCode, projectIdServer)

                    // The title depends on the serverId captured before the upload, not on
                    // anything in the response.
                    val title = if (serverId.isEmpty()) "首次发布成功！" else "更新发布成功！"
                    GlassDialog.showSimple(
                        activity = this,
                        title = title,
                        message = "发布码: $publishCode\n\n请将此发布码分享到社区。",
                        positive = "复制发布码",
                        negative = "关闭",
                        onPositive = {
                            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                            cm.setPrimaryClip(ClipData.newPlainText("publish_code", publishCode))
                            Toast.makeText(this, "已复制到剪贴板", Toast.LENGTH_SHORT).show()
                        }
                    )
                    // Runs right after the result dialog is shown, so the list picks up the new
                    // published state.
                    refresh()
                } else {
                    Toast.makeText(this, "发布失败: ${result.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }.start()
    }

    /**
     * Returns silently if the project is gone; the server id is captured before the confirmation
     * dialog opens.
     */
    private fun confirmUnpublish(projectId: String) {
        val local = LocalMiniAppStorage.getById(projectId) ?: return
        val serverId = local.optString("server_id", "")
        GlassDialog.showSimple(
            activity = this,
            title = "取消发布",
            message = "取消发布后，发布码将失效，但已下载的用户不受影响。确定取消？",
            positive = "确定",
            negative = "取消",
            onPositive = {
                progressBar.visibility = View.VISIBLE
                Thread {
                    // Uses the stored server_id when there is one and falls back to the local
                    // project id otherwise.
                    val result = if (serverId.isNotEmpty()) {
                        MiniAppApi.unpublishProject(serverId)
                    } else {
                        MiniAppApi.unpublishProject(projectId)
                    }
                    runOnUiThread {
                        progressBar.visibility = View.GONE
                        if (result.code == 200) {
                            // The local published flag is cleared only after the server returns
                            // 200; on failure the local state stays as it was.
                            LocalMiniAppStorage.markUnpublished(projectId)
                            Toast.makeText(this, "已取消发布", Toast.LENGTH_SHORT).show()
                            refresh()
                        } else {
                            Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }.start()
            }
        )
    }

    /**
     * Details come only from local storage, so the download count shown is whatever
     * refreshPublishedDownloads last wrote.
     */
    private fun showProjectDetail(projectId: String) {
        val local = LocalMiniAppStorage.getById(projectId) ?: run {
            Toast.makeText(this, "项目不存在", Toast.LENGTH_SHORT).show()
            return
        }
        val name = local.optString("name", "")
        // The raw string is trimmed at both ends; the "未发布" publish code appears only when the key
        // is absent from the stored object.
        val msg = """
项目ID: ${local.optString("id", "")}
下载量: ${local.optInt("downloads", 0)}
已发布: ${if (local.optBoolean("published", false)) "是" else "否"}
发布码: ${local.optString("publish_code", "未发布")}
创建时间: ${formatTime(local.optLong("created_at", 0))}
更新时间: ${formatTime(local.optLong("updated_at", 0))}
""".trim()

        // Passes null as the negative label and "关闭" as the positive label.
        GlassDialog.showSimple(
            activity = this,
            title = name,
            message = msg,
            positive = "关闭",
            negative = null
        )
    }

    /**
     * On confirm, the server delete is started in the background only when a server_id exists, and
     * its result is not checked. The local project is deleted straight away in either case.
     */
    private fun confirmDeleteProject(projectId: String, projectName: String) {
        GlassDialog.showSimple(
            activity = this,
            title = "删除项目",
            message = "确定要删除「$projectName」吗？此操作不可恢复。",
            positive = "删除",
            negative = "取消",
            onPositive = {
                LocalMiniAppStorage.getById(projectId)?.let {
                    val serverId = it.optString("server_id", "")
                    if (serverId.isNotEmpty()) {
                        Thread { MiniAppApi.deleteProject(serverId) }.start()
                    }
                }
                LocalMiniAppStorage.delete(projectId)
                Toast.makeText(this, "已删除", Toast.LENGTH_SHORT).show()
                refresh()
            }
        )
    }

    /* ===================== 创建/编辑项目 ===================== */

    private fun showCreateProjectDialog() {
        // The name is trimmed; an empty name only shows a toast. Otherwise a starter HTML page
        // with the name as its heading is stored, the list is refreshed, and the editor opens on
        // the new project.
        GlassDialog.showSimple(
            activity = this,
            title = "创建小程序",
            message = "请输入项目名称",
            showInput = true,
            inputHint = "项目名称",
            positive = "创建",
            negative = "取消",
            onPositive = { input ->
                val name = input?.trim() ?: ""
                if (name.isEmpty()) {
                    Toast.makeText(this, "名称不能为空", Toast.LENGTH_SHORT).show()
                } else {
                    val template = "<html><body style=\"font-family:sans-serif;padding:16px;\"><h1>$name</h1><p>Hello World！这是你的小程序。</p></body></html>"
                    val project = LocalMiniAppStorage.create(name, template)
                    Toast.makeText(this, "创建成功！", Toast.LENGTH_SHORT).show()
                    refresh()
                    // Uses the id from the object that create returned, so the editor loads the
                    // project that was just stored.
                    showEditProjectDialog(project.optString("id"), name)
                }
            }
        )
    }

    /**
     * Builds the edit form in code: a name field, then the HTML field inside a scroll view. It
     * returns with a toast if the project no longer exists.
     */
    private fun showEditProjectDialog(projectId: String, currentName: String) {
        val local = LocalMiniAppStorage.getById(projectId) ?: run {
            Toast.makeText(this, "项目不存在", Toast.LENGTH_SHORT).show()
            return
        }
        val currentCode = local.optString("code", "")

        // 构建自定义布局
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // These padding values are raw pixels, unlike the code field's height, which dp600
            // converts from dp.
            setPadding(20, 12, 20, 4)
        }

        val etName = EditText(this).apply {
            setText(currentName)
            setSingleLine()
            hint = "项目名称"
            setTextColor(ContextCompat.getColor(this@MiniAppActivity, R.color.settings_title))
            setHintTextColor(ContextCompat.getColor(this@MiniAppActivity, R.color.settings_hint))
            setBackgroundResource(R.drawable.bg_glass_dialog_input)
            setPadding(32, 28, 32, 28)
        }

        val tvNameLabel = TextView(this).apply {
            text = "项目名称:"
            setTextColor(ContextCompat.getColor(this@MiniAppActivity, R.color.settings_text))
            textSize = 13f
            setPadding(0, 8, 0, 8)
        }
        container.addView(tvNameLabel)
        container.addView(etName)

        val tvCodeLabel = TextView(this).apply {
            text = "HTML源码:"
            setTextColor(ContextCompat.getColor(this@MiniAppActivity, R.color.settings_text))
            textSize = 13f
            setPadding(0, 14, 0, 4)
        }
        container.addView(tvCodeLabel)

        // The source field is multi-line, scrolls horizontally instead of wrapping long lines, and
        // uses a monospace font.
        val etCode = EditText(this).apply {
            setText(currentCode)
            gravity = Gravity.TOP or Gravity.START
            minLines = 10
            maxLines = 20
            setHorizontallyScrolling(true)
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            textSize = 12f
            typeface = Typeface.MONOSPACE
            setTextColor(ContextCompat.getColor(this@MiniAppActivity, R.color.settings_title))
            setBackgroundResource(R.drawable.bg_glass_dialog_input)
            setPadding(32, 28, 32, 28)
        }
        // The code field sits inside a ScrollView at a fixed 600dp height.
        val scrollEt = ScrollView(this).apply {
            addView(etCode, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp600()))
        }
        container.addView(scrollEt)

        // On save, an empty trimmed name shows a toast and returns from the lambda without storing
        // anything. Otherwise the name is trimmed, the code is stored exactly as typed, and the
        // list is refreshed.
        GlassDialog.showCustom(
            activity = this,
            title = "编辑项目",
            content = container,
            positive = "保存",
            onPositive = {
                val newName = etName.text.toString().trim()
                val newCode = etCode.text.toString()

                if (newName.isEmpty()) {
                    Toast.makeText(this, "名称不能为空", Toast.LENGTH_SHORT).show()
                    return@showCustom
                }

                LocalMiniAppStorage.update(projectId, newName, newCode)
                Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show()
                refresh()
            },
            negative = "取消",
        )
    }

    /** 600dp 换算为像素 */
    private fun dp600() = (600 * resources.displayMetrics.density).toInt()

    /* ===================== 注册 / 登录 ===================== */

    /**
     * 绑定"显示/隐藏密码"图标：点击切换输入类型，并动态替换眼睛图标。
     */
    private fun bindPasswordToggle(edit: EditText, toggle: ImageView) {
        // Each call keeps its own visible flag in the closure, so the password field and the
        // confirm field toggle independently.
        var visible = false
        toggle.setOnClickListener {
            tapFeedback(it)
            visible = !visible
            // 切换时保持光标位置与键盘动作
            val start = edit.selectionEnd.coerceAtLeast(0)
            // The IME options are saved and written back around the inputType change, so the
            // keyboard action stays the same after toggling.
            val imeOptions = edit.imeOptions
            edit.inputType = if (visible)
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            else
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            edit.imeOptions = imeOptions
            edit.setSelection(start.coerceAtMost(edit.text.length))
            toggle.setImageResource(
                if (visible) R.drawable.ic_visibility_off else R.drawable.ic_visibility
            )
            toggle.contentDescription = getString(
                if (visible) R.string.miniapp_hide_password else R.string.miniapp_show_password
            )
        }
    }

    /**
     * Inflates the shared auth form, fills in the register texts, shows the confirm-password row
     * and wires both password toggles before opening the dialog.
     */
    private fun showRegisterDialog() {
        val form = LayoutInflater.from(this)
            .inflate(R.layout.view_miniapp_auth_form, null, false)
        val etUsername = form.findViewById<EditText>(R.id.etAuthUsername)
        val etPassword = form.findViewById<EditText>(R.id.etAuthPassword)
        val etConfirm = form.findViewById<EditText>(R.id.etAuthConfirm)
        val btnPwdToggle = form.findViewById<ImageView>(R.id.btnAuthPasswordToggle)
        val btnConfirmToggle = form.findViewById<ImageView>(R.id.btnAuthConfirmToggle)

        // —— 填入注册模式的文案 ——
        form.findViewById<TextView>(R.id.tvAuthSubtitle).text =
            getString(R.string.miniapp_register_subtitle)
        form.findViewById<TextView>(R.id.tvAuthHint).text =
            getString(R.string.miniapp_register_hint)
        form.findViewById<TextView>(R.id.tvAuthSwitch).text =
            getString(R.string.miniapp_go_login)

        // —— 注册模式：显示确认密码 ——
        form.findViewById<View>(R.id.tvAuthConfirmLabel).visibility = View.VISIBLE
        form.findViewById<View>(R.id.flAuthConfirm).visibility = View.VISIBLE

        // —— 交互 ——
        // 密码显示/隐藏（输入框右侧眼睛图标）
        bindPasswordToggle(etPassword, btnPwdToggle)
        bindPasswordToggle(etConfirm, btnConfirmToggle)

        // 键盘 IME 回车跳转到下一个 / 触发提交
        etUsername.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                etPassword.requestFocus(); true
            } else false
        }
        // Setting NEXT on the password field makes its keyboard action move focus on to the
        // confirm field.
        etPassword.imeOptions = EditorInfo.IME_ACTION_NEXT
        etPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                etConfirm.requestFocus(); true
            } else false
        }
        // Holds null until showCustom returns. The confirm field's DONE action clicks the dialog's
        // positive button, so the same validate and submit path runs; before the assignment the ?.
        // call does nothing.
        var dialogRef: Dialog? = null
        etConfirm.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                dialogRef?.findViewById<TextView>(R.id.gcBtnPositive)?.performClick(); true
            } else false
        }

        // Validation rules apply in order and the first failure toasts and returns false. The
        // username is trimmed and must be 3 to 20 characters, so "ab" fails on length. The
        // password is not trimmed and needs at least 6 characters, and it must equal the confirm
        // field exactly.
        dialogRef = GlassDialog.showCustom(
            activity = this,
            title = "注册",
            content = form,
            positive = "注册",
            onPositive = {
                val username = etUsername.text.toString().trim()
                val password = etPassword.text.toString()
                progressBar.visibility = View.VISIBLE
                Thread {
                    val result = MiniAppApi.register(username, password)
                    runOnUiThread {
                        progressBar.visibility = View.GONE
                        if (result.code == 200) {
                            // The auth is saved before updateUI and refresh, so both see the
                            // logged-in state and the merged list includes local projects.
                            MiniAppApi.saveAuth(this, result.token, result.username)
                            updateUI(); refresh()
                            Toast.makeText(this, "注册成功！", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }.start()
            },
            negative = "取消",
            validate = {
                val u = etUsername.text.toString().trim()
                val p = etPassword.text.toString()
                val c = etConfirm.text.toString()
                when {
                    u.isEmpty() -> { Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show(); false }
                    u.length !in 3..20 -> { Toast.makeText(this, "用户名需为 3-20 个字符", Toast.LENGTH_SHORT).show(); false }
                    p.isEmpty() -> { Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show(); false }
                    p.length < 6 -> { Toast.makeText(this, "密码至少 6 个字符", Toast.LENGTH_SHORT).show(); false }
                    p != c -> { Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show(); false }
                    else -> true
                }
            },
        )

        // 切换到登录：关闭当前弹窗并打开登录弹窗
        form.findViewById<TextView>(R.id.tvAuthSwitch).setOnClickListener { tapFeedback(it); dialogRef?.dismiss(); showLoginDialog() }
    }

    /**
     * Reuses the same auth form as registration, with the confirm-password row hidden and only the
     * password toggle wired.
     */
    private fun showLoginDialog() {
        val form = LayoutInflater.from(this)
            .inflate(R.layout.view_miniapp_auth_form, null, false)
        val etUsername = form.findViewById<EditText>(R.id.etAuthUsername)
        val etPassword = form.findViewById<EditText>(R.id.etAuthPassword)
        val btnPwdToggle = form.findViewById<ImageView>(R.id.btnAuthPasswordToggle)

        // —— 填入登录模式的文案 ——
        form.findViewById<TextView>(R.id.tvAuthSubtitle).text =
            getString(R.string.miniapp_login_subtitle)
        form.findViewById<TextView>(R.id.tvAuthHint).text =
            getString(R.string.miniapp_login_hint)
        form.findViewById<TextView>(R.id.tvAuthSwitch).text =
            getString(R.string.miniapp_go_register)

        // —— 登录模式：隐藏确认密码 ——
        form.findViewById<View>(R.id.tvAuthConfirmLabel).visibility = View.GONE
        form.findViewById<View>(R.id.flAuthConfirm).visibility = View.GONE

        // —— 交互 ——
        bindPasswordToggle(etPassword, btnPwdToggle)
        etUsername.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                etPassword.requestFocus(); true
            } else false
        }
        // Same pattern as registration: the password field's DONE action clicks the positive
        // button once the dialog reference has been assigned.
        var dialogRef: Dialog? = null
        etPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                dialogRef?.findViewById<TextView>(R.id.gcBtnPositive)?.performClick(); true
            } else false
        }

        dialogRef = GlassDialog.showCustom(
            activity = this,
            title = "登录",
            content = form,
            positive = "登录",
            onPositive = {
                val username = etUsername.text.toString().trim()
                val password = etPassword.text.toString()
                progressBar.visibility = View.VISIBLE
                Thread {
                    // The username is trimmed and the password is sent untrimmed; validation only
                    // requires that both are non-empty.
                    val result = MiniAppApi.login(username, password)
                    runOnUiThread {
                        progressBar.visibility = View.GONE
                        if (result.code == 200) {
                            // As with registration, the auth is saved before the UI and list are
                            // rebuilt.
                            MiniAppApi.saveAuth(this, result.token, result.username)
                            updateUI(); refresh()
                            Toast.makeText(this, "登录成功！", Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(this, result.message, Toast.LENGTH_SHORT).show()
                        }
                    }
                }.start()
            },
            negative = "取消",
            validate = {
                val u = etUsername.text.toString().trim()
                val p = etPassword.text.toString()
                if (u.isEmpty() || p.isEmpty()) {
                    Toast.makeText(this, "请输入用户名和密码", Toast.LENGTH_SHORT).show()
                    false
                } else true
            },
        )
        // 切换到注册：关闭当前弹窗并打开注册弹窗
        form.findViewById<TextView>(R.id.tvAuthSwitch).setOnClickListener { tapFeedback(it); dialogRef?.dismiss(); showRegisterDialog() }
    }

    /* ===================== 工具 ===================== */

    private fun formatTime(ts: Long): String {
        // ts is in seconds and is multiplied by 1000 for Date; for example, 60 becomes 60000 ms. A
        // value of 0 shows "未知". Output uses the default locale and the formatter's default time
        // zone.
        if (ts == 0L) return "未知"
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        return sdf.format(Date(ts * 1000))
    }
}
