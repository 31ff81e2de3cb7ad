/*
 * Keeps locally written projects as a JSON array in their own SharedPreferences file, parsed once
 * and then cached in memory. init must be called first. Each change finds a project by its id in
 * the shared cached list, edits that JSONObject in place and then rewrites the full array through
 * save. A project starts out unpublished with an empty publish code and server id. markPublished,
 * markUnpublished and updateDownloads later change only those fields.
 */
package com.renribex

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * 本地项目持久化存储，使用SharedPreferences保存
 */
object LocalMiniAppStorage {

    private const val PREFS_NAME = "miniapp_local_projects"
    private const val KEY_PROJECTS = "projects"

    private var appContext: Context? = null
    /**
     * Null until the first load; it stays the single working copy until clearCache clears it.
     */
    private var cachedProjects: MutableList<JSONObject>? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    private fun getPrefs() = appContext!!.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun load(): MutableList<JSONObject> {
        cachedProjects?.let { return it }
        // A missing key reads as an empty array, so a fresh install starts with no projects.
        val json = getPrefs().getString(KEY_PROJECTS, "[]") ?: "[]"
        val arr = JSONArray(json)
        val result = mutableListOf<JSONObject>()
        for (i in 0 until arr.length()) {
            result.add(arr.getJSONObject(i))
        }
        cachedProjects = result
        return result
    }

    private fun save() {
        val arr = JSONArray()
        cachedProjects?.forEach { arr.put(it) }
        // Each change writes the whole list; apply saves in the background while the cache already
        // shows the new state.
        getPrefs().edit().putString(KEY_PROJECTS, arr.toString()).apply()
    }

    /**
     * Returns a new list, so callers cannot add or remove cached entries, but the JSONObjects
     * inside are the same ones that later edits change.
     */
    fun listAll(): List<JSONObject> = load().toList()

    /**
     * Returns null when no project has this id.
     */
    fun getById(projectId: String): JSONObject? =
        load().find { it.optString("id") == projectId }

    fun create(name: String, code: String): JSONObject {
        val list = load()
        val project = JSONObject().apply {
            // Takes the first eight hex characters of a random UUID, giving something like
            // local_3f2a9c1d.
            put("id", "local_${UUID.randomUUID().toString().take(8)}")
            put("name", name)
            put("code", code)
            put("published", false)
            put("publish_code", "")
            put("downloads", 0)
            put("server_id", "")
            // Both timestamps are epoch seconds taken from two separate clock reads.
            put("created_at", System.currentTimeMillis() / 1000)
            put("updated_at", System.currentTimeMillis() / 1000)
        }
        // New projects are added at the end, so the list stays in creation order.
        list.add(project)
        save()
        return project
    }

    fun update(projectId: String, name: String, code: String): JSONObject? {
        val list = load()
        val index = list.indexOfFirst { it.optString("id") == projectId }
        // An unknown id returns null and saves nothing.
        if (index == -1) return null

        val project = list[index]
        // An empty name or code leaves that field as it is, but updated_at is refreshed either
        // way.
        if (name.isNotEmpty()) project.put("name", name)
        if (code.isNotEmpty()) project.put("code", code)
        project.put("updated_at", System.currentTimeMillis() / 1000)
        list[index] = project
        save()
        return project
    }

    fun markPublished(projectId: String, publishCode: String, serverId: String) {
        val list = load()
        val index = list.indexOfFirst { it.optString("id") == projectId }
        if (index == -1) return
        list[index].put("published", true)
        list[index].put("publish_code", publishCode)
        list[index].put("server_id", serverId)
        save()
    }

    fun markUnpublished(projectId: String) {
        val list = load()
        val index = list.indexOfFirst { it.optString("id") == projectId }
        if (index == -1) return
        list[index].put("published", false)
        // server_id is left as it was; only the published flag and the publish code are reset.
        list[index].put("publish_code", "")
        save()
    }

    fun updateDownloads(projectId: String, downloads: Int) {
        val list = load()
        val index = list.indexOfFirst { it.optString("id") == projectId }
        if (index == -1) return
        list[index].put("downloads", downloads)
        save()
    }

    fun delete(projectId: String) {
        // Removes every entry with this id and saves even when none matched.
        load().removeAll { it.optString("id") == projectId }
        save()
    }

    fun clearCache() {
        // The next call parses the stored array again.
        cachedProjects = null
    }
}
