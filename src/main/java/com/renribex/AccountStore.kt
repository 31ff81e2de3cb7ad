/*
 * Keeps named cookie snapshots as a JSON array in private SharedPreferences, together with the id
 * of the active snapshot. Every mutating method reads the whole list through all, edits that list
 * in memory and writes it back with persist; the object caches nothing between calls. The cookie
 * methods act on the process-wide CookieManager. captureCookies reads a snapshot string,
 * restoreCookies wipes the store and replays a snapshot, and clearCookies wipes the store, each
 * calling back once the asynchronous removal finishes.
 */
package com.renribex

import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * 多账号会话管理。CookieManager 只持有一份会话；每个账号在 SharedPreferences 中保存一份 Cookie 快照，
 * 切换账号 = 清空当前 Cookie，再恢复目标账号的 Cookie。
 *
 * 注意：同一全局会话只能“在线一个账号”，多账号的本质是随时切换。
 */
object AccountStore {

    private const val PREFS = "account_switch_prefs"
    private const val KEY_ACCOUNTS = "accounts"
    private const val KEY_ACTIVE_ID = "active_account_id"
    // 恢复 cookie 时写入的有效期（5 年）。
    private const val RESTORE_MAX_AGE_SECONDS = 5L * 365 * 24 * 3600

    /**
     * The cookies string also serves as identity: addOrUpdate matches an existing entry by exact
     * string equality on it.
     */
    data class Account(
        val id: String,
        val name: String,
        val host: String,
        /** 形如 "key=value; key2=value2" 的 Cookie 串 */
        val cookies: String,
        val createdAt: Long,
        val lastUsedAt: Long
    )

    fun all(context: Context): MutableList<Account> {
        /**
         * Each call parses storage afresh and returns a new mutable list, so callers may edit it
         * and pass it to persist. A missing key yields an empty list.
         */
        val json = prefs(context).getString(KEY_ACCOUNTS, null) ?: return mutableListOf()
        val list = mutableListOf<Account>()
        try {
            val arr = JSONArray(json)
            for (i in 0 until arr.length()) {
                // Entries that are not objects or have empty cookies are dropped here, so they
                // vanish from storage on the next persist.
                val o = arr.optJSONObject(i) ?: continue
                val cookies = o.optString("cookies", "")
                if (cookies.isEmpty()) continue
                list.add(
                    Account(
                        id = o.optString("id", UUID.randomUUID().toString()),
                        name = o.optString("name", "未命名账号"),
                        host = o.optString("host", ""),
                        cookies = cookies,
                        createdAt = o.optLong("createdAt", 0L),
                        lastUsedAt = o.optLong("lastUsedAt", 0L)
                    )
                )
            }
        } catch (_: Exception) {
        }
        /**
         * A parse error ends the loop, and the entries read before it are still returned.
         */
        return list
    }

    private fun persist(context: Context, accounts: List<Account>) {
        val arr = JSONArray()
        accounts.forEach { a ->
            val o = JSONObject()
            o.put("id", a.id)
            o.put("name", a.name)
            o.put("host", a.host)
            o.put("cookies", a.cookies)
            o.put("createdAt", a.createdAt)
            o.put("lastUsedAt", a.lastUsedAt)
            arr.put(o)
        }
        // apply writes to disk asynchronously, but later reads in the same process already see the
        // new value.
        prefs(context).edit().putString(KEY_ACCOUNTS, arr.toString()).apply()
    }

    /**
     * 保存（新建或覆盖）一条账号快照，并将其设为当前账号。
     */
    fun addOrUpdate(context: Context, name: String, host: String, cookies: String): String {
        val accounts = all(context)
        val now = System.currentTimeMillis()
        // 同一身份快照若已存在，覆盖
        val existing = accounts.find { it.cookies == cookies }
        val id = existing?.id ?: UUID.randomUUID().toString()
        val account = Account(
            id = id,
            name = name,
            host = host,
            cookies = cookies,
            createdAt = existing?.createdAt ?: now,
            lastUsedAt = now
        )
        // Searching by id covers both cases. For example, saving the same cookie string twice
        // keeps one entry with its first createdAt and a new lastUsedAt, while a new string is
        // appended.
        val idx = accounts.indexOfFirst { it.id == id }
        if (idx >= 0) accounts[idx] = account else accounts.add(account)
        persist(context, accounts)
        setActiveId(context, id)
        return id
    }

