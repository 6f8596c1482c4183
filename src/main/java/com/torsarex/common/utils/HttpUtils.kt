/*
 * Sends HTTP requests with OkHttp and hands the parsed JSON object to caller callbacks, with all
 * network work done asynchronously. The post, get, delete and put wrappers delegate to
 * makeRequest. makeRequest builds a client per attempt, adds base, caller, token and stats
 * headers, and enqueues the call. Transport errors, non-2xx statuses, empty bodies, unparseable
 * JSON and setup exceptions are retried on the main looper with a growing delay until maxRetry,
 * then reported through failure. A JSON "code" other than 200 fails at once without retry.
 * postForm sends a multipart form in one attempt with no retry.
 */
package com.torsarex.common.utils

import android.util.Log
import com.alibaba.fastjson2.JSONObject
import com.torsarex.common.prefs.AppPrefs
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

object HttpUtils {
    const val TAG = "HttpUtils"
    /**
     * Timeouts are in seconds and are applied to every client that makeRequest and postForm build.
     */
    const val CONNECTION_TIMEOUT = 10L
    const val READ_TIMEOUT = 10L
    const val WRITE_TIMEOUT = 10L

    /**
     * Media type for the string bodies that makeRequest sends with POST, PUT and DELETE.
     */
    val contentType: MediaType = "application/json; charset=utf-8".toMediaType()
    /**
     * Added to every makeRequest attempt before the caller's headers. Headers.Builder.add appends,
     * so a specHeader entry with the same name adds a second value rather than replacing this one.
     */
    val baseHeaders = mapOf(
        "Content-Type" to "application/json; charset=utf-8",
        "Accept" to "application/json",
    )

    @JvmStatic
    fun mapToGetParams(map: Map<String, String>): String {
        // Keys and values are joined as given, with no encoding, in the map's iteration order. For
        // example, a=1 and b=x y gives "a=1&b=x y", and an empty map gives "".
        return map.entries.joinToString("&") { "${it.key}=${it.value}" }
    }

    @JvmStatic
    fun post(
        api: String,
        data: String? = "{}",
        success: (JSONObject) -> Unit,
        failure: (String) -> Unit = {},
        maxRetry: Int = 3
    ) {
        try {
            // Only exceptions thrown synchronously reach this catch. Network and parse outcomes
            // arrive later through the callbacks on another thread.
            makeRequest(api, RequestMethod.POST, data = data, success = success, failure = failure, maxRetry = maxRetry)
        } catch (e: Exception) {
            failure(e.message ?: "请求失败")
        }
    }

    @JvmStatic
    fun get(
        api: String,
        data: String? = "",
        success: (JSONObject) -> Unit,
        failure: (String) -> Unit = {},
        `final`: () -> Unit = {},
        maxRetry: Int = 3
    ) {
        try {
            // Both callbacks are wrapped so that final runs after whichever one fires. If success
            // itself throws, makeRequest swallows the exception after logging it, so final is
            // skipped in that case.
            makeRequest(api, RequestMethod.GET, data = data, success = {
                success(it)
                `final`()
            }, failure = {
                failure(it)
                `final`()
            }, maxRetry = maxRetry)
        } catch (e: Exception) {
            // A synchronous exception reports failure and still runs final, matching the
            // asynchronous paths.
            failure(e.message ?: "请求失败")
            `final`()
        }
    }

    @JvmStatic
    fun delete(
        api: String,
        data: String? = "",
        success: (JSONObject) -> Unit,
        failure: (String) -> Unit = {},
        maxRetry: Int = 3
    ) {
        try {
            makeRequest(api, RequestMethod.DELETE, data = data, success = success, failure = failure, maxRetry = maxRetry)
        } catch (e: Exception) {
            failure(e.message ?: "请求失败")
        }
    }

    @JvmStatic
    fun put(
        api: String,
        data: String? = "{}",
        success: (JSONObject) -> Unit,
        failure: (String) -> Unit = {},
        maxRetry: Int = 3
    ) {
        try {
            makeRequest(api, RequestMethod.PUT, data = data, success = success, failure = failure, maxRetry = maxRetry)
        } catch (e: Exception) {
            failure(e.message ?: "请求失败")
        }
    }

