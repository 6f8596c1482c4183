package com.renlelia.love.app

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.torsarex.common.prefs.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start as Android runs it: the manifest's Application, then its launcher activity. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun firstRun() {
        // AppPrefs keeps the first preferences it is given for the whole run: set what each test reads.
        AppPrefs.instance.ime.hasSeenGuide.value = false
    }

    @Test
    fun firstRunLandsOnGuide() {
        val home = startActivity(launcherIntent())
        assertTrue(home.isFinishing)
        assertEquals("com.renlelia.love.app.activities.GuideActivity",
            shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun returningUserSeesHomeWithBottomBarAndIsAskedToSelectTheKeyboard() {
        AppPrefs.instance.ime.hasSeenGuide.value = true
        val texts = visibleTexts(startActivity(launcherIntent()))
        assertTrue(texts.toString(), texts.containsAll(listOf("Love Keyboard", "首页", "我的")))
        val selectIme = shadowOf(app).nextStartedActivity
        assertEquals("com.renlelia.love.app.activities.SelectImeActivity", selectIme.component?.className)
        assertEquals("HomeActivity", selectIme.getStringExtra("PREVIOUS_ACTIVITY"))
    }

    @Test
    fun startRouteMyOpensTheMyTab() {
        returningUser(app)
        val texts = visibleTexts(startActivity(launcherIntent().putExtra("startRoute", "my")))
        assertTrue(texts.toString(), texts.containsAll(listOf("未登录", "我的")))
    }
}
