package com.renribex

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject
import org.json.JSONTokener

/**
 * 账号切换对话框（Cookie 快照方案）。
 *
 * 账号列表使用 item_account.xml，用 LayoutInflater 一行行加进主布局的 llAccountList 容器（位于 ScrollView 中）。
 * 确认、输入与菜单对话框使用 [GlassDialog]。
 */
class AccountSwitchDialog(
    private val activity: Activity,
    private val webView: WebView,
    private val listener: Listener
) {
    /**
     * Callbacks into the host: baseUrl() feeds cookie capture and the stored host, applyAccount
     * runs only after the user confirms a switch, and startNewLogin runs only after the new-login
     * confirmation.
     */
    interface Listener {
        fun baseUrl(): String
        fun applyAccount(account: AccountStore.Account)
        /** 交由宿主处理新账号的登录流程。 */
        fun startNewLogin()
    }

    // ===== 主对话框 =====
    private var dialog: Dialog? = null
    /**
     * The four lateinit views are bound in show(); refreshList and refreshCurrentLogin touch them,
     * so they must not run before show() has inflated the layout.
     */
    private lateinit var container: LinearLayout
    private lateinit var scrollList: ScrollView
    private lateinit var tvCurrent: TextView
    private lateinit var tvEmpty: TextView
    /**
     * Only metaOf uses this formatter, to render lastUsedAt as month, day and 24-hour time in the
     * default locale.
     */
    private val timeFmt = SimpleDateFormat("M月d日 HH:mm", Locale.getDefault())

    /**
     * Every sub-dialog calls show() again on cancel or finish, so these two guards keep a
     * finishing activity from getting a dialog and stop a second list from stacking on an open
     * one.
     */
    fun show() {
        if (!alive()) return
        if (dialog?.isShowing == true) return

        // Each call inflates a fresh layout, so the lateinit views are rebound to the new dialog's
        // views every time.
        val dlgView = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_account_switch, null)
        container = dlgView.findViewById(R.id.llAccountList)
        scrollList = dlgView.findViewById(R.id.svAccountList)
        tvCurrent = dlgView.findViewById(R.id.tvAccountCurrent)
        tvEmpty = dlgView.findViewById(R.id.tvAccountEmpty)

        // Both buttons close the list first, because the follow-up dialogs replace it and reopen
        // it through show() when they end.
        dlgView.findViewById<View>(R.id.btnSaveAccount).setOnClickListener {
            tap(it); close(); promptSaveCurrent()
        }
        dlgView.findViewById<View>(R.id.btnNewAccount).setOnClickListener {
            tap(it); close(); confirmNewLogin()
        }

        // A transparent window background plus a 0.32 dim leaves the layout's own drawing as the
        // only visible panel.
        val d = Dialog(activity, R.style.Theme_Hanyor_SettingsDialog).apply {
            setContentView(dlgView)
            setCancelable(true)
            setCanceledOnTouchOutside(true)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                @Suppress("DEPRECATION") setDimAmount(0.32f)
            }
        }
        // The backdrop is set only when the inflated root is that layout type; other layouts skip
        // it.
        if (dlgView is LiquidGlassDialogLayout) {
            dlgView.setBackdropView(activity.window.decorView)
        }
        d.show()
        // The reference is stored after d.show() so close() can dismiss it and clear it for the
        // next show().
        dialog = d

        // 初次填充 + 异步检测当前登录账号
        refreshList()
        // Detection is asynchronous; until its callback runs, tvCurrent shows the detecting text.
        refreshCurrentLogin()
    }

    /**
     * Clearing the field lets the isShowing guard in show() pass on the next call.
     */
    private fun close() { dialog?.dismiss(); dialog = null }
    /**
     * Checked again inside the JavaScript callbacks, since they may arrive after the activity is
     * finishing or destroyed.
     */
    private fun alive() = !activity.isFinishing && !activity.isDestroyed

    // ===== 列表 =====

    private fun refreshList() {
        val list = AccountStore.all(activity)
        val active = AccountStore.activeId(activity)
        // Old rows are removed first so repeated refreshes do not duplicate entries.
        container.removeAllViews()

        tvEmpty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        // 设置列表区最大高度（约 5 行）：超过时内部滚动
        val targetHeight = if (list.isEmpty()) 0 else (ROW_HEIGHT_DP * list.size).coerceAtMost(MAX_LIST_HEIGHT_DP)
        // Height is 60 dp per row capped at 300 dp: 3 accounts give 180 dp, 7 give 420 capped to
        // 300 with scrolling, and none gives 0 while the empty label shows.
        val lp = scrollList.layoutParams
        lp.height = dp(targetHeight)
        scrollList.layoutParams = lp

        val inflater = LayoutInflater.from(activity)
        // Most recently used first; an account with lastUsedAt 0 sorts after any with a positive
        // time.
        list.sortedByDescending { it.lastUsedAt }
            .forEach { acc ->
                val row = inflater.inflate(R.layout.item_account, container, false)
                row.findViewById<TextView>(R.id.tvAccountInitial).text = initialOf(acc.name)
                row.findViewById<TextView>(R.id.tvAccountName).text = acc.name
                row.findViewById<TextView>(R.id.tvAccountMeta).text = metaOf(acc)
                // The current badge is shown only on the row whose id equals the stored active id.
                row.findViewById<View>(R.id.tvAccountCurrent).visibility =
                    if (acc.id == active) View.VISIBLE else View.GONE

                row.setOnClickListener { tap(it); confirmSwitch(acc) }
                // Returning true consumes the long press so the plain click handler does not also
                // open the switch confirmation.
                row.setOnLongClickListener { tap(it); showRowMenu(acc); true }
                container.addView(row)
            }
    }

    private fun metaOf(acc: AccountStore.Account): String {
        // A blank host is shown as "-"; lastUsedAt of 0 or less selects the unused text with no
        // time.
        val host = acc.host.ifEmpty { "-" }
        return if (acc.lastUsedAt > 0)
            activity.getString(R.string.account_meta_used, host, timeFmt.format(Date(acc.lastUsedAt)))
        else activity.getString(R.string.account_meta_unused, host)
    }

    /**
     * Takes the first character after trimming and uppercases it, so "  bob" gives "B" and a blank
     * name gives "?".
     */
    private fun initialOf(name: String): String =
        name.trim().take(1).uppercase(Locale.getDefault()).ifEmpty { "?" }

    /**
     * Converts dp to pixels, truncating: 300 dp at density 2.0 gives 600 px, and at 1.5 gives 450
     * px.
     */
    private fun dp(v: Int) = (v * activity.resources.displayMetrics.density).toInt()

    private fun tap(v: View) = v.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)

    private fun refreshCurrentLogin() {
        tvCurrent.text = activity.getString(R.string.account_detecting)
        // A positive uid means logged in; the name scraped from the page is preferred, otherwise
        // "UID 42" style text is shown.
        webView.evaluateJavascript(DETECT_JS) { raw ->
            if (!alive()) return@evaluateJavascript
            val obj = decodeJson(raw)
            val uid = obj?.optInt("uid", 0) ?: 0
            val name = obj?.optString("name", "") ?: ""
            tvCurrent.text = if (uid > 0) activity.getString(R.string.account_logged_in, name.ifEmpty { "UID $uid" })
                else activity.getString(R.string.account_not_logged_in_hint)
        }
    }

    // evaluateJavascript 的结果可能是 JSON 字符串字面量，也可能直接是对象
    private fun decodeJson(raw: String?): JSONObject? {
        // An empty result or the literal null, which the WebView returns when the script yields
        // nothing, is treated as no data.
        if (raw.isNullOrEmpty() || raw == "null") return null
        return try {
            // DETECT_JS returns the output of JSON.stringify, so raw arrives as a quoted string
            // literal; nextValue unwraps it to a String that is then parsed a second time into the
            // object.
            when (val value = JSONTokener(raw).nextValue()) {
                is String -> JSONObject(value)
                is JSONObject -> value
                else -> null
            }
        } catch (e: Exception) {
            // Any parse failure yields null, which callers read as uid 0, that is, not logged in.
            null
        }
    }

    // ===== 添加 / 重命名 / 删除 / 切换 =====

    private fun promptSaveCurrent() {
        // Cookies are captured before detection; if there are none the user gets a toast and the
        // list is reopened instead of a save prompt.
        val cookies = AccountStore.captureCookies(listener.baseUrl())
        if (cookies.isEmpty()) {
            toast(activity.getString(R.string.account_no_cookie)); show(); return
        }
        webView.evaluateJavascript(DETECT_JS) { raw ->
            if (!alive()) return@evaluateJavascript
            val obj = decodeJson(raw)
            val uid = obj?.optInt("uid", 0) ?: 0
            val name = obj?.optString("name", "") ?: ""
            // Without a positive uid the session is not saved; the user may start a login or go
            // back to the list.
            if (uid <= 0) {
                GlassDialog.showSimple(
                    activity,
                    title = activity.getString(R.string.account_not_logged_in_title),
                    message = activity.getString(R.string.account_not_logged_in_msg),
                    positive = activity.getString(R.string.account_go_login),
                    negative = activity.getString(R.string.account_cancel),
                    onPositive = { confirmNewLogin() },
                    onNegative = { show() } // 取消 -> 返回账号列表
                )
                return@evaluateJavascript
            }
            // The default name is the scraped page name, or a fixed prefix plus the uid when none
            // was found.
            promptName(defaultName = name.ifEmpty { "账号 $uid" }, cookies)
        }
    }

    /**
     * The button path and the input-done path do the same thing: trim, fall back to defaultName
     * when blank, save the earlier captured cookies with the host from baseUrl, toast, then reopen
     * the list.
     */
    private fun promptName(defaultName: String, cookies: String) {
        GlassDialog.showSimple(
            activity,
            title = activity.getString(R.string.account_save_title),
            showInput = true,
            inputDefault = defaultName,
            inputHint = activity.getString(R.string.account_name_hint),
            positive = activity.getString(R.string.account_save),
            negative = activity.getString(R.string.account_cancel),
            onPositive = { name ->
                val finalName = name?.trim().orEmpty().ifEmpty { defaultName }
                AccountStore.addOrUpdate(activity, finalName, AccountStore.hostOf(listener.baseUrl()), cookies)
                toast(activity.getString(R.string.account_saved, finalName))
                show()
            },
            onNegative = { show() },
            inputDone = { name ->
                val finalName = name.trim().ifEmpty { defaultName }
                AccountStore.addOrUpdate(activity, finalName, AccountStore.hostOf(listener.baseUrl()), cookies)
                toast(activity.getString(R.string.account_saved, finalName))
                show()
            }
        )
    }

    private fun confirmSwitch(acc: AccountStore.Account) {
        // Choosing the already-active account only shows a toast; the list stays open and no
        // confirmation appears.
        if (acc.id == AccountStore.activeId(activity)) {
            toast(activity.getString(R.string.account_already_current, acc.name))
            return
        }
        close() // 进入确认对话框前先关账号列表
        // Confirming hands the account to the host and does not reopen the list; cancelling does.
        GlassDialog.showSimple(
            activity,
            title = activity.getString(R.string.account_switch_confirm_title),
            message = activity.getString(R.string.account_switch_confirm_msg, acc.name),
            positive = activity.getString(R.string.account_switch_confirm),
            negative = activity.getString(R.string.account_cancel),
            onPositive = { listener.applyAccount(acc) },
            onNegative = { show() } // 取消 -> 返回账号列表
        )
    }

    private fun showRowMenu(acc: AccountStore.Account) {
        close() // 进入菜单前先关账号列表
        // The click index follows the items order: 0 is rename and 1 is delete.
        GlassDialog.showList(
            activity,
            title = acc.name,
            items = listOf(
                activity.getString(R.string.account_rename),
                activity.getString(R.string.account_delete)
            ),
            onItemClick = { which ->
                when (which) {
                    0 -> promptRename(acc)
                    1 -> confirmDelete(acc)
                }
            },
            negative = activity.getString(R.string.account_cancel),
            onNegative = { show() }
        )
    }

    /**
     * A blank or whitespace-only name leaves the stored name unchanged, yet the list is still
     * reopened.
     */
    private fun promptRename(acc: AccountStore.Account) {
        GlassDialog.showSimple(
            activity,
            title = activity.getString(R.string.account_rename),
            showInput = true,
            inputDefault = acc.name,
            inputHint = activity.getString(R.string.account_name_hint),
            positive = activity.getString(R.string.account_save),
            negative = activity.getString(R.string.account_cancel),
            onPositive = { name ->
                val newName = name?.trim().orEmpty()
                if (newName.isNotEmpty()) {
                    AccountStore.rename(activity, acc.id, newName)
                    toast(activity.getString(R.string.account_renamed))
                }
                show()
            },
            onNegative = { show() }
        )
    }

    private fun confirmDelete(acc: AccountStore.Account) {
        // The account is removed only on confirmation; either button returns to a refreshed list.
        GlassDialog.showSimple(
            activity,
            title = activity.getString(R.string.account_delete),
            message = activity.getString(R.string.account_delete_confirm_msg, acc.name),
            positive = activity.getString(R.string.account_delete),
            negative = activity.getString(R.string.account_cancel),
            onPositive = {
                AccountStore.remove(activity, acc.id)
                toast(activity.getString(R.string.account_deleted, acc.name))
                show()
            },
            onNegative = { show() }
        )
    }

    /**
     * Internal, so code elsewhere in the module can start this confirmation without the list being
     * open; cancelling then opens the list.
     */
    internal fun confirmNewLogin() {
        GlassDialog.showSimple(
            activity,
            title = activity.getString(R.string.account_new_login_title),
            message = activity.getString(R.string.account_new_login_msg),
            positive = activity.getString(R.string.account_confirm),
            negative = activity.getString(R.string.account_cancel),
            onPositive = { listener.startNewLogin() },
            onNegative = { show() }
        )
    }

    internal fun toast(msg: String) {
        android.widget.Toast.makeText(activity, msg, android.widget.Toast.LENGTH_SHORT).show()
    }

    private companion object {
        private const val ROW_HEIGHT_DP = 60         // 单行高度
        private const val MAX_LIST_HEIGHT_DP = 300   // 列表最大高度，约 5 行后出现滚动条

        /**
         * Reads the page's global uid as an integer, then tries the selectors in order until one
         * gives non-blank text, collapsing whitespace and keeping at most 20 characters; a link
         * whose href starts with "user-" is the last fallback, and any exception returns uid 0
         * with an empty name.
         */
        private const val DETECT_JS = """
            (function () {
              try {
                var u = (typeof uid !== 'undefined' && uid) ? parseInt(uid, 10) : 0;
                var n = '';
                if (u > 0) {
                  var sels = ['.navbar .dropdown-toggle', '.navbar .nav-link.dropdown-toggle',
                              '.navbar .username', '.navbar-nav .username', '.user-info .username'];
                  for (var i = 0; i < sels.length && !n; i++) {
                    var el = document.querySelector(sels[i]);
                    if (el) {
                      var t = (el.textContent || '').replace(/\s+/g, ' ').trim();
                      if (t) n = t.substring(0, 20);
                    }
                  }
                  if (!n) {
                    var a = document.querySelector('.navbar a[href^="user-"]');
                    if (a) n = (a.textContent || '').replace(/\s+/g, ' ').trim().substring(0, 20);
                  }
                }
                return JSON.stringify({ uid: u, name: n });
              } catch (e) {
                return JSON.stringify({ uid: 0, name: '' });
              }
            })()
        """
    }
}
