/*
 * Drives MainActivity's native screens end to end under Robolectric, with the test playing the
 * forum page. page() finishes the WebView load that PageFetcher started, idles past the delay
 * before the script runs, and answers that script with JSON. answer() replies to any later script
 * on the same page. The JSON builders produce thread lists, replies and thread details in the
 * shape the screens parse. v() looks views up only in the topmost screen of nativeContainer, so
 * lookups follow the native back stack. ThreadCache is reset before each test, so a cached list
 * can come only from the test that wrote it.
 */
package com.renribex

import android.os.Looper
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.util.concurrent.ExecutorService

/** The native screens run from MainActivity; the test plays the forum page's part by answering its scripts. */
@RunWith(RobolectricTestRunner::class)
class MainActivityNativeTest {

    /**
     * Set by launch(); every helper reads it, so each test must launch first.
     */
    private lateinit var act: MainActivity

    /**
     * ThreadCache is process-wide static state, so without this reset, lists would carry over
     * between tests in the same JVM.
     */
    @Before
    fun clearCache() {
        ThreadCache.clear()
        ThreadCache::class.java.getDeclaredField("file").apply { isAccessible = true }.set(null, null)   // as in a new process
    }

    /**
     * The mode is saved before the activity is built, so the activity starts in that mode.
     */
    private fun launch(native: Boolean = true): MainActivity {
        AppSettings.setUiMode(RuntimeEnvironment.getApplication(), if (native) AppSettings.MODE_NATIVE else AppSettings.MODE_WEB)
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return act
    }

