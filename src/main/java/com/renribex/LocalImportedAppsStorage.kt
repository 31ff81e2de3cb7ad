/*
 * Keeps the list of imported apps as one JSON array string in private SharedPreferences, with an
 * in-memory copy parsed on first use. init must run before anything else; every other call goes
 * through load, changes the cached list in place and then has save rewrite the whole array.
 * Entries are matched by publish_code, so importing the same code again replaces the old entry,
 * and the list is kept newest first.
 */
package com.renribex

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

/**
 * 导入的应用持久化存储，使用SharedPreferences保存
 */
object LocalImportedAppsStorage {

    private const val PREFS_NAME = "miniapp_imported_apps"
    private const val KEY_APPS = "imported_apps"

    private var appContext: Context? = null
    /**
     * Null until the first load; after that, every method reads and changes this same list until
     * clearCache drops it.
     */
    private var cachedApps: MutableList<JSONObject>? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    private fun getPrefs(): SharedPreferences {
        // Throws if init has not been called yet.
        return appContext!!.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    private fun load(): MutableList<JSONObject> {
        cachedApps?.let { return it }
        // A missing key reads as an empty array, so the first run gives an empty list.
        val json = getPrefs().getString(KEY_APPS, "[]") ?: "[]"
        val arr = JSONArray(json)
        val result = mutableListOf<JSONObject>()
        for (i in 0 until arr.length()) {
            result.add(arr.getJSONObject(i))
        }
        cachedApps = result
        return result
    }

    private fun save() {
        val arr = JSONArray()
        cachedApps?.forEach { arr.put(it) }
        // apply writes in the background, but the cache already holds the new state, so reads in
        // this process see the change at once.
        getPrefs().edit().putString(KEY_APPS, arr.toString()).apply()
    }

    fun listAll(): List<JSONObject> = load().toList()

    fun exists(publishCode: String): Boolean =
        load().any { it.optString("publish_code") == publishCode }

    fun add(name: String, author: String, publishCode: String, htmlCode: String, projectId: String) {
        val list = load()
        // Removing any earlier entry with this publish code first means a re-import replaces it
        // instead of adding a duplicate.
        list.removeAll { it.optString("publish_code") == publishCode }

        val app = JSONObject().apply {
            // Keeps the last eight digits of the epoch seconds, so 1234567890 gives
            // imported_34567890.
            put("id", "imported_${(System.currentTimeMillis() / 1000).toString().takeLast(8)}")
            put("name", name)
            put("author", author)
            put("publish_code", publishCode)
            put("project_id", projectId)
            put("code", htmlCode)
            put("imported_at", System.currentTimeMillis() / 1000)
        }
        // Inserting at index 0 keeps the list newest first.
        list.add(0, app)
        save()
    }

    fun remove(publishCode: String) {
        load().removeAll { it.optString("publish_code") == publishCode }
        save()
    }

    fun clearCache() {
        cachedApps = null
    }
}
