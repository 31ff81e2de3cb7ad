/*
 * Robolectric tests of the mini-app page screen. open() starts MiniAppWebViewActivity with string
 * extras, and the tests read the WebView's shadow to see which page was loaded and which chrome
 * client answers JavaScript dialogs. A remote page is fetched from the server that TestStub.server
 * starts and routes the JVM proxies to, so setUp touches that server first. Fetches are awaited
 * with waitFor, which idles the main looper until a condition holds.
 */
package com.renribex

import android.content.Intent
import android.view.View
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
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

@RunWith(RobolectricTestRunner::class)
class MiniAppWebViewTest {

    @Before
    fun setUp() {
        // Reading the lazy property starts the server and sets the proxy properties once per JVM,
        // and later reads reuse that server.
        TestStub.server
    }

    private fun open(vararg extras: Pair<String, String>): MiniAppWebViewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), MiniAppWebViewActivity::class.java)
        // Each pair becomes a string extra, and a repeated key keeps its last value.
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        // setup() drives create, start, resume and visible, so the views exist and the page has
        // been requested before the test reads them.
        return Robolectric.buildActivity(MiniAppWebViewActivity::class.java, intent).setup().get()
    }

    @Test
    fun pageShowsLocalCodeOrFetchesByPublishCode() {
        val local = open("title" to "Local", "local_code" to "<p>local</p>")
        val webView = local.findViewById<WebView>(R.id.webView)
        assertTrue(webView.isShown)
        assertEquals("Local", local.findViewById<TextView>(R.id.tvTitle).text.toString())
        // lastLoadDataWithBaseURL records the last loadDataWithBaseURL call, so local code is
        // expected to be loaded as data under the base URL, not by URL.
        val loaded = shadowOf(webView).lastLoadDataWithBaseURL
        assertEquals("http://miniapp.example/", loaded.baseUrl)
        assertEquals("<p>local</p>", loaded.data)

        val code = publishApp("Remote", "<p>remote</p>")
        val remote = open("title" to "Remote", "publish_code" to code).findViewById<WebView>(R.id.webView)
        // The remote page arrives asynchronously, so the shadow's record stays null until the
        // looper has run the fetched result.
        waitFor("fetched page") { shadowOf(remote).lastLoadDataWithBaseURL != null }
        assertEquals("<p>remote</p>", shadowOf(remote).lastLoadDataWithBaseURL.data)

        val missing = open("publish_code" to "NOCODE")
        // For a code the server does not know, the activity is expected to finish and to show the
        // server's message after a fixed prefix in a toast.
        waitFor("closed") { missing.isFinishing }
        assertEquals("加载失败: unknown publish code", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun alertConfirmPromptGoThroughGlassDialog() {
        val webView = open("local_code" to "<p>x</p>").findViewById<WebView>(R.id.webView)
        val chrome = shadowOf(webView).webChromeClient
        val url = "http://miniapp.example/"

        // The empty receiver lambda builds a bare JsResult, whose result then tells whether
        // confirm() or cancel() was called.
        val alert = JsResult {}
        // Returning true tells the WebView that the client shows its own dialog instead of the
        // default one.
        assertTrue(chrome.onJsAlert(webView, url, "hello", alert))
        assertEquals("hello", dialog().text(R.id.gdMessage))
        // An alert has a single answer, so the negative button is expected to be hidden.
        assertEquals(View.GONE, dialog().findViewById<View>(R.id.gdBtnNegative).visibility)
        dialog().click(R.id.gdBtnPositive)
        assertTrue(alert.result)

        val confirm = JsResult {}
        assertTrue(chrome.onJsConfirm(webView, url, "sure?", confirm))
        dialog().click(R.id.gdBtnNegative)
        assertFalse(confirm.result)

        val prompt = JsPromptResult {}
        assertTrue(chrome.onJsPrompt(webView, url, "name?", "def", prompt))
        val input = dialog().findViewById<EditText>(R.id.gdInput)
        // The prompt's default value is expected to prefill the input field.
        assertEquals("def", input.text.toString())
        input.setText("Ann")
        dialog().click(R.id.gdBtnPositive)
        assertTrue(prompt.result)
        // The text typed after opening, not the default, is expected to come back as stringResult.
        assertEquals("Ann", prompt.stringResult)
    }
}
