package com.torsarex.common

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.torsarex.common.prefs.AppPrefs
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** AppPrefs over the test app's preferences (AppPrefs keeps the first ones it is given). */
fun testPrefs(): AppPrefs.Ime {
    AppPrefs.init(ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("app_prefs_test", Context.MODE_PRIVATE))
    return AppPrefs.getInstance().ime
}

/**
 * Runs [start] with a callback pair and waits for one of them. HttpUtils answers on OkHttp threads
 * and posts retries to the main looper, so the main looper is idled while waiting.
 */
fun <T> await(start: (ok: (T) -> Unit, err: (String) -> Unit) -> Unit): Result<T> {
    var result: Result<T>? = null
    val lock = Object()
    start({ synchronized(lock) { result = Result.success(it) } },
        { synchronized(lock) { result = Result.failure(Exception(it)) } })
    val end = System.currentTimeMillis() + 15_000
    while (synchronized(lock) { result } == null) {
        if (System.currentTimeMillis() > end) fail("no callback")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }
    return result!!
}

fun <T> awaitOk(start: (ok: (T) -> Unit, err: (String) -> Unit) -> Unit): T = await(start).getOrThrow()
