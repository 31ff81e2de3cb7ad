/*
 * Robolectric tests for the rules the native forum screens depend on: ForumDom turning page-script
 * results into thread pages, details and profiles; URL resolution against a page; HtmlRender's
 * cleaning and its relayout when an image arrives; ThreadCache's trimming, eviction and file
 * reload; and PageFetcher running one page load at a time. Time is driven by idling the main
 * Looper, so timeouts and delayed script runs happen without real waiting. Image loading is the
 * exception: it uses a loopback HTTP server and waits on the measured layout. The PageFetcher
 * tests share one WebView, one fetcher and a results list that records each callback outcome in
 * order.
 */
package com.renribex

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import javax.imageio.ImageIO
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.ExecutorService

/** The rules the native screens rest on: page JSON parsing, URLs, HTML cleaning, the list cache and the page queue. */
@RunWith(RobolectricTestRunner::class)
class ForumRulesTest {

    /**
     * A minimal thread entry in the shape the page script returns, with tid as a string, a default
     * title of "T" plus the id, and a relative thread URL.
     */
    private fun item(tid: Int, title: String = "T$tid") = JSONObject().put("tid", "$tid").put("title", title).put("url", "thread-$tid.htm")

    @Test
    fun forumDomParsesScriptResults() {
        // evaluateJavascript may hand back the object itself or a JSON string holding it.
        val raw = JSONObject().put("items", JSONArray().put(item(1).put("top", 1)).put(item(2, " ")).put("x"))
            .put("next", " forum-1-2.htm ").put("page", "1")
            .put("forums", JSONArray().put(JSONObject().put("fid", "1").put("name", "灌水").put("url", "forum-1.htm")).put(JSONObject().put("name", "无链接")))
            .toString()
        // Both forms must parse the same. The entry with a blank title, the bare string entry and
        // the forum without a url are all dropped, which leaves one pinned thread and one forum.
        // The next link loses its surrounding spaces.
        for (page in listOf(ForumDom.parseThreadList(raw), ForumDom.parseThreadList(JSONObject.quote(raw)))) {
            assertEquals(listOf("T1"), page.items.map { it.title })
            assertTrue(page.items[0].top)
            assertEquals("forum-1-2.htm", page.nextUrl)
            assertEquals(listOf("灌水"), page.forums.map { it.name })
        }
        // Input that is not JSON yields an empty page rather than an exception.
        assertEquals(0, ForumDom.parseThreadList("not json").items.size)

        // "null" is what evaluateJavascript hands back when the script returns nothing.
        assertNull(ForumDom.parseThreadDetail("null"))
        // A detail with an empty title and empty content is rejected even though it carries a
        // reply.
        assertNull(ForumDom.parseThreadDetail("""{"title":"","contentHtml":"","replies":[{"author":"a"}]}"""))
        val detail = ForumDom.parseThreadDetail(JSONObject().put("title", " Hi ").put("contentHtml", "<p>x</p>").put("next", "")
            .put("replies", JSONArray()
                .put(JSONObject().put("pid", "9").put("likes", 2).put("liked", true).put("likeAvailable", true).put("quote", JSONObject().put("avatar", "a.png")))
                .put(JSONObject().put("quote", JSONObject().put("author", "ann").put("text", "q")))).toString())!!
        assertEquals("Hi", detail.title)
        assertEquals("", detail.nextUrl)
        // Fields missing from the JSON come out as empty strings and false. The quote that holds
        // only an avatar comes out as null.
        assertEquals(ForumDom.ReplyItem("", "", "", "", "", null, false, "9", 2, true, true, false), detail.replies[0])
        assertEquals(ForumDom.ReplyQuote("ann", "", "q"), detail.replies[1].quote)

        // The name is trimmed, and the link with empty text is dropped.
        val profile = ForumDom.parseProfile("""{"uid":"5","name":" ann ","links":[{"text":"我的主题","url":"my-thread.htm"},{"text":"","url":"my-x.htm"}]}""")!!
        assertEquals("ann", profile.name)
        assertEquals(listOf(ForumDom.ProfileLink("我的主题", "my-thread.htm")), profile.links)
        assertNull(ForumDom.parseProfile(""))
    }

