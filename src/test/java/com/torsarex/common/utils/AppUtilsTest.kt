package com.torsarex.common.utils

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {
    @Test
    fun launchActivityOnMainThreadStartsAtOnceWithTypedExtras() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        AppUtils.launchActivity(app, Activity::class.java, mapOf("n" to 3, "s" to "x", "skip" to listOf(1)))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Activity::class.java.name, started.component?.className)
        assertEquals(3, started.getIntExtra("n", 0))
        assertEquals("x", started.getStringExtra("s"))
        assertEquals(false, started.hasExtra("skip"))
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