    /**
     * The default of 1 ms runs only what is already due, such as UI updates posted by a callback.
     */
    private fun idle(ms: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Plays the page: finishes the load PageFetcher started, answers its script with [json]; returns the URL. */
    private fun page(json: String): String {
        val wv = shadowOf(act.webView)
        val url = wv.lastLoadedUrl
        wv.webViewClient.onPageFinished(act.webView, url)
        // 4000 ms covers the wait between page finish and the script run, as in the PageFetcher
        // tests.
        idle(4000)
        answer(json)
        return url
    }

    /** Answers the last script run in the current page. */
    private fun answer(json: String) {
        shadowOf(act.webView).lastEvaluatedJavascriptCallback.onReceiveValue(json)
        idle()
    }

    /**
     * Each thread has a relative avatar, and there is one forum with fid 2. The default empty next
     * means no further page.
     */
    private fun list(vararg tids: Int, next: String = "") = JSONObject()
        .put("items", JSONArray(tids.map { JSONObject().put("tid", "$it").put("title", "T$it").put("url", "thread-$it.htm").put("avatar", "a/$it.png") }))
        .put("next", next).put("page", 1)
        .put("forums", JSONArray().put(JSONObject().put("fid", "2").put("name", "灌水").put("url", "forum-2.htm")))
        .toString()

    /**
     * The floor equals the pid, and only pid 1 is marked as the original poster. With a null
     * quote, org.json's put removes the key, so the reply has no quote.
     */
    private fun reply(pid: Int, likes: Int, canLike: Boolean = true, quote: JSONObject? = null) = JSONObject()
        .put("author", "u$pid").put("floor", "$pid").put("contentHtml", "<p>r$pid</p>").put("pid", "$pid")
        .put("likes", likes).put("likeAvailable", true).put("canLike", canLike).put("isOp", pid == 1).put("quote", quote)

    private val thread = JSONObject().put("title", "Hello").put("author", "ann").put("dateText", "1天前")
        .put("contentHtml", "<p>body<img src=\"i/1.png\"></p><style>p{color:red}</style>")
        .put("editAuthor", "bob").put("editDateText", "2小时前").put("editReason", "typo")
        .put("replies", JSONArray().put(reply(1, 3)).put(reply(2, 0, quote = JSONObject().put("author", "ann").put("text", "body"))))
        .put("next", "thread-7-2.htm").toString()

    /** A view of the native screen on top. */
    private fun <T : View> v(id: Int): T = act.findViewById<ViewGroup>(R.id.nativeContainer).let { c ->
        c.getChildAt(c.childCount - 1).findViewById(id)
    }

    private fun text(id: Int) = v<TextView>(id).text.toString()
    private fun rv() = v<RecyclerView>(R.id.rvThreads)

    /**
     * Opens home with the single thread 7, taps it and answers with the detail. The home list view
     * is returned so later steps can check that it is shown again.
     */
    private fun openThread(): RecyclerView {
        launch()
        page(list(7))
        val rv = rv()
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("https://forum.example/thread-7.htm", page(thread))
        return rv
    }

    @Test
    fun webModeTabsLoadPagesAndBackGoesBackInWebView() {
        launch(native = false)
        act.findViewById<View>(R.id.tabMy).performClick()
        assertEquals("https://forum.example/my.htm", shadowOf(act.webView).lastLoadedUrl)
        act.findViewById<View>(R.id.tabPost).performClick()
        assertEquals("https://forum.example/thread-create.htm", shadowOf(act.webView).lastLoadedUrl)
        assertEquals("post", act.currentTab)
        // Progress and title come from the WebView's chrome client, not from the native screens.
        shadowOf(act.webView).webChromeClient!!.onProgressChanged(act.webView, 40)
        assertEquals(40, act.findViewById<android.widget.ProgressBar>(R.id.progressBar).progress)
        shadowOf(act.webView).webChromeClient!!.onReceivedTitle(act.webView, "发帖")
        assertEquals("发帖", act.tvTitle.text.toString())
        // While the WebView can go back, Back goes back in the WebView instead of closing the
        // activity.
        shadowOf(act.webView).setCanGoBack(true)
        act.onBackPressed()
        assertEquals(1, shadowOf(act.webView).goBackInvocations)
    }

    @Test
    fun homeListPagesWithChipsAndOpensThread() {
        launch()
        // Native home loads the forum root. A next link on the first page allows loading more.
        assertEquals("https://forum.example/", page(list(*(1..20).toList().toIntArray(), next = "index-2.htm")))
        val rv = rv()
        assertEquals(20, rv.adapter!!.itemCount)
        // The avatar tag holds a/1.png resolved against the page, an absolute URL.
        assertEquals("https://forum.example/a/1.png", rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivThreadAvatar).tag)
        // The all-threads chip comes first, then one chip for each forum in the page.
        assertEquals(listOf("全部", "灌水"), v<LinearLayout>(R.id.llForums).let { c -> (0 until c.childCount).map { (c.getChildAt(it) as TextView).text.toString() } })
        rv.scrollBy(0, 100_000)
        assertEquals("https://forum.example/index-2.htm", page(list(21, 22)))
        assertEquals(22, rv.adapter!!.itemCount)
        assertEquals(act.getString(R.string.native_list_count, 22), text(R.id.tvListCount))
        // Idling after the scroll lets the RecyclerView bind position 0 again, so it has a view
        // holder to click.
        rv.scrollToPosition(0); idle()
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("https://forum.example/thread-1.htm", shadowOf(act.webView).lastLoadedUrl)
        // The title is set from the list entry before the thread's own page answers.
        assertEquals("T1", act.tvTitle.text.toString())
    }