    @Test
    fun absoluteUrlResolvesAgainstThePage() {
        val page = "https://forum.example/thread-7.htm"
        // A blank reference gives an empty string, not the page URL.
        assertEquals("", ForumDom.absoluteUrl(page, " "))
        // An absolute http URL is kept as it is, even though the page itself is https.
        assertEquals("http://img.example/a.png", ForumDom.absoluteUrl(page, "http://img.example/a.png"))
        // A scheme-relative reference takes the page's scheme.
        assertEquals("https://cdn.example/a.png", ForumDom.absoluteUrl(page, "//cdn.example/a.png"))
        // A relative path replaces the last segment of the page path: thread-7.htm becomes
        // upload/a.png.
        assertEquals("https://forum.example/upload/a.png", ForumDom.absoluteUrl(page, "upload/a.png"))
        assertEquals("https://forum.example/my.htm", ForumDom.absoluteUrl("https://forum.example/", "my.htm"))
        // A root-relative path also resolves when the base URL has no trailing slash.
        assertEquals("https://forum.example/my.htm", ForumDom.absoluteUrl("https://forum.example", "/my.htm"))
    }

    @Test
    fun htmlSanitizeDropsInvisibleContent() {
        assertEquals("", HtmlRender.sanitize("  "))
        // Comments, style, link and noscript elements are removed along with their content, and
        // the outer whitespace is trimmed.
        assertEquals("<p>a</p><p>b</p>", HtmlRender.sanitize(" <!-- c --><p>a</p><style>p{}</style><link rel=x><p>b</p><noscript>n</noscript> "))
        // An unclosed script swallows everything after it, including the later paragraph.
        assertEquals("<p>a</p>", HtmlRender.sanitize("<p>a</p><script>var x; <p>lost</p>"))
    }

    @Test
    fun htmlRenderLaysOutAgainWhenImageArrives() {
        // A 300 by 600 PNG, tall enough that laying it out must change the TextView's height a
        // great deal.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(300, 600, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // Port 0 lets the system choose a free port, which is read back from local.address when
        // the URL is built.
        val local = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        local.createContext("/") { ex -> ex.sendResponseHeaders(200, png.size.toLong()); ex.responseBody.use { it.write(png) } }
        local.start()
        try {
            val url = "http://127.0.0.1:${local.address.port}/a.png"
            val tv = TextView(RuntimeEnvironment.getApplication()).apply { layoutParams = ViewGroup.LayoutParams(-1, -2) }
            // The view is remeasured on every call at an exact width of 1000 px with an unbounded
            // height, so the result reflects the current spans.
            val height = {
                tv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
                tv.measuredHeight
            }
            HtmlRender.bind(tv, "<img src='$url'>", "https://forum.example/")
            val before = height()
            // The bitmap is cached before its callback is posted, so wait for the layout itself.
            waitFor("layout with the image, from $before px") { height() > before + 200 }
        } finally {
            // Runs even when the wait fails, so the server does not outlive the test.
            local.stop(0)
        }
    }

