package com.renlelia.love.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.prefs.AppPrefs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app under Robolectric the way Android does: the manifest's Application, then the
 * launcher activity, then whatever it hands over to, with the backend replacement running and
 * HOST_DOMAIN pointed at it. Saves a screenshot of the screen shown to target/screens and prints
 * its visible texts. Run: mvn -B -o test -Dtest=AppStart [-Dreturning=true]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        val server = BackendServer.start()
        try {
            BaseAppConfig.HOST_DOMAIN = server.baseUrl()
            val app = ApplicationProvider.getApplicationContext<Application>()
            println("Application: ${app.javaClass.name}, backend: ${server.baseUrl()}")
            if (System.getProperty("returning") == "true") returningUser(app)
            var shown = startActivity(launcherIntent())
            println("Started: ${shown.javaClass.name}")
            // Android shows the last activity started; one that finished hands over to it.
            while (true) {
                val next = shadowOf(app).nextStartedActivity ?: break
                shown = startActivity(next)
                println("Started: ${next.component?.className}")
            }
            println("Screen: ${shown.javaClass.name}, screenshot: ${screenshot(shown)}")
            visibleTexts(shown).forEach { println("  $it") }
        } finally {
            server.stop()
        }
    }
}

/** A returning user: the guide seen and this app's keyboard the selected one. */
fun returningUser(app: Application) {
    AppPrefs.instance.ime.hasSeenGuide.value = true
    Settings.Secure.putString(app.contentResolver, Settings.Secure.DEFAULT_INPUT_METHOD,
        "${app.packageName}/com.lanvero.imemodule.service.PinyinIME")
}

/** The manifest's MAIN/LAUNCHER activity, as the home screen launches it. */
fun launcherIntent(): Intent {
    val app = ApplicationProvider.getApplicationContext<Application>()
    return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
}

fun startActivity(intent: Intent): Activity {
    val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
    return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
}

fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))

fun screenshot(activity: Activity): File {
    val view = activity.window.decorView
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    val dir = File(System.getProperty("screens.dir", "target/screens")).apply { mkdirs() }
    return File(dir, activity.javaClass.simpleName + ".png").also { file ->
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** The texts on screen: TextViews and Compose texts whose bounds lie in their window. */
fun visibleTexts(activity: Activity): List<String> {
    val texts = mutableListOf<String>()
    fun collect(node: SemanticsNode, width: Int, height: Int) {
        val b = node.boundsInRoot
        if (b.width > 0 && b.height > 0 && b.right > 0 && b.bottom > 0 && b.left < width && b.top < height) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { texts += it.text }
        }
        node.children.forEach { collect(it, width, height) }
    }
    fun walk(view: View) {
        if (!view.isShown) return
        if (view is RootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode, view.width, view.height)
        if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(activity.window.decorView)
    return texts
}