    @Test
    fun homeListShownFromCacheThenRefreshedAndForumChipSwitches() {
        launch()
        page(list(1, 2))
        (ThreadCache::class.java.getDeclaredField("io").apply { isAccessible = true }.get(null) as ExecutorService).submit {}.get()
        // The list is written to thread_list_cache.json in filesDir. The io task above was awaited
        // so the write has happened.
        assertTrue(File(act.filesDir, "thread_list_cache.json").readText().contains("T2"))
        // The second launch keeps the cache, because @Before runs only once per test.
        launch()
        assertEquals(2, rv().adapter!!.itemCount)   // from the cache, before the page answers
        assertEquals(2, v<LinearLayout>(R.id.llForums).childCount)
        page(list(3, 4, 5))
        // The fresh page replaces the cached list rather than appending to it: 3 threads, not 5.
        assertEquals(3, rv().adapter!!.itemCount)
        // Chip 1 is the forum chip. It sets the title, empties the list until the forum page
        // answers, and then loads that forum's URL.
        v<LinearLayout>(R.id.llForums).getChildAt(1).performClick()
        assertEquals("灌水", act.tvTitle.text.toString())
        assertEquals(0, rv().adapter!!.itemCount)
        assertEquals("https://forum.example/forum-2.htm", page(list(9)))
        assertEquals(1, rv().adapter!!.itemCount)
    }

    @Test
    fun homeListEmptyAndFailedStatesRetry() {
        launch()
        // The load finishes but the script is never answered, so after 15 s the fetch times out.
        // The empty state then shows the failure reason.
        shadowOf(act.webView).webViewClient.onPageFinished(act.webView, "https://forum.example/")
        idle(15_000)
        assertEquals(View.VISIBLE, v<View>(R.id.llThreadEmpty).visibility)
        assertEquals(act.getString(R.string.native_load_failed, "页面加载超时"), text(R.id.tvThreadEmpty))
        v<View>(R.id.btnThreadRetry).performClick()
        // An answer with no threads shows the empty message instead of the failure.
        page(list())
        assertEquals(act.getString(R.string.native_empty_threads), text(R.id.tvThreadEmpty))
        v<View>(R.id.btnThreadRetry).performClick()
        page(list(1))
        assertEquals(View.GONE, v<View>(R.id.llThreadEmpty).visibility)
        assertEquals(1, rv().adapter!!.itemCount)
        // A failed pull to refresh keeps the list and offers a retry in the status bar.
        SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .let { (it.get(v(R.id.swipeThreads)) as SwipeRefreshLayout.OnRefreshListener).onRefresh() }
        // The refresh listener was called directly above, because SwipeRefreshLayout exposes no
        // public way to fire it. Idling 15 s lets that refresh time out while the one-thread list
        // stays.
        idle(15_000)
        assertEquals(act.getString(R.string.native_cache_failed), text(R.id.tvListStatus))
        // Tapping the status bar retries. Once the retry succeeds, the status bar is hidden and
        // the new list is shown.
        v<View>(R.id.llListStatus).performClick()
        page(list(1, 2))
        assertEquals(View.GONE, v<View>(R.id.llListStatus).visibility)
        assertEquals(2, rv().adapter!!.itemCount)
    }

    @Test
    fun threadShowsDetailRepliesEditNoteAndMoreReplies() {
        openThread()
        assertEquals("Hello", act.tvTitle.text.toString())
        assertEquals("ann", text(R.id.tvThreadAuthor))
        // The image becomes the object replacement character, and nothing of the style block
        // appears.
        assertEquals("body\uFFFC", text(R.id.tvThreadContent))
        // The image span keeps the source as written in the HTML, still relative.
        assertEquals("i/1.png", (v<TextView>(R.id.tvThreadContent).text as Spanned).getSpans(0, 5, ImageSpan::class.java).single().source)
        assertEquals("最后于 2小时前，被 bob 编辑", text(R.id.tvEditMeta))
        assertEquals("原因：typo", text(R.id.tvEditReason))
        val replies = v<LinearLayout>(R.id.llReplies)
        assertEquals(2, replies.childCount)
        // Reply 1 is marked as the original poster, so its badge is visible.
        assertEquals(View.VISIBLE, replies.getChildAt(0).findViewById<View>(R.id.tvReplyOp).visibility)
        assertEquals("2楼", replies.getChildAt(1).findViewById<TextView>(R.id.tvReplyFloor).text.toString())
        assertEquals("body", replies.getChildAt(1).findViewById<TextView>(R.id.tvQuoteContent).text.toString())
        assertEquals(act.getString(R.string.native_replies_count, 2), text(R.id.tvReplyHeader))
        // The more-replies button loads the next link. With next now empty, the button hides, and
        // the new reply is appended to make 3.
        v<View>(R.id.btnRepliesNext).performClick()
        val more = JSONObject(thread).put("replies", JSONArray().put(reply(3, 0))).put("next", "").toString()
        assertEquals("https://forum.example/thread-7-2.htm", page(more))
        assertEquals(3, replies.childCount)
        assertEquals(View.GONE, v<View>(R.id.btnRepliesNext).visibility)
        assertEquals(act.getString(R.string.native_replies_count, 3), text(R.id.tvReplyHeader))
        // Opening the original hands the thread to the WebView and offers a button to return to
        // native.
        v<View>(R.id.btnOpenOrigin).performClick()
        assertEquals("https://forum.example/thread-7.htm", shadowOf(act.webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.btnExitWeb).visibility)
    }

