/*
 * Tests of MiniAppActivity and MiniAppApi, plus internal helpers that other tests in the package
 * can use. Calls made directly to MiniAppApi run in the test thread and return a response with
 * code, rawJson, dataObject or dataArray. Work started from the screen finishes later, so the
 * tests waitFor its visible effects: status text, toasts, dialog titles or fields in
 * LocalMiniAppStorage. Every registration uses a fresh name from uniqueName(), so tests do not
 * clash over server state. The local storages are cleared before each test.
 */
package com.renribex

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The most recently shown dialog. Tests call this again after every step that opens a new one.
 */
internal fun dialog(): Dialog = ShadowDialog.getLatestDialog()
/**
 * performClick returns true only when a click listener ran, so the assert catches buttons with no
 * handler.
 */
internal fun Dialog.click(id: Int) = assertTrue(findViewById<View>(id).performClick())
internal fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
internal fun uniqueName() = "u" + System.nanoTime().toString().takeLast(9)

/** Registers a fresh publisher (left logged in) and publishes [html] by upload; returns the publish code. */
internal fun publishApp(name: String, html: String): String {
    val app = RuntimeEnvironment.getApplication()
    val r = MiniAppApi.register(uniqueName(), "secret1")
    MiniAppApi.saveAuth(app, r.token, r.username)
    // The publish code is read from the raw response JSON.
    return MiniAppApi.uploadAndPublish("", name, html).rawJson!!.getString("publish_code")
}

@RunWith(RobolectricTestRunner::class)
class MiniAppTest {

    @Before
    fun setUp() {
        // Read only so that TestStub is set up before the first API call.
        TestStub.server
        // The storages keep their lists across tests in this JVM; each test starts from empty prefs.
        LocalMiniAppStorage.clearCache()
        LocalImportedAppsStorage.clearCache()
    }

    /**
     * A newly built activity reads the saved login state each time it is opened.
     */
    private fun open() = Robolectric.buildActivity(MiniAppActivity::class.java).setup().get()
    private fun MiniAppActivity.view(id: Int) = findViewById<View>(id)
    private fun MiniAppActivity.status() = findViewById<TextView>(R.id.tvLoginStatus).text.toString()
    private fun MiniAppActivity.click(id: Int) = assertTrue(view(id).performClick())
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * The RecyclerView is measured and laid out at 1080 by 4000 px so that it creates child views.
     * Only rows that fit in that height are returned.
     */
    private fun MiniAppActivity.rows(): List<View> {
        val rv = findViewById<RecyclerView>(R.id.rvMiniAppList)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }
    private fun View.label(id: Int) = findViewById<TextView>(id).text.toString()
    private fun MiniAppActivity.names() = rows().map { it.label(R.id.tvMiniAppName) }

    /** Long-presses the only row and picks [index] of the manage list (edit, publish, detail, delete). */
    private fun MiniAppActivity.manage(index: Int) {
        assertTrue(rows().single().performLongClick())
        // The manage entries are the children of glContent, in the order given above.
        assertTrue(dialog().findViewById<LinearLayout>(R.id.glContent).getChildAt(index).performClick())
    }

    private fun Dialog.fillAuth(user: String, password: String, confirm: String? = null) {
        findViewById<EditText>(R.id.etAuthUsername).setText(user)
        findViewById<EditText>(R.id.etAuthPassword).setText(password)
        confirm?.let { findViewById<EditText>(R.id.etAuthConfirm).setText(it) }
    }

    @Test
    fun btnMiniAppShowsDisclaimerUntilAccepted() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val entry = main.findViewById<View>(R.id.btnMiniApp)
        entry.performClick()
        val declined = dialog()
        assertEquals(main.getString(R.string.miniapp_disclaimer_title), declined.text(R.id.gdTitle))
        // Declining the disclaimer starts nothing, and the next tap shows a new disclaimer dialog.
        declined.click(R.id.gdBtnNegative)
        assertNull(shadowOf(main).nextStartedActivity)