    /**
     * Each retry calls this method again with retryCount + 1, so maxRetry 3 allows up to four
     * attempts. Retries are delayed by 300 ms times (retryCount + 1): 300, 600 and then 900 ms.
     * The callbacks run on OkHttp's callback thread, not the caller's.
     */
    fun makeRequest(
        url: String,
        method: RequestMethod = RequestMethod.GET,
        data: String? = "",
        specHeader: Map<String, String> = mapOf(),
        success: (JSONObject) -> Unit,
        failure: (String) -> Unit = {},
        maxRetry: Int = 3,
        retryCount: Int = 0
    ) {
        // A null body is treated as empty. GET then adds no query string, and POST and PUT send
        // "{}".
        val data = data ?: ""
        // The start time is taken per attempt, so logged durations cover only the current try.
        val startTime = System.currentTimeMillis()
        Log.d(TAG, "请求 URL: $url, 方法: $method, 数据: $data, 重试次数: $retryCount")

        // An empty URL fails synchronously, before any retry, and is never retried.
        if (url.isEmpty()) {
            Log.e(TAG, "请求 URL 不能为空")
            failure("请求 URL 不能为空")
            return
        }

        // The token is read on each attempt, so a retry picks up a token that changed in the
        // meantime.
        val userToken = AppPrefs.instance.ime.userToken.value
        try {
            val client = OkHttpClient().newBuilder()
                .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .build()
            
            val request = Request.Builder().url(url)
            val headers = Headers.Builder().apply {
                baseHeaders.forEach { (key, value) -> add(key, value) }
                if (specHeader.isNotEmpty()) {
                    specHeader.forEach { (key, value) -> add(key, value) }
                }
                // The Authorization header is added only when a token is stored.
                if (userToken.isNotEmpty()) {
                    add("Authorization", "Bearer $userToken")
                }
                // This header is added on every attempt, whatever its stored value.
                add("baseStatsInfo", AppPrefs.instance.ime.baseStatsInfo.value)

            }.build()
            request.headers(headers)

            when (method) {
                RequestMethod.GET -> {
                    // The URL cannot be empty here because of the check above. When the URL
                    // already ends with '?', data is appended as is. Otherwise '?' is inserted
                    // only when there is data. Both "h/x" and "h/x?" with "a=1" give "h/x?a=1".
                    if (url.last() != '?') {
                        request.url("$url${if (data.isNotEmpty()) "?$data" else ""}")
                    } else {
                        request.url("$url$data")
                    }
                    request.get()
                }

                RequestMethod.POST -> {
                    // An empty body is replaced by "{}" so the server always receives a JSON
                    // object.
                    val requestBody = data.ifEmpty { "{}" }.toRequestBody(contentType)
                    request.post(requestBody)
                }

                RequestMethod.PUT -> {
                    val requestBody = data.ifEmpty { "{}" }.toRequestBody(contentType)
                    request.put(requestBody)
                }

                RequestMethod.DELETE -> {
                    // DELETE carries a JSON body only when data is non-empty. Otherwise it is sent
                    // without a body.
                    if (data.isNotEmpty()) {
                        val requestBody = data.toRequestBody(contentType)
                        request.delete(requestBody)
                    } else {
                        request.delete()
                    }
                }
            }

            client.newCall(request.build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Log.e(TAG, "[耗时: ${System.currentTimeMillis() - startTime}ms] 请求失败: ${e.message}")
                    // The retry call reuses the same callbacks and body, so the caller receives
                    // only one final outcome.
                    if (retryCount < maxRetry) {
                        // The retry is posted to the main looper after the delay. The new attempt
                        // builds and enqueues its request from the main thread.
                        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                            makeRequest(url, method, data, specHeader, success, failure, maxRetry, retryCount + 1)
                        }, 300L * (retryCount + 1))
                    } else {
                        failure(e.message ?: "请求失败")
                    }
                }