    @Test
    fun replyLikeSucceedsFailsAndNeedsLogin() {
        openThread()
        val like = v<LinearLayout>(R.id.llReplies).getChildAt(0).findViewById<TextView>(R.id.tvReplyLike)
        // The like text shows the count from the reply JSON, 3.
        assertEquals(act.getString(R.string.native_like_count, 3), like.text.toString())
        // The like runs a script that posts to the like-create URL. An answer of "true" means the
        // request was started, and its result is then polled.
        like.performClick()
        assertTrue(shadowOf(act.webView).lastEvaluatedJavascript.contains("post-post_like-create.htm"))
        answer("true")
        answer("\"\"")   // no result stored yet: polled again
        idle(200)
        // The result arrives as a quoted JSON string. Code 0 with count 4 marks the reply as liked
        // with 4 likes.
        answer(JSONObject.quote("""{"code":0,"count":4,"message":""}"""))
        assertEquals(act.getString(R.string.native_liked_count, 4), like.text.toString())
        // A liked reply posts to the delete URL instead.
        like.performClick()
        assertTrue(shadowOf(act.webView).lastEvaluatedJavascript.contains("post-post_like-delete.htm"))
        answer("true")
        // A failing code shows the server's message as a toast. The count stays at 4 and the
        // button is usable again.
        answer(JSONObject.quote("""{"code":-1,"count":null,"message":"too fast"}"""))
        assertEquals("too fast", ShadowToast.getTextOfLatestToast())
        assertEquals(act.getString(R.string.native_liked_count, 4), like.text.toString())
        assertTrue(like.isEnabled)
        like.performClick()
        answer("false")  // the page has no jQuery.xpost
        assertEquals(act.getString(R.string.native_like_failed), ShadowToast.getTextOfLatestToast())
        like.performClick()
        answer("true")
        // Sixty empty answers, 150 ms apart, keep the poll going, and the button stays disabled
        // throughout.
        repeat(60) { answer("\"\""); idle(150) }
        assertFalse(like.isEnabled)
        answer("\"\"")   // the poll gives up after 60 retries
        assertTrue(like.isEnabled)

        // A reply shown to a visitor (no add/del class) asks for a login.
        v<View>(R.id.btnRepliesNext).performClick()
        // A page with one more reply appends it as child 2. Its canLike flag is false.
        page(JSONObject(thread).put("replies", JSONArray().put(reply(5, 1, canLike = false))).toString())
        v<LinearLayout>(R.id.llReplies).getChildAt(2).findViewById<View>(R.id.tvReplyLike).performClick()
        assertEquals(act.getString(R.string.native_like_login), ShadowToast.getTextOfLatestToast())
    }

    private fun profile(uid: String, links: JSONArray = JSONArray()) =
        JSONObject().put("uid", uid).put("name", "ann").put("avatar", "a/1.png").put("links", links).toString()

