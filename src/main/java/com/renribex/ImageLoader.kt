/*
 * Loads remote images off the UI thread, keeps decoded bitmaps in a byte-bounded in-memory LRU,
 * and delivers them to an ImageView or a callback on the main thread. Both load and loadBitmap
 * check the cache first, then run download on a three-thread pool. download fetches the bytes,
 * reads the image bounds, picks a power-of-two sample size and decodes. load also handles circular
 * avatars under a "c:"-prefixed key and skips keys that failed within the TTL. The failure map is
 * guarded by synchronizing on the map itself, since both the calling thread and pool threads touch
 * it.
 */
package com.renribex

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap
import java.util.concurrent.Executors

/**
 * 轻量图片加载器（无第三方依赖）：后台线程拉取 → 内存 LRU 缓存 → 主线程更新 ImageView。
 * 避免在 UI 线程做网络、避免重复拉取。
 */
object ImageLoader {

    /** 内存缓存按可用堆的 1/16 动态取值，夹在 4MB~8MB */
    private val cache: LruCache<String, Bitmap> = object : LruCache<String, Bitmap>(cacheSizeBytes()) {
        // Returning byteCount makes the LRU limit from cacheSizeBytes a byte budget rather than an
        // entry count.
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount
    }

    private val executor = Executors.newFixedThreadPool(3)
    private val main = Handler(Looper.getMainLooper())

    // 下载失败的 key 记录（带时间），TTL 内不再重试
    private val failed = HashMap<String, Long>()
    private const val FAIL_TTL_MS = 60_000L

    // 解码降采样的目标最大边长：帖子图 / 头像
    private const val POST_IMAGE_MAX_PX = 1440
    private const val AVATAR_MAX_PX = 160

    private fun cacheSizeBytes(): Int {
        val maxHeap = Runtime.getRuntime().maxMemory()
        val target = maxHeap / 16
        // Example: a 256MB heap gives 16MB, which is clamped down to 8MB; a 48MB heap gives 3MB,
        // which is raised to 4MB.
        return target.coerceIn(4L * 1024 * 1024, 8L * 1024 * 1024).toInt()
    }

    // 同步读缓存
    fun peek(url: String): Bitmap? = if (url.isEmpty()) null else cache.get(url)

    /**
     * 给 ImageView 加载 url，只返回原图、不做裁剪。
     * circle=true 时缩放成正圆（缓存键加前缀与原图区分，互不干扰）。
     */
    fun load(url: String, view: ImageView, circle: Boolean = false, fallback: Int = R.drawable.bg_icon_circle) {
        // The tag holds the latest url requested for this view, so a result that finishes after
        // the view was reused for another url is dropped.
        view.tag = url
        if (url.isEmpty()) { view.setImageResource(fallback); return }
        val key = if (circle) "c:$url" else url
        cache.get(key)?.let { view.setImageBitmap(it); return }
        view.setImageResource(fallback)
        // 同一 key 最近刚失败过就不再重试
        if (isFailed(key)) return
        executor.execute {
            // A second check inside the worker, because an earlier queued request for the same key
            // may already have filled the cache.
            if (cache.get(key) != null) return@execute  // 另一路已拉好
            val raw = download(url, if (circle) AVATAR_MAX_PX else POST_IMAGE_MAX_PX)
            if (raw == null) { markFailed(key); return@execute }   // 失败进 TTL 黑名单，不反复请求
            val bmp = if (circle) circleOf(raw) else raw
            // circleOf returns src itself on zero size or on an exception, so raw is recycled only
            // when a new bitmap replaced it.
            if (bmp !== raw) raw.recycle()  // 已处理成圆图，原图立即回收
            cache.put(key, bmp)
            clearFailed(key)
            main.post { if (view.tag == url) view.setImageBitmap(bmp) }
        }
    }

    /**
     * 取整图 Bitmap。先查缓存，缺则后台拉取后回调主线程（null=加载失败）。
     */
    fun loadBitmap(url: String, callback: (Bitmap?) -> Unit) {
        if (url.isEmpty()) { callback(null); return }
        cache.get(url)?.let { callback(it); return }
        executor.execute {
            // This path neither reads nor writes the failure map. It caches under the plain url,
            // so it shares entries with non-circle load calls, and the callback receives null on
            // failure.
            val bmp = download(url, POST_IMAGE_MAX_PX)
            if (bmp != null) cache.put(url, bmp)
            main.post { callback(bmp) }
        }
    }

    /**
     * 下载并按 maxPx 降采样解码。不裁剪。
     */
    private fun download(url: String, maxPx: Int): Bitmap? {
        var conn: HttpURLConnection? = null
        return try {
            conn = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 12000
                readTimeout = 15000
                instanceFollowRedirects = true
                setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android) SampleApp")
            }
            if (conn.responseCode !in 200..299) return null
            val bytes = conn.inputStream.use { it.readBytes() }
            if (bytes.isEmpty()) return null
            // 1) 只读尺寸
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight.
            // Undecodable bytes leave them non-positive, so sampleSize returns 1 and the real
            // decode returns null.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, bounds)
            // 2) 按目标 maxPx 算采样率，真正解码
            val opts = BitmapFactory.Options().apply {
                inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, maxPx)
                inPreferredConfig = Bitmap.Config.ARGB_8888
            }
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size, opts)
        } catch (e: Exception) {
            null
        } finally {
            conn?.disconnect()
        }
    }

    private fun sampleSize(w: Int, h: Int, maxPx: Int): Int {
        var inSample = 1
        if (w <= 0 || h <= 0 || maxPx <= 0) return 1
        // Example: 4000x3000 with maxPx 1440 has 4000/2 = 2000 ≥ 1440, giving 2. Then 1000 and 750
        // are both below 1440, so the result is 2 and the decode is about 2000x1500. The decoded
        // size can exceed maxPx by up to twice.
        while (w / (inSample * 2) >= maxPx || h / (inSample * 2) >= maxPx) {
            inSample *= 2
        }
        return inSample
    }

    /** 该 key 在 TTL 内失败过？过期则清掉并返回 false（允许重试一次） */
    private fun isFailed(key: String): Boolean = synchronized(failed) {
        val t = failed[key] ?: return false
        // An entry older than FAIL_TTL_MS is removed here, so the next load for that key tries the
        // network again.
        if (System.currentTimeMillis() - t > FAIL_TTL_MS) { failed.remove(key); false }
        else true
    }

    private fun markFailed(key: String) = synchronized(failed) {
        failed[key] = System.currentTimeMillis()
    }

    private fun clearFailed(key: String) {
        synchronized(failed) { failed.remove(key) }
    }

    /** 把位图缩放成以短边为直径的正圆位图，用于头像 */
    private fun circleOf(src: Bitmap): Bitmap {
        val size = minOf(src.width, src.height)
        if (size <= 0) return src
        return try {
            val out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            val shader = BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            // 缩放到 size x size
            val m = Matrix().apply {
                // Separate x and y factors squash a non-square source into the square instead of
                // cropping it. For example, 200x100 gives size 100 and scales of 0.5 and 1.0.
                setScale(size.toFloat() / src.width, size.toFloat() / src.height)
            }
            shader.setLocalMatrix(m)
            paint.shader = shader
            // The circle's radius is half the side, so the corners of out stay transparent.
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
            out
        } catch (e: Exception) {
            src  // 任何异常按原图退回
        }
    }
}
