/*
 * Launch tests that build each activity through setup and check its first view state. MainActivity
 * starts in web mode by default and loads the forum root with its bars and tabs shown. Once
 * AppSettings has saved native mode, MainActivity starts with one native screen instead.
 * EasterEggActivity shows its own page. Native graphics mode makes the decor view really draw, so
 * the first test can save a PNG of the first screen.
 */
package com.renribex

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/** The start of each screen. README's start command runs [mainActivityStartsInWebMode]. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchTest {

    @Test
    fun mainActivityStartsInWebMode() {
        // setup() takes the activity through create, start and resume and lays out its window, so
        // the views have sizes and visibility.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = activity.window.decorView
        val title = activity.findViewById<TextView>(R.id.tvTitle).text.toString()
        println("MainActivity title: $title")
        assertEquals(activity.getString(R.string.app_name), title)
        assertEquals("https://forum.example/", shadowOf(activity.webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.webViewContainer).visibility)
        // isShown requires the view and every one of its ancestors to be visible, not only the
        // view itself.
        for (id in listOf(R.id.topBar, R.id.bottomBar, R.id.tabHome, R.id.tabPost, R.id.tabMy)) {
            assertTrue(activity.findViewById<View>(id).isShown)
        }

        // The bitmap takes the laid-out size of the decor view. The PNG is written under target
        // relative to the working directory, and its parent folder is created first.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        val png = File("target/first-screen.png").apply { parentFile?.mkdirs() }
        FileOutputStream(png).use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("First screen saved to ${png.absolutePath}")
    }

    @Test
    fun mainActivityStartsInSavedNativeMode() {
        // The mode is saved before the activity is built, because it is read when the activity
        // starts.
        AppSettings.setUiMode(RuntimeEnvironment.getApplication(), AppSettings.MODE_NATIVE)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val native = activity.findViewById<FrameLayout>(R.id.nativeContainer)
        assertTrue(activity.isNativeMode)
        // Native mode puts exactly one screen into nativeContainer and hides the WebView
        // container.
        assertTrue(native.isShown && native.childCount == 1)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.webViewContainer).visibility)
    }

    @Test
    fun easterEggActivityShowsItsPage() {
        val activity = Robolectric.buildActivity(EasterEggActivity::class.java).setup().get()
        val page = activity.findViewById<WebView>(R.id.webViewLsty)
        assertTrue(page.isShown)
        assertEquals("http://lsty.example/lsty.html", shadowOf(page).lastLoadedUrl)
    }
}