    @Test
    fun profileLoggedInOpensLinksAndLoggedOutOffersLogin() {
        launch()
        page(list(1))
        act.findViewById<View>(R.id.tabMy).performClick()
        // A uid of "5" counts as logged in, so the name, the uid and both links are shown.
        assertEquals("https://forum.example/my.htm", page(profile("5", JSONArray()
            .put(JSONObject().put("text", "我的主题").put("url", "my-thread.htm"))
            .put(JSONObject().put("text", "我的通知").put("url", "my-notice.htm")))))
        assertEquals("ann", text(R.id.tvProfileName))
        assertEquals(act.getString(R.string.native_uid, "5"), text(R.id.tvProfileUid))
        val links = v<LinearLayout>(R.id.llProfileLinks)
        assertEquals(2, links.childCount)
        // My-thread is opened as a native list titled with the link text.
        links.getChildAt(0).performClick()
        assertEquals("我的主题", act.tvTitle.text.toString())
        assertEquals("https://forum.example/my-thread.htm", page(list(3)))
        assertEquals(1, rv().adapter!!.itemCount)
        // Back returns to the profile. The notice link is not shown natively, so it opens in the
        // WebView with the exit button.
        act.onBackPressed()
        links.getChildAt(1).performClick()
        assertEquals("https://forum.example/my-notice.htm", shadowOf(act.webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.btnExitWeb).visibility)

        // Leaving the web page reloads the profile. A uid of "0" counts as logged out, so the
        // links hide and the name shows the not-logged-in text.
        act.findViewById<View>(R.id.btnExitWeb).performClick()
        page(profile("0"))
        assertEquals(act.getString(R.string.native_not_logged_in), text(R.id.tvProfileName))
        assertEquals(View.GONE, v<View>(R.id.llProfileLinks).visibility)
        v<View>(R.id.btnProfileLogin).performClick()
        assertEquals("https://forum.example/user-login.htm", shadowOf(act.webView).lastLoadedUrl)
    }

    @Test
    fun backWalksNativeStackAndWebPageReturnsToNative() {
        val rv = openThread()
        // In native mode, a web tab hides the native container and shows the page in the WebView.
        act.findViewById<View>(R.id.tabPost).performClick()
        assertEquals("https://forum.example/thread-create.htm", shadowOf(act.webView).lastLoadedUrl)
        assertEquals(View.GONE, act.findViewById<View>(R.id.nativeContainer).visibility)
        // Back from the web page restores the native stack on the home tab. The thread on top is
        // loaded again, so it needs a fresh answer.
        act.onBackPressed()
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.nativeContainer).visibility)
        assertEquals(View.GONE, act.findViewById<View>(R.id.btnExitWeb).visibility)
        assertEquals("home", act.currentTab)
        assertEquals("https://forum.example/thread-7.htm", page(thread))   // the thread is reloaded
        assertEquals("Hello", act.tvTitle.text.toString())
        // Back pops the thread to show the home list, then Back at the root finishes the activity.
        act.onBackPressed()
        assertTrue(rv.isShown)
        assertEquals("首页", act.tvTitle.text.toString())
        act.onBackPressed()
        assertTrue(act.isFinishing)
    }

    @Test
    fun modeSwitchFromProfileIsPersisted() {
        launch()
        act.findViewById<View>(R.id.tabMy).performClick()
        // The mode button on the profile switches to web mode and loads the forum root. It saves
        // the choice, so a newly built activity also starts in web mode.
        v<View>(R.id.btnProfileMode).performClick()
        assertFalse(act.isNativeMode)
        assertEquals("https://forum.example/", shadowOf(act.webView).lastLoadedUrl)
        assertEquals(View.GONE, act.findViewById<View>(R.id.nativeContainer).visibility)
        assertFalse(AppSettings.isNative(act))
        assertFalse(Robolectric.buildActivity(MainActivity::class.java).setup().get().isNativeMode)
    }
}