    fun rename(context: Context, id: String, name: String) {
        val accounts = all(context)
        val idx = accounts.indexOfFirst { it.id == id }
        if (idx < 0) return
        accounts[idx] = accounts[idx].copy(name = name)
        persist(context, accounts)
    }

    fun remove(context: Context, id: String) {
        // An unknown id rewrites the list unchanged.
        val accounts = all(context).filterNot { it.id == id }
        persist(context, accounts)
        if (activeId(context) == id) setActiveId(context, null)
    }

    /**
     * Parses the whole stored list on each call.
     */
    fun find(context: Context, id: String): Account? = all(context).firstOrNull { it.id == id }

    fun activeId(context: Context): String? = prefs(context).getString(KEY_ACTIVE_ID, null)

    fun setActiveId(context: Context, id: String?) {
        prefs(context).edit().apply {
            // Removing the key makes activeId return null rather than an empty string.
            if (id == null) remove(KEY_ACTIVE_ID) else putString(KEY_ACTIVE_ID, id)
        }.apply()
    }

    fun touch(context: Context, id: String) {
        val accounts = all(context)
        val idx = accounts.indexOfFirst { it.id == id }
        if (idx < 0) return
        // Only lastUsedAt changes; an unknown id leaves storage untouched.
        accounts[idx] = accounts[idx].copy(lastUsedAt = System.currentTimeMillis())
        persist(context, accounts)
    }

    private fun prefs(context: Context) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** 从当前 CookieManager 读取该 URL 的 Cookie 串。 */
    fun captureCookies(url: String): String {
        return try {
            val cm = CookieManager.getInstance()
            // getCookie returns only name=value pairs joined by "; ", with no attributes, or null
            // when none match. Null and errors both become an empty string.
            cm.getCookie(url)?.trim().orEmpty()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 清空当前 CookieManager 后写入账号的 Cookie，完成后回调 onDone。
     */
    fun restoreCookies(url: String, cookieString: String, onDone: () -> Unit) {
        val cm = CookieManager.getInstance()
        try {
            cm.setAcceptCookie(true)
            // removeAllCookies 异步；在回调里逐条写入并保证 flush
            cm.removeAllCookies {
                try {
                    // Each pair is written separately with path=/ and the long max-age. Restored
                    // cookies therefore persist and cover the whole host of url, whatever their
                    // original scope. For example, "a=1; b=2" makes two setCookie calls.
                    cookieString.split(";").forEach { kv ->
                        val trimmed = kv.trim()
                        // Fragments without '=' are skipped, such as an empty tail after a
                        // trailing semicolon.
                        if (trimmed.isNotEmpty() && trimmed.contains('=')) {
                            cm.setCookie(url, "$trimmed; path=/; max-age=$RESTORE_MAX_AGE_SECONDS")
                        }
                    }
                    cm.flush()
                } catch (_: Exception) {
                } finally {
                    // Runs onDone once, whether or not the writes succeeded.
                    onDone()
                }
            }
        } catch (_: Exception) {
            // If setup throws before the removal callback is registered, the caller is still
            // notified.
            onDone()
        }
    }

    /** 清空全部 Cookie 后回调 onDone。 */
    fun clearCookies(onDone: () -> Unit) {
        val cm = CookieManager.getInstance()
        try {
            cm.removeAllCookies {
                // Flush errors are ignored so that onDone always runs.
                try { cm.flush() } catch (_: Exception) {}
                onDone()
            }
        } catch (_: Exception) {
            onDone()
        }
    }

    fun hostOf(url: String): String = try {
        var h = Uri.parse(url).host.orEmpty()
        if (h.startsWith("www.")) h = h.substring(4)
        h
    } catch (_: Exception) {
        ""
    }
}
