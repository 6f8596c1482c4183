package com.torsarex.common.network

import android.os.Looper
import backend.BackendServer
import com.torsarex.common.await
import com.torsarex.common.testPrefs
import com.torsarex.common.utils.HttpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class HttpUtilsTest {
    init { testPrefs() }

    @Test
    fun codeOtherThan200FailsWithTheServersMsg() {
        val server = BackendServer.start()
        try {
            val r = await<Any> { ok, err -> HttpUtils.get(server.baseUrl() + "api/no/such", null, ok, err) }
            assertTrue(r.exceptionOrNull()!!.message!!.startsWith("接口不存在"))
        } finally { server.stop() }
    }

    @Test
    fun networkErrorIsRetriedOnTheMainLooper() {
        val port = ServerSocket(0).use { it.localPort }
        val url = "http://127.0.0.1:$port/api/chat/getConfig"
        // maxRetry 0: the refused connection fails at once
        assertTrue(await<Any> { ok, err -> HttpUtils.get(url, null, ok, err, maxRetry = 0) }.isFailure)
        // maxRetry 1: the retry is posted to the main looper; a server up by then answers it
        val result = AtomicReference<Result<Any>>()
        HttpUtils.get(url, null, { result.set(Result.success(it)) }, { result.set(Result.failure(Exception(it))) }, maxRetry = 1)
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        while (looper.nextScheduledTaskTime == Duration.ZERO && System.currentTimeMillis() < end) Thread.sleep(10)
        assertEquals(null, result.get())
        val server = BackendServer.start(port)
        try {
            looper.idleFor(Duration.ofMillis(300))
            while (result.get() == null && System.currentTimeMillis() < end) Thread.sleep(10)
            assertTrue(result.get().isSuccess)
        } finally { server.stop() }
    }

    @Test
    fun aSuccessCallbackThatThrowsDoesNotSendThePostAgain() {
        val server = BackendServer.start()
        try {
            HttpUtils.post(server.baseUrl() + "api/feedback/submit", """{"question":"q","contact":"c"}""",
                { throw IllegalStateException("the caller's own fault") })
            // a resend would be posted to the main looper after 300, 600 and 900 ms
            val end = System.currentTimeMillis() + 3_000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
            assertEquals(1, server.feedback().size)
        } finally { server.stop() }
    }
}