        entry.performClick()
        val agreed = dialog()
        assertNotSame(declined, agreed)
        agreed.click(R.id.gdBtnPositive)
        assertEquals(MiniAppActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // After acceptance, no new dialog is shown and the tap starts MiniAppActivity directly.
        entry.performClick()
        assertSame(agreed, dialog())
        assertEquals(MiniAppActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun startsLoggedOutThenRegisterLogoutLogin() {
        val name = uniqueName()
        var a = open()
        assertTrue(a.view(R.id.rvMiniAppList).isShown && a.view(R.id.importCard).isShown)
        assertEquals("未登录", a.status())
        // Creating a project needs a login, so the button is hidden.
        assertEquals(View.GONE, a.view(R.id.btnCreate).visibility)

        a.click(R.id.btnRegister)
        val register = dialog()
        // "ab" is too short. Each validation error leaves the dialog open, so the same fields are
        // filled again.
        register.fillAuth("ab", "secret1", "secret1")
        register.click(R.id.gcBtnPositive)
        assertEquals("用户名需为 3-20 个字符", toast())
        register.fillAuth(name, "secret1", "secret2")
        register.click(R.id.gcBtnPositive)
        assertEquals("两次密码不一致", toast())
        assertTrue(register.isShowing)
        register.fillAuth(name, "secret1", "secret1")
        register.click(R.id.gcBtnPositive)
        waitFor("registered") { a.status() == "已登录: $name" }
        assertFalse(register.isShowing)
        assertEquals(View.GONE, a.view(R.id.btnRegister).visibility)
        assertEquals(View.VISIBLE, a.view(R.id.btnCreate).visibility)

        // No screen logs out: the API call forgets the token here and at the server.
        val token = MiniAppApi.getToken()!!
        // Logging out is only checked through the freshly opened screen, which must show the
        // logged-out status.
        MiniAppApi.logout(a)
        a = open()
        assertEquals("未登录", a.status())
        MiniAppApi.logout(a)

        a.click(R.id.btnRegister)
        dialog().fillAuth(name, "secret1", "secret1")
        dialog().click(R.id.gcBtnPositive)
        // Registering a taken name fails with the server's message shown as a toast.
        waitFor("name taken") { toast() == "username already taken" }
        a.click(R.id.btnLogin)
        val login = dialog()
        login.fillAuth(name, "wrong-pass")
        login.click(R.id.gcBtnPositive)
        waitFor("refused") { toast() == "wrong username or password" }
        a.click(R.id.btnLogin)
        dialog().fillAuth(name, "secret1")
        dialog().click(R.id.gcBtnPositive)
        waitFor("logged in") { a.status() == "已登录: $name" }
        assertEquals(View.VISIBLE, a.view(R.id.btnSquare).visibility)
    }

    @Test
    fun createEditPublishDetailUnpublishDelete() {
        val app = RuntimeEnvironment.getApplication()
        val r = MiniAppApi.register(uniqueName(), "secret1")
        MiniAppApi.saveAuth(app, r.token, r.username)
        val a = open()

        a.click(R.id.btnCreate)
        dialog().findViewById<EditText>(R.id.gdInput).setText("Demo")
        dialog().click(R.id.gdBtnPositive)
        // The editor opens on the new project's template.
        val form = dialog().findViewById<LinearLayout>(R.id.gcContentHost).getChildAt(0) as LinearLayout
        val etName = form.getChildAt(1) as EditText
        val etCode = (form.getChildAt(3) as ScrollView).getChildAt(0) as EditText
        assertEquals("Demo", etName.text.toString())
        assertTrue(etCode.text.contains("<h1>Demo</h1>"))
        etName.setText("Demo 2")
        etCode.setText("<p>v2</p>")
        dialog().click(R.id.gcBtnPositive)
        // Saving the editor renames the project, and the list shows the new name.
        assertEquals(listOf("Demo 2"), a.names())
        val id = LocalMiniAppStorage.listAll().single().getString("id")

        // For an unpublished project, entry 1 publishes it. The first publish shows the code, and
        // its positive button copies the code to the clipboard.
        a.manage(1)
        dialog().click(R.id.gdBtnPositive)
        waitFor("published") { dialog().text(R.id.gdTitle) == "首次发布成功！" }
        val code = LocalMiniAppStorage.getById(id)!!.getString("publish_code")
        assertTrue(code.isNotEmpty() && dialog().text(R.id.gdMessage).contains(code))
        dialog().click(R.id.gdBtnPositive)
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(code, clip.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("<p>v2</p>", MiniAppApi.getProjectByCode(code).dataObject!!.getString("html_code"))
        assertEquals(View.VISIBLE, a.rows().single().findViewById<View>(R.id.tvMiniAppPublished).visibility)

        // Download counts come back from the server on refresh.
        MiniAppApi.incrementDownload(code)
        // The first refresh stores the download count. The row is read after a second refresh.
        a.click(R.id.btnRefresh)
        waitFor("downloads stored") { LocalMiniAppStorage.getById(id)!!.optInt("downloads") == 1 }
        a.click(R.id.btnRefresh)
        assertEquals("下载: 1", a.rows().single().label(R.id.tvMiniAppDownloads))

        a.manage(2)
        assertTrue(dialog().text(R.id.gdMessage).contains("已发布: 是\n发布码: $code"))
        dialog().click(R.id.gdBtnPositive)

        // For a published project, entry 1 unpublishes it, after which the code returns 404.
        a.manage(1)
        dialog().click(R.id.gdBtnPositive)
        waitFor("unpublished") { toast() == "已取消发布" }
        assertEquals(404, MiniAppApi.getProjectByCode(code).code)
        assertEquals(View.GONE, a.rows().single().findViewById<View>(R.id.tvMiniAppPublished).visibility)

        // Publishing again updates the same server project.
        val serverId = LocalMiniAppStorage.getById(id)!!.getString("server_id")
        // Publishing again keeps the same server_id, and the account still has exactly one
        // project.
        a.manage(1)
        dialog().click(R.id.gdBtnPositive)
        waitFor("republished") { dialog().text(R.id.gdTitle) == "更新发布成功！" }
        assertEquals(serverId, LocalMiniAppStorage.getById(id)!!.getString("server_id"))
        assertEquals(1, MiniAppApi.listMyProjects().dataArray!!.length())

        // Deleting removes the row at once. The server project disappears only later.
        a.manage(3)
        dialog().click(R.id.gdBtnPositive)
        assertTrue(a.names().isEmpty())
        waitFor("deleted at the server") { MiniAppApi.getProjectDetail(serverId).code == 404 }
    }

    @Test
    fun importByCodeAfterTrustWarningThenRemove() {
        val code = publishApp("Shared", "<p>shared</p>")
        val a = open()
        val input = a.findViewById<EditText>(R.id.etPublishCode)
        // An empty code is refused before any request is made.
        a.click(R.id.btnImportSubmit)
        assertEquals("请输入发布码", toast())
        input.setText("NOCODE")
        a.click(R.id.btnImportSubmit)
        waitFor("unknown code") { toast() == "unknown publish code" }

        // Spaces around the code are trimmed.
        input.setText(" $code ")
        a.click(R.id.btnImportSubmit)
        waitFor("trust warning") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Declining the warning imports nothing.
        dialog().click(R.id.gdBtnNegative)
        assertFalse(LocalImportedAppsStorage.exists(code))
        a.click(R.id.btnImportSubmit)
        waitFor("trust warning") { ShadowDialog.getLatestDialog()?.isShowing == true }
        dialog().click(R.id.gdBtnPositive)
        // Accepting the warning opens the app with its HTML as local_code, clears the field, adds
        // a row with the author, and counts a download.
        val started = shadowOf(a).nextStartedActivity
        assertEquals("<p>shared</p>", started.getStringExtra("local_code"))
        assertEquals("", input.text.toString())
        val row = a.rows().single()
        assertEquals("Shared", row.label(R.id.tvMiniAppName))
        assertTrue(row.label(R.id.tvMiniAppAuthor).startsWith("作者: u"))
        waitFor("download counted") { MiniAppApi.getProjectByCode(code).dataObject!!.optInt("downloads") == 1 }

        // A long press on an imported row offers removal, which deletes the local copy.
        assertTrue(row.performLongClick())
        dialog().click(R.id.gdBtnPositive)
        assertFalse(LocalImportedAppsStorage.exists(code))
        assertTrue(a.names().isEmpty())
    }

    @Test
    fun squareListsPublishedAndOpensByCode() {
        val code = publishApp("Square App", "<p>square</p>")
        val a = open()
        // The square tab hides the create button. Tapping a listed app asks for confirmation, then
        // opens it by publish code and counts a download.
        a.click(R.id.tabSquare)
        assertEquals(View.GONE, a.view(R.id.btnCreate).visibility)
        waitFor("square list") { "Square App" in a.names() }
        a.rows().first { it.label(R.id.tvMiniAppName) == "Square App" }.performClick()
        dialog().click(R.id.gdBtnPositive)
        val started = shadowOf(a).nextStartedActivity
        assertEquals(MiniAppWebViewActivity::class.java.name, started.component!!.className)
        assertEquals(code, started.getStringExtra("publish_code"))
        waitFor("download counted") { MiniAppApi.getProjectByCode(code).dataObject!!.optInt("downloads") == 1 }
    }

    @Test
    fun apiCallsNoScreenMakes() {
        val app = RuntimeEnvironment.getApplication()
        val name = uniqueName()
        val r = MiniAppApi.register(name, "secret1")
        MiniAppApi.saveAuth(app, r.token, r.username)
        assertEquals(200, MiniAppApi.login(name, "secret1").code)
        val id = MiniAppApi.createProject("Api", "<p>1</p>").rawJson!!.getString("project_id")
        assertEquals(200, MiniAppApi.updateProject(id, "Api 2", "<p>2</p>").code)
        assertEquals("Api 2", MiniAppApi.listMyProjects().dataArray!!.getJSONObject(0).getString("name"))
        val code = MiniAppApi.publishProject(id, true).rawJson!!.getString("publish_code")
        assertEquals("<p>2</p>", MiniAppApi.getProjectByCode(code).dataObject!!.getString("html_code"))
        assertTrue(MiniAppApi.listPublished().dataArray.toString().contains(code))
        assertEquals(200, MiniAppApi.publishProject(id, false).code)
        assertEquals(404, MiniAppApi.getProjectByCode(code).code)
        assertEquals(200, MiniAppApi.deleteProject(id).code)
        assertEquals(404, MiniAppApi.getProjectDetail(id).code)
    }
}
