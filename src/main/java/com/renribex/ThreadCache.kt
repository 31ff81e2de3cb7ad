/*
 * Keeps recent thread lists, keyed by URL, in an in-memory map backed by one JSON file in app
 * storage. init must run before the cache can touch disk; until then it works only in memory. The
 * first get or put lazily reads the file into the map. Each put trims the map to MAX_LISTS and
 * rewrites the whole file on one background daemon thread, so writes run in submission order.
 * Public methods lock on the object, while file writes and deletes run outside that lock.
 */
package com.renribex

import android.content.Context
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

object ThreadCache {
    private const val VERSION = 2
    private const val FILE_NAME = "thread_list_cache.json"
    /**
     * MAX_LISTS bounds the map through trim; the other two truncate each put, so a 45-item list
     * keeps its first 30 items.
     */
    private const val MAX_LISTS = 10
    private const val MAX_ITEMS = 30
    private const val MAX_FORUMS = 20

    data class Entry(
        val items: List<ForumDom.ThreadItem>,
        val forums: List<ForumDom.ForumItem>,
        val savedAt: Long
    )

    /**
     * One worker thread means a later write never overtakes an earlier one; the daemon flag keeps
     * it from holding the process open.
     */
    private val io: ExecutorService = Executors.newSingleThreadExecutor { r ->
        Thread(r, "thread-cache").apply { isDaemon = true }
    }
    // Access-ordered, so trim() drops the least recently used lists first.
    private val memory = LinkedHashMap<String, Entry>(8, 0.75f, true)
    private var file: File? = null
    /**
     * Set before any read is attempted, so a missing or broken file is not read again.
     */
    private var loaded = false

    fun init(context: Context) {
        // Later calls keep the first file.
        if (file != null) return
        file = File(context.applicationContext.filesDir, FILE_NAME)
    }

    @Synchronized
    fun get(url: String): Entry? {
        ensureLoaded()
        // With access order, this lookup also moves url to the most recent end.
        return memory[url]
    }

    @Synchronized
    fun put(url: String, items: List<ForumDom.ThreadItem>, forums: List<ForumDom.ForumItem>) {
        // An empty result never replaces a cached list.
        if (url.isBlank() || items.isEmpty()) return
        ensureLoaded()
        memory[url] = Entry(items.take(MAX_ITEMS), forums.take(MAX_FORUMS), System.currentTimeMillis())
        trim()
        // The whole map is serialized while holding the lock; only the file write is deferred.
        persist()
    }

    @Synchronized
    fun clear() {
        memory.clear()
        // Marking as loaded stops a later get from reading the old file back while its delete is
        // still queued on io.
        loaded = true
        val targetFile = file ?: return
        io.execute {
            try {
                targetFile.delete()
            } catch (_: Exception) {
            }
        }
    }

    @Synchronized
    private fun ensureLoaded() {
        if (loaded) return
        loaded = true
        val targetFile = file ?: return
        if (!targetFile.exists()) return
        try {
            val root = JSONObject(targetFile.readText())
            val entries = root.optJSONObject("entries") ?: return
            val keys = entries.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Entries without an items array are skipped; missing fields in an item become
                // empty strings or false.
                val entryObj = entries.optJSONObject(key) ?: continue
                val itemsArr = entryObj.optJSONArray("items") ?: continue
                val items = ArrayList<ForumDom.ThreadItem>(itemsArr.length())
                for (i in 0 until itemsArr.length()) {
                    val o = itemsArr.optJSONObject(i) ?: continue
                    items.add(
                        ForumDom.ThreadItem(
                            tid = o.optString("tid"),
                            title = o.optString("title"),
                            url = o.optString("url"),
                            author = o.optString("author"),
                            avatar = o.optString("avatar"),
                            dateText = o.optString("dateText"),
                            replies = o.optString("replies"),
                            top = o.optBoolean("top"),
                            lastDate = o.optString("lastDate")
                        )
                    )
                }
                // Drops entries with no usable items, matching the rule in put.
                if (items.isEmpty()) continue
                val forumsArr = entryObj.optJSONArray("forums")
                val forums = ArrayList<ForumDom.ForumItem>(forumsArr?.length() ?: 0)
                if (forumsArr != null) {
                    for (i in 0 until forumsArr.length()) {
                        val o = forumsArr.optJSONObject(i) ?: continue
                        forums.add(ForumDom.ForumItem(o.optString("fid"), o.optString("name"), o.optString("url")))
                    }
                }
                // A missing savedAt reads as 0.
                memory[key] = Entry(items, forums, entryObj.optLong("savedAt"))
            }
            // The file may hold more than MAX_LISTS entries, so the loaded map is capped too.
            trim()
        } catch (_: Exception) {
            // Any parse failure discards partly loaded entries; the file stays until the next put
            // overwrites it.
            memory.clear()
        }
    }

    private fun trim() {
        // In access order the first entry is the least recently used, so with 11 lists one pass
        // removes the oldest.
        while (memory.size > MAX_LISTS) {
            val iterator = memory.entries.iterator()
            if (!iterator.hasNext()) return
            iterator.next()
            iterator.remove()
        }
    }

    private fun persist() {
        val targetFile = file ?: return
        val root = JSONObject()
        root.put("version", VERSION)
        val entries = JSONObject()
        for ((key, value) in memory) {
            val itemsArr = JSONArray()
            for (item in value.items) {
                itemsArr.put(
                    JSONObject().apply {
                        put("tid", item.tid)
                        put("title", item.title)
                        put("url", item.url)
                        put("author", item.author)
                        put("avatar", item.avatar)
                        put("dateText", item.dateText)
                        put("replies", item.replies)
                        put("top", item.top)
                        put("lastDate", item.lastDate)
                    }
                )
            }
            val forumsArr = JSONArray()
            for (forum in value.forums) {
                forumsArr.put(
                    JSONObject().apply {
                        put("fid", forum.fid)
                        put("name", forum.name)
                        put("url", forum.url)
                    }
                )
            }
            entries.put(
                key,
                JSONObject().apply {
                    put("savedAt", value.savedAt)
                    put("items", itemsArr)
                    put("forums", forumsArr)
                }
            )
        }
        root.put("entries", entries)
        // Built on the calling thread so the worker never reads the map.
        val text = root.toString()
        io.execute {
            try {
                // Write errors are ignored; the in-memory cache stays valid.
                targetFile.parentFile?.mkdirs()
                targetFile.writeText(text)
            } catch (_: Exception) {
            }
        }
    }
}