                override fun onResponse(call: Call, response: Response) {
                    val duration = System.currentTimeMillis() - startTime
                    // The check uses the HTTP status, so any status outside 200–299 is retried
                    // like a transport error.
                    if (!response.isSuccessful) {
                        Log.e(TAG, "[耗时: ${duration}ms] 请求失败: ${response.code} ${response.message}")
                        if (retryCount < maxRetry) {
                            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                                makeRequest(url, method, data, specHeader, success, failure, maxRetry, retryCount + 1)
                            }, 300L * (retryCount + 1))
                        } else {
                            failure("请求失败: ${response.code} ${response.message}")
                        }
                        return
                    }
                    
                    // A read error on the body is routed into onFailure, so it follows the same
                    // retry rules as a failed connection.
                    val responseBody = try {
                        response.body?.string() ?: ""
                    } catch (e: IOException) {
                        onFailure(call, e)
                        return
                    }
                    // Responses slower than 1500 ms are logged at error level so they stand out.
                    if (duration > 1500) {
                        Log.e(TAG, "[耗时: ${duration}ms] 响应内容: $responseBody")
                    } else {
                        Log.d(TAG, "[耗时: ${duration}ms] 响应内容: $responseBody")
                    }
                    
                    // An empty or missing body counts as a transient fault and is retried.
                    if (responseBody.isEmpty()) {
                        Log.e(TAG, "[耗时: ${duration}ms] 响应内容为空")
                        if (retryCount < maxRetry) {
                            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                                makeRequest(url, method, data, specHeader, success, failure, maxRetry, retryCount + 1)
                            }, 300L * (retryCount + 1))
                        } else {
                            failure("响应内容为空")
                        }
                        return
                    }
                    
                    // The flag separates an exception thrown by success from a parse error.
                    // Without it, a throwing success callback would trigger a retry or a later
                    // failure call after success had already run.
                    var delivered = false
                    try {
                        val json = JSONObject.parseObject(responseBody)
                        // A null parse result is handled like a parse exception: it is retried,
                        // then reported.
                        if (json == null) {
                            Log.e(TAG, "[耗时: ${duration}ms] 响应内容不是有效的 JSON")
                            if (retryCount < maxRetry) {
                                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                                    makeRequest(url, method, data, specHeader, success, failure, maxRetry, retryCount + 1)
                                }, 300L * (retryCount + 1))
                            } else {
                                failure("响应内容不是有效的 JSON")
                            }
                            return
                        }
                        
                        // A missing "code" or any value other than 200 fails immediately with no
                        // retry. For {"code":401,"msg":"x"}, failure receives "x". Without "msg",
                        // the template yields the text "null".
                        val code = json.getInteger("code")
                        if (code == null || code != 200) {
                            Log.e(TAG, "[耗时: ${duration}ms] 响应内容错误: ${json.getString("msg")}")
                            failure("${json.getString("msg")}")
                            return
                        }

                        if (duration > 1500) {
                            Log.e(TAG, "[耗时: ${duration}ms] 请求成功（耗时过长）")
                        } else {
                            Log.d(TAG, "[耗时: ${duration}ms] 请求成功")
                        }
                        delivered = true
                        success(json)
                    } catch (e: Exception) {
                        // After success has run, its exception is only logged. Neither failure nor
                        // a retry follows.
                        if (delivered) {
                            Log.e(TAG, "[耗时: ${duration}ms] 成功回调异常: ${e.message}")
                            return
                        }
                        Log.e(TAG, "[耗时: ${duration}ms] 响应内容不是有效的 JSON: ${e.message}")
                        if (retryCount < maxRetry) {
                            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                                makeRequest(url, method, data, specHeader, success, failure, maxRetry, retryCount + 1)
                            }, 300L * (retryCount + 1))
                        } else {
                            failure("响应内容不是有效的 JSON: ${e.message}")
                        }
                        return
                    }
                }
            })
        } catch (e: Exception) {
            // Exceptions while building the client or request are retried just like network
            // failures.
            if (retryCount < maxRetry) {
                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                    makeRequest(url, method, data, specHeader, success, failure, maxRetry, retryCount + 1)
                }, 300L * (retryCount + 1))
            } else {
                failure(e.message ?: "请求失败")
            }
        }
    }

    /**
     * value may be a String, a File or a ByteArray. Any other value is sent as its toString()
     * text. filename and contentType apply only to File and ByteArray parts.
     */
    data class FormPart(
        val name: String,
        val value: Any,
        val filename: String? = null,
        val contentType: String? = null
    )

    /**
     * Makes a single attempt with no retry. It sends no baseStatsInfo or JSON Content-Type header,
     * because the multipart body supplies its own content type with the boundary.
     */
    @JvmStatic
    fun postForm(
        api: String,
        parts: List<FormPart>,
        success: (JSONObject) -> Unit,
        failure: (String) -> Unit = {},
    ) {
        val startTime = System.currentTimeMillis()

        try {
            val userToken = AppPrefs.instance.ime.userToken.value
            val client = OkHttpClient().newBuilder()
                .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .build()

            val bodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
            parts.forEach { part ->
                when (val v = part.value) {
                    is String -> bodyBuilder.addFormDataPart(part.name, v)
                    is File -> {
                        // toMediaType throws on a malformed contentType. The outer catch turns
                        // that into a failure call before any request is sent. With no contentType
                        // given, application/octet-stream is used.
                        val mt = (part.contentType?.toMediaType()) ?: "application/octet-stream".toMediaTypeOrNull()
                        val reqBody = v.asRequestBody(mt)
                        bodyBuilder.addFormDataPart(part.name, part.filename ?: v.name, reqBody)
                    }

                    is ByteArray -> {
                        val mt = (part.contentType?.toMediaType()) ?: "application/octet-stream".toMediaTypeOrNull()
                        val reqBody = v.toRequestBody(mt)
                        // A byte array part with no filename is named "blob".
                        bodyBuilder.addFormDataPart(part.name, part.filename ?: "blob", reqBody)
                    }

                    else -> {
                        // 其他类型按字符串处理
                        bodyBuilder.addFormDataPart(part.name, part.value.toString())
                    }
                }
            }
            val body = bodyBuilder.build()

            val request = Request.Builder().url(api)

            val headers = Headers.Builder().apply {
                add("Accept", "application/json")
                if (userToken.isNotEmpty()) {
                    add("Authorization", "Bearer $userToken")
                }
            }.build()

            // Values are logged with toString, so a File shows its path and a ByteArray shows an
            // array identity rather than its bytes.
            Log.d(
                TAG,
                "请求 URL: $api, 表单字段: ${parts.joinToString(", ") { "${it.name}=${it.value}" }}"
            )

            request.headers(headers)
            request.post(body)

            client.newCall(request.build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    val duration = System.currentTimeMillis() - startTime
                    Log.e(TAG, "[耗时: ${duration}ms] 表单请求失败: ${e.message}")
                    failure(e.message ?: "请求失败")
                }

                override fun onResponse(call: Call, response: Response) {
                    val duration = System.currentTimeMillis() - startTime
                    if (!response.isSuccessful) {
                        Log.e(TAG, "[耗时: ${duration}ms] 表单请求失败: HTTP ${response.code}")
                        failure("HTTP ${response.code}")
                        return
                    }
                    val responseBody = try {
                        // A missing body becomes "{}". That object has no "code", so it ends in
                        // failure rather than success.
                        response.body?.string() ?: "{}"
                    } catch (e: IOException) {
                        onFailure(call, e)
                        return
                    }

                    if (duration > 1500) {
                        Log.e(TAG, "[耗时: ${duration}ms] 表单响应内容: $responseBody")
                    } else {
                        Log.d(TAG, "[耗时: ${duration}ms] 表单响应内容: $responseBody")
                    }
                    try {
                        val json = JSONObject.parseObject(responseBody)
                        // getIntValue yields 0 for a missing code, so such a response fails. With
                        // no "msg", failure receives "请求失败".
                        if (json.getIntValue("code") != 200) {
                            Log.e(TAG, "[耗时: ${duration}ms] 表单响应错误: ${json.getString("msg")}")
                            failure(json.getString("msg") ?: "请求失败")
                            return
                        }

                        if (duration > 1500) {
                            Log.e(TAG, "[耗时: ${duration}ms] 表单请求成功（耗时过长）")
                        } else {
                            Log.d(TAG, "[耗时: ${duration}ms] 表单请求成功")
                        }
                        // Unlike makeRequest, an exception thrown by success here is caught below
                        // and also reported through failure.
                        success(json)
                    } catch (e: Exception) {
                        Log.e(TAG, "[耗时: ${duration}ms] 解析表单响应失败: ${e.message}")
                        failure("解析响应失败: ${e.message}")
                    }
                }
            })
        } catch (e: Exception) {
            // Covers failures while building the form, headers or client. The duration then covers
            // only local setup.
            val duration = System.currentTimeMillis() - startTime
            Log.e(TAG, "[耗时: ${duration}ms] 表单请求异常: ${e.message}")
            failure(e.message ?: "请求失败")
        }
    }
}