    /**
     * Checks that ThreadCache keeps at most 30 items per list, evicts the least recently used
     * list, and restores the same state from its file.
     */
    @Test
    fun threadCacheTrimsAndPersists() {
        ThreadCache.init(RuntimeEnvironment.getApplication())
        ThreadCache.clear()
        val items = (1..40).map { ForumDom.ThreadItem("$it", "T$it", "thread-$it.htm", "", "", "", "", false) }
        val forum = ForumDom.ForumItem("1", "灌水", "forum-1.htm")
        ThreadCache.put("u-empty", emptyList(), listOf(forum))
        for (i in 0..9) ThreadCache.put("u$i", items, listOf(forum))
        ThreadCache.get("u0")                 // most recently used now
        // The eleventh list evicts u1, because u0 was touched after u1 was written. That leaves u0
        // and u2 to u10.
        ThreadCache.put("u10", items, emptyList())
        assertNull(ThreadCache.get("u-empty"))
        assertNull(ThreadCache.get("u1"))      // the least recently used list is dropped
        assertEquals(30, ThreadCache.get("u0")!!.items.size)

        // As after a restart: the memory is gone and the file is read back.
        val c = ThreadCache::class.java
        (c.getDeclaredField("io").apply { isAccessible = true }.get(null) as ExecutorService).submit {}.get()
        (c.getDeclaredField("memory").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // With memory cleared and loaded reset, the next get must read the file. The empty task
        // submitted to io above was awaited first, so that file writes queued before it have run.
        c.getDeclaredField("loaded").apply { isAccessible = true }.setBoolean(null, false)
        val back = ThreadCache.get("u0")!!
        assertEquals(items.take(30), back.items)
        assertEquals(listOf(forum), back.forums)
        assertNull(ThreadCache.get("u1"))
        // After the reload, u2 to u10 are all present, which together with u0 makes ten lists.
        assertEquals(9, (2..10).count { ThreadCache.get("u$it") != null })
    }

    /**
     * JUnit builds a new instance for each test method, so every test gets its own WebView,
     * fetcher and results list.
     */
    private val web = WebView(RuntimeEnvironment.getApplication())
    private val fetcher = PageFetcher(web)
    private val results = ArrayList<String>()
    /**
     * The script passed is "js:" plus the URL, so lastEvaluatedJavascript shows which fetch
     * reached the script stage. Each result is stored as the success value or as
     * "ExceptionName:message".
     */
    private fun fetch(url: String, timeoutMs: Long = 15_000) = fetcher.fetch(url, "js:$url", timeoutMs) { r ->
        results.add(r.getOrNull() ?: r.exceptionOrNull()!!.javaClass.simpleName + ":" + r.exceptionOrNull()!!.message)
    }
    /**
     * Advances the main Looper's clock, which runs delayed posts such as load timeouts.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun pageFetcherQueuesAndTimesOut() {
        // Only the first fetch starts loading; b waits in the queue behind a.
        fetch("a", timeoutMs = 2_000)
        fetch("b")
        assertEquals("a", shadowOf(web).lastLoadedUrl)
        // After 2 s, a's timeout fails it with the load-timeout message, and b is loaded next.
        idle(2_000)                                    // "a" never finishes loading
        assertEquals(listOf("RuntimeException:页面加载超时"), results)
        assertEquals("b", shadowOf(web).lastLoadedUrl)
        fetcher.onPageFinished()
        // The script runs only after a delay following onPageFinished, which 4 s of idling covers.
        idle(4_000)
        assertEquals("js:b", shadowOf(web).lastEvaluatedJavascript)
        fetcher.evaluateCurrent("x") { results.add(it.exceptionOrNull()!!.message!!) }   // refused while b owns the page
        // Answering b's script delivers the JSON text to b's callback as a success.
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("{\"ok\":1}")
        assertEquals(listOf("RuntimeException:页面加载超时", "页面正在加载", "{\"ok\":1}"), results)
    }

    @Test
    fun pageFetcherCancelFailsCurrentAndDropsQueue() {
        fetch("a")
        fetch("b")
        // Cancelling fails the current fetch a. Fetch b is dropped from the queue: even after 20
        // s, longer than its 15 s timeout, it records no result.
        fetcher.cancel()
        idle(20_000)
        assertEquals(listOf("CancelledException:cancelled"), results)
        // The fetcher takes new work after a cancel, and c loads at once.
        fetch("c")
        assertEquals("c", shadowOf(web).lastLoadedUrl)
        fetcher.onPageFinished()
        idle(4_000)
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("1")
        assertEquals(listOf("CancelledException:cancelled", "1"), results)
    }
}
