/*
 * Robolectric tests that drive the account switcher in native mode through its real dialogs,
 * answering each detection script by hand through the shadow WebView's last evaluate callback.
 * Setup saves native mode, opens the profile's account button and reports a logged-out page. The
 * helpers act on the latest dialog and idle the main looper briefly after each click, so each step
 * sees whatever dialog the previous click opened.
 */
package com.renribex

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The account switcher opened from the native profile, with DETECT_JS answered by the test. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {

    private lateinit var act: MainActivity
    private val url = "https://forum.example/"
    private val cookies = CookieManager.getInstance()

    @Before
    fun openSwitcher() {
        // The mode is stored before the activity is built because onCreate reads it when choosing
        // the starting mode.
        AppSettings.setUiMode(RuntimeEnvironment.getApplication(), AppSettings.MODE_NATIVE)
        act = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Reaches the switcher through the native profile tab, as a user would.
        act.findViewById<View>(R.id.tabMy).performClick()
        act.findViewById<View>(R.id.btnProfileAccount).performClick()
        idle()
        // Uid 0 with an empty name is the not-logged-in answer, as the first test's hint assertion
        // shows.
        detect(0, "")
    }

    /**
     * Ten milliseconds of looper time runs posted work such as showing the switcher and swapping
     * dialogs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()
    private fun click(id: Int) { dialog().findViewById<View>(id).performClick(); idle() }
    private fun rows() = dialog().findViewById<LinearLayout>(R.id.llAccountList).let { l -> (0 until l.childCount).map { l.getChildAt(it) } }
    private fun names() = rows().map { it.findViewById<TextView>(R.id.tvAccountName).text.toString() }

    /** Answers the page's DETECT_JS, which returns JSON.stringify({uid, name}). */
    private fun detect(uid: Int, name: String) {
        // The script's result is a JSON string, so the object text is quoted once more, in the
        // form evaluateJavascript delivers it.
        shadowOf(act.webView).lastEvaluatedJavascriptCallback.onReceiveValue(JSONObject.quote(JSONObject().put("uid", uid).put("name", name).toString()))
        idle()
    }

    /**
     * Detection is answered twice, once when saving checks the page and again after the confirm. A
     * null typed name keeps the detected one, so bob is saved as bob.
     */
    private fun save(cookie: String, uid: Int, name: String, typed: String?) {
        cookies.setCookie(url, cookie)
        click(R.id.btnSaveAccount)
        detect(uid, name)
        if (typed != null) dialog().findViewById<EditText>(R.id.gdInput).setText(typed)
        click(R.id.gdBtnPositive)
        detect(uid, name)
    }

    @Test
    fun saveSwitchRenameDeleteAndNewLogin() {
        assertEquals(act.getString(R.string.account_not_logged_in_hint), dialog().findViewById<TextView>(R.id.tvAccountCurrent).text.toString())
        save("token=a1", 5, "ann", "Ann main")
        assertEquals(act.getString(R.string.account_saved, "Ann main"), ShadowToast.getTextOfLatestToast())
        cookies.removeAllCookies(null)
        save("token=b2", 6, "bob", null)
        assertEquals(act.getString(R.string.account_logged_in, "bob"), dialog().findViewById<TextView>(R.id.tvAccountCurrent).text.toString())
        // The newest saved account is listed first.
        assertEquals(listOf("bob", "Ann main"), names())

        // Switch: the saved cookies come back and the native home is reloaded.
        rows()[1].performClick(); idle()
        click(R.id.gdBtnPositive)
        assertEquals("token=a1", cookies.getCookie(url))
        assertEquals(act.getString(R.string.account_switched, "Ann main"), ShadowToast.getTextOfLatestToast())
        assertEquals(AccountStore.all(act).first { it.name == "Ann main" }.id, AccountStore.activeId(act))
        assertEquals(url, shadowOf(act.webView).lastLoadedUrl)
        assertEquals("home", act.currentTab)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.rvThreads).visibility)

        // Rename and delete through the row menu.
        act.showAccountSwitcher(); detect(5, "ann")
        rows()[0].performLongClick(); idle()
        // Menu item 0 renames the account; item 1, used below, deletes it.
        dialog().findViewById<LinearLayout>(R.id.glContent).getChildAt(0).performClick(); idle()
        dialog().findViewById<EditText>(R.id.gdInput).setText("Ann")
        click(R.id.gdBtnPositive)
        detect(5, "ann")
        assertEquals(listOf("Ann", "bob"), names())
        rows()[1].performLongClick(); idle()
        dialog().findViewById<LinearLayout>(R.id.glContent).getChildAt(1).performClick(); idle()
        click(R.id.gdBtnPositive)
        detect(5, "ann")
        assertEquals(listOf("Ann"), names())
        assertEquals(act.getString(R.string.account_deleted, "bob"), ShadowToast.getTextOfLatestToast())

        // New login: cookies cleared, no active account, login page over the native screens.
        click(R.id.btnNewAccount)
        click(R.id.gdBtnPositive)
        // A new login leaves no cookie for the forum and no active account.
        assertNull(cookies.getCookie(url))
        assertNull(AccountStore.activeId(act))
        assertEquals(url + "user-login.htm", shadowOf(act.webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.btnExitWeb).visibility)
    }

    @Test
    fun saveIsRefusedWithoutCookiesOrLogin() {
        // With no cookie at all, saving is refused before any detection runs.
        click(R.id.btnSaveAccount)
        assertEquals(act.getString(R.string.account_no_cookie), ShadowToast.getTextOfLatestToast())
        act.showAccountSwitcher(); detect(0, "")
        cookies.setCookie(url, "guest=1")
        click(R.id.btnSaveAccount)
        detect(0, "")
        // A cookie without a logged-in uid asks for confirmation instead, and declining saves
        // nothing.
        assertEquals(act.getString(R.string.account_not_logged_in_title), dialog().findViewById<TextView>(R.id.gdTitle).text.toString())
        click(R.id.gdBtnNegative)
        assertEquals(emptyList<String>(), names())
        assertEquals(View.VISIBLE, dialog().findViewById<View>(R.id.tvAccountEmpty).visibility)
    }
}
