/*
 * Wraps the app's account, profile and persona backend calls. Each method builds a JSON body, form
 * or URL from its arguments, sends it through HttpUtils, and reports back only through the success
 * and failure lambdas it was given. The login methods add the profile values AuthUtils holds
 * locally and store the returned token in AppPrefs.instance.ime.userToken. Most calls that change
 * the account then chain getUserInfo, so their success runs only after the cached User, the guide
 * flag, BaseAppConfig.isBindPhone and the stats userUuid have been refreshed. Error text from
 * HttpUtils is sometimes passed through and more often replaced by a fixed message.
 */
package com.torsarex.common.network

import android.util.Log
import com.alibaba.fastjson2.JSONObject
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.dto.LoginResp
import com.torsarex.common.models.CustomPersona
import com.torsarex.common.models.ResortTagItem
import com.torsarex.common.models.User
import com.torsarex.common.models.vo.CreateCustomPersonaReq
import com.torsarex.common.prefs.AppPrefs
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.DeviceUtils
import com.torsarex.common.utils.HttpUtils
import java.io.File

/**
 * Holds no state of its own besides TAG. Every lasting effect goes to AppPrefs, AuthUtils,
 * BaseAppConfig or DeviceUtils, so a successful call changes settings that other parts of the app
 * read.
 */
object AuthService {
    /**
     * Used by the account methods. The persona methods log under the literal "TagService" instead.
     */
    const val TAG = "AuthService"

    @JvmStatic
    fun login(phone: String, verifyCode: String, success: (LoginResp) -> Unit, failure: (String) -> Unit) {
        // The body carries the phone and code plus the tags, birthday, gender and sign that
        // AuthUtils has stored at the moment of the call, so profile choices made before login
        // travel with the login request.
        val params = JSONObject()
        params["phone"] = phone
        params["verifyCode"] = verifyCode
        val tags = AuthUtils.getUserTagIds()
        val birthday = AuthUtils.getBirthday()
        val gender = AuthUtils.getGender()
        val sign = AuthUtils.getZodiac()
        params["tags"] = tags
        params["birthday"] = birthday
        params["gender"] = gender
        params["sign"] = sign
        // 如果有 traitIds 才添加
        val traitIds = AuthUtils.getUserTraitIds()
        if (traitIds.isNotEmpty()) {
            params["traitIds"] = traitIds
        }

        try {
            // The try only catches exceptions thrown while HttpUtils.post itself runs. Such an
            // exception becomes a failure carrying its message, or the fixed fallback when the
            // message is null. Transport errors reach failure with HttpUtils' own text unchanged.
            HttpUtils.post(BaseAppConfig.loginApi, params.toJSONString(),
                { response ->
                    val loginResp = response.getJSONObject("data")?.toJSONString()?.let {
                        LoginResp.fromJson(it)
                    }
                    if (loginResp == null) {
                        failure("登录失败")
                    }else {
                        val prefs = AppPrefs.instance.ime
                        // The token is written before success is called, so any request started
                        // from the success callback already finds the new token in prefs.
                        prefs.userToken.value = loginResp.token
                        // When the server sets isSaveNewbieStep, the stored guide progress is
                        // overwritten with hasSeenGuide true and guideStep 5. Otherwise both
                        // values are left as they were.
                        if (loginResp.isSaveNewbieStep) {
                            prefs.hasSeenGuide.value = true
                            prefs.guideStep.value = 5
                        }
                        success(loginResp)
                    }
                },
                { failure(it) }
            )
        } catch (e: Exception) {
            failure(e.message ?: "登录失败")
        }
    }

    /**
     * 获取登录验证码
     */
    @JvmStatic
    fun getVerifyCode(phone: String, success: (JSONObject) -> Unit, failure: (String) -> Unit) {
        val params = JSONObject()
        params["phone"] = phone

        try {
            // The phone is sent only as a query parameter, and the raw response object is handed
            // to success unparsed. Every transport error is replaced by the fixed timeout message.
            HttpUtils.get("${BaseAppConfig.getVerifyCodeApi}?phone=$phone", null,
                success,
                { failure("服务器超时，请稍后重试") }
            )
        } catch (e: Exception) {
            failure(e.message ?: "服务器超时，请稍后重试")
        }
    }

    /**
     * Central refresh that most mutating calls here chain after their own request. It parses
     * "data" into a User, caches it as JSON through AuthUtils.setUserInfo, marks the guide as
     * seen, copies the phone-binding state, and writes userUuid into the stats info before calling
     * success.
     */
    @JvmStatic
    fun getUserInfo(success: (User) -> Unit, failure: (String) -> Unit) {
        HttpUtils.get(BaseAppConfig.getUserInfoApi, null,
            { response ->
                try {
                    // An exception in parsing or in any later step, such as a null field, jumps to
                    // the catch below. Steps completed before the throw stay applied.
                    val user = response.getObject("data", User::class.java)
                    AuthUtils.setUserInfo(JSONObject.toJSONString(user))
                    // 获取用户信息成功，标记不再是新用户
                    AppPrefs.instance.ime.hasSeenGuide.value = true
                    // This global flag is overwritten on every refresh, so it always mirrors the
                    // server's bindInfo.hasPhone from the latest successful fetch.
                    BaseAppConfig.isBindPhone = user.bindInfo.hasPhone
                    // 更新BaseStatsInfo的userUuid
                    val baseStatsInfo = DeviceUtils.getBaseStatsInfo()
                    baseStatsInfo.userUuid = user.userUuid
                    DeviceUtils.setBaseStatsInfo(baseStatsInfo)
                    // Called last, so callers see the refreshed caches and flags when success
                    // runs.
                    success(user)
                } catch (e: Exception) {
                    // The real cause appears only in the log. The caller receives the generic
                    // timeout text.
                    Log.e(TAG, "解析用户信息异常: ${e.message}")
                    failure("服务器超时，请稍后重试")
                }
            },
            { failure("服务器超时，请稍后重试") }
        )
    }

    /**
     * 删除用户账号
     */
    @JvmStatic
    fun deleteUser(success: (JSONObject) -> Unit, failure: (String) -> Unit) {
        try {
            // Posts with no body. The raw response goes to success, and transport errors become
            // the fixed timeout message.
            HttpUtils.post(BaseAppConfig.deleteUserApi, null,
                { success(it) },
                { failure("服务器超时，请稍后重试") }
            )
        } catch (e: Exception) {
            failure(e.message ?: "服务器超时，请稍后重试")
        }
    }

    /**
     * 微信登录
     */
    @JvmStatic
    fun wechatLogin(code: String, success: (LoginResp) -> Unit, failure: (String) -> Unit) {
        // Builds the same body as login, except that the authorization code replaces phone and
        // verifyCode.
        val params = JSONObject()
        params["code"] = code
        val tags = AuthUtils.getUserTagIds()
        val birthday = AuthUtils.getBirthday()
        val gender = AuthUtils.getGender()
        val sign = AuthUtils.getZodiac()
        params["tags"] = tags
        params["birthday"] = birthday
        params["gender"] = gender
        params["sign"] = sign
        // 如果有 traitIds 才添加
        val traitIds = AuthUtils.getUserTraitIds()
        if (traitIds.isNotEmpty()) {
            params["traitIds"] = traitIds
        }

        try {
            // Success handling matches login, including the guide update. Unlike login, a
            // transport error is reported as the fixed login-failure text instead of HttpUtils'
            // message.
            HttpUtils.post(BaseAppConfig.wechatLoginApi, params.toJSONString(),
                { response ->
                    val loginResp = response.getJSONObject("data")?.toJSONString()?.let {
                        LoginResp.fromJson(it)
                    }
                    if (loginResp == null) {
                        failure("登录失败")
                    } else {
                        val prefs = AppPrefs.instance.ime
                        prefs.userToken.value = loginResp.token
                        if (loginResp.isSaveNewbieStep) {
                            prefs.hasSeenGuide.value = true
                            prefs.guideStep.value = 5
                        }
                        success(loginResp)
                    }
                },
                { failure("登录失败") }
            )
        } catch (e: Exception) {
            failure(e.message ?: "登录失败")
        }
    }

    /**
     * 微信登录2 - 直接返回Token
     */
    @JvmStatic
    fun wechatLogin2(code: String, success: (String) -> Unit, failure: (String) -> Unit) {
        // Uses the same endpoint and body as wechatLogin but reads only data.token. It skips
        // LoginResp parsing and the isSaveNewbieStep guide update.
        val params = JSONObject()
        params["code"] = code
        val tags = AuthUtils.getUserTagIds()
        val birthday = AuthUtils.getBirthday()
        val gender = AuthUtils.getGender()
        val sign = AuthUtils.getZodiac()
        params["tags"] = tags
        params["birthday"] = birthday
        params["gender"] = gender
        params["sign"] = sign
        // 如果有 traitIds 才添加
        val traitIds = AuthUtils.getUserTraitIds()
        if (traitIds.isNotEmpty()) {
            params["traitIds"] = traitIds
        }

        try {
            HttpUtils.post(BaseAppConfig.wechatLoginApi, params.toJSONString(),
                { response ->
                    val token = response.getJSONObject("data").getString("token")
                    // A null or empty token counts as failure and nothing is stored. Otherwise the
                    // token is saved before success receives it.
                    if (!token.isNullOrEmpty()) {
                        AppPrefs.instance.ime.userToken.value = token
                        success(token)
                    } else {
                        failure("登录失败")
                    }
                },
                { failure("登录失败") }
            )
        } catch (e: Exception) {
            failure(e.message ?: "登录失败")
        }
    }

    /**
     * 绑定微信
     */
    @JvmStatic
    fun wechatBind(code: String, success: () -> Unit, failure: (String) -> Unit) {
        val params = JSONObject()
        params["code"] = code

        try {
            // The response content is ignored. Any call that reaches the success callback is
            // reported as a successful bind.
            HttpUtils.post(BaseAppConfig.wechatBindApi, params.toJSONString(),
                { success() },
                { failure("绑定微信失败") }
            )
        } catch (e: Exception) {
            failure(e.message ?: "绑定微信失败")
        }
    }

    /**
     * 一键登录
     * @param token 一键登录token
     * @param success 登录成功回调
     * @param failure 登录失败回调
     */
    @JvmStatic
    fun oneKeyLogin(
        token: String,
        success: () -> Unit,
        failure: (String) -> Unit
    ) {
        // Gathers the same locally stored profile values as the other login paths.
        val tags = AuthUtils.getUserTagIds()
        val birthday = AuthUtils.getBirthday()
        val gender = AuthUtils.getGender()
        val sign = AuthUtils.getZodiac()
        val traitIds = AuthUtils.getUserTraitIds()

        // The URL is built from API_BASE_URL plus a path, not from a named BaseAppConfig entry.
        val url = "${BaseAppConfig.API_BASE_URL}user/oneClickLogin"
        
        val params = JSONObject().apply {
            put("token", token)
            put("tags", tags)
            put("birthday", birthday)
            put("gender", gender)
            put("sign", sign)
            // Unlike login and the code-based logins, traitIds is sent here even when it is empty.
            put("traitIds", traitIds)
        }

        HttpUtils.post(url, params.toJSONString(), 
            { response ->
                val loginToken = response.getString("data")
                // Here "data" is the token string itself, not an object. The token is saved, then
                // getUserInfo runs. If that follow-up fails, the caller gets the login-failure
                // text, but the saved token stays in prefs.
                if (!loginToken.isNullOrEmpty()) {
                    AppPrefs.instance.ime.userToken.value = loginToken
                    // 登录成功后获取用户信息
                    getUserInfo(
                        success = { userInfo ->
                            success()
                        },
                        failure = { error ->
                            Log.e(TAG, "获取用户信息失败: $error")
                            failure("登录失败")
                        }
                    )
                } else {
                    failure("登录失败")
                }
            },
            { errorMsg ->
                failure("登录失败")
            }
        )
    }

    /**
     * 一键绑定手机号
     * @param token 一键登录token
     * @param success 绑定成功回调
     * @param failure 绑定失败回调
     */
    @JvmStatic
    fun bindPhoneByOneClick(
        token: String,
        success: (User) -> Unit,
        failure: (String) -> Unit
    ) {
        // Sends only the one-click token. The response body is ignored, and success receives the
        // freshly fetched User, whose refresh also updates BaseAppConfig.isBindPhone.
        val url = "${BaseAppConfig.API_BASE_URL}user/bindPhoneByOneClick"
        val params = JSONObject().apply {
            put("token", token)
        }

        HttpUtils.post(url, params.toJSONString(),
            { _ ->
                getUserInfo(
                    success = { userInfo ->
                        success(userInfo)
                    },
                    failure = { error ->
                        Log.e(TAG, "获取用户信息失败: $error")
                        failure("服务器超时，请稍后重试")
                    }
                )
            },
            { _ ->
                failure("服务器超时，请稍后重试")
            }
        )
    }

    /**
     * 绑定手机号
     */
    @JvmStatic
    fun bindPhone(phone: String, verifyCode: String, success: () -> Unit, failure: (String) -> Unit) {
        // Binds a phone with an SMS code. The result is confirmed only through the user refresh,
        // and success receives no value.
        val params = JSONObject()
        params["phone"] = phone
        params["verifyCode"] = verifyCode

        try {
            // A transport error passes HttpUtils' text through. A failed refresh afterwards yields
            // the fixed bind-failure message.
            HttpUtils.post("${BaseAppConfig.API_BASE_URL}user/bindPhone", params.toJSONString(),
                {
                    getUserInfo(
                        success = { userInfo ->
                            success()
                        },
                        failure = { error ->
                            Log.e(TAG, "获取用户信息失败: $error")
                            failure("绑定手机号失败")
                        }
                    )
                },
                { failure(it) }
            )
        } catch (e: Exception) {
            failure(e.message ?: "绑定手机号失败")
        }
    }

    /**
     * 更新用户亲密度 增量更新
     * @param intimacy 增量亲密值
     * @param success 回调更新后的亲密度
     */
    fun updateIntimacy(intimacy: Int, success: (Int) -> Unit, failure: (String) -> Unit) {
        // The value sent is an increment, not a total. The new total comes from the refreshed
        // User.intimacy, not from this response. For example, sending 3 when the server holds 10
        // reports whatever the server now returns, such as 13.
        val params = JSONObject()
        params["intimacy"] = intimacy

        try {
            HttpUtils.post("${BaseAppConfig.API_BASE_URL}user/updateIntimacy", params.toJSONString(),
                {
                    getUserInfo(
                        success = { userInfo ->
                            success(userInfo.intimacy)
                        },
                        failure = { error ->
                            Log.e(TAG, "获取用户信息失败: $error")
                            failure("服务器超时，请稍后重试")
                        }
                    )
                },
                { failure(it) }
            )
        } catch (e: Exception) {
            failure(e.message ?: "服务器超时，请稍后重试")
        }
    }

    /**
     *  更新用户信息
     * @param gender 性别 0:未知 1:男 2:女
     * @param birthday 生日
     * @param sign 星座
     * @param tagIds 标签ID列表
     * @param traitIds 特质ID列表
     */
    fun updateUserInfo(
        gender: Int? = null,
        birthday: String? = null,
        sign: String? = null,
        tagIds: List<Int>? = null,
        traitIds: List<Int>? = null,
        nickname: String? = null,
        onSuccess: () -> Unit,
        failure: (String) -> Unit
    ) {
        // Only non-null arguments become keys. For example, updateUserInfo(gender = 2, ...) sends
        // {"gender":2}, and a call with every field null sends {}. Tag ids go under "tagIds" here,
        // whereas the login bodies use "tags".
        val params = JSONObject().apply {
            if (birthday != null) put("birthday", birthday)
            if (gender != null) put("gender", gender)
            if (sign != null) put("sign", sign)
            if (tagIds != null) put("tagIds", tagIds)
            if (traitIds != null) put("traitIds", traitIds)
            if (nickname != null) put("nickname", nickname)
        }

        // All transport errors become the fixed timeout text. Success runs only after the user
        // refresh completes.
        HttpUtils.post("${BaseAppConfig.API_BASE_URL}user/updateUserInfo", params.toJSONString(),
            {
                getUserInfo(
                    success = { userInfo ->
                        onSuccess()
                    },
                    failure = { error ->
                        Log.e(TAG, "获取用户信息失败: $error")
                        failure("服务器超时，请稍后重试")
                    }
                )
            },
            { failure("服务器超时，请稍后重试") }
        )
    }

    /**
     * 添加用户标签
     * @param tagId 标签ID
     */
    fun addTag(tagId: Int, success: () -> Unit, failure: (String) -> Unit) {
        // The tag id travels in the URL path with a null body. The refreshed User is fetched but
        // not passed on.
        try {
            HttpUtils.post("${BaseAppConfig.API_BASE_URL}user/tags/add/${tagId}", null,
                {
                    getUserInfo(
                        success = { userInfo ->
                            success()
                        },
                        failure = { error ->
                            Log.e(TAG, "获取用户信息失败: $error")
                            failure("服务器超时，请稍后重试")
                        }
                    )
                },
                { failure(it) }
            )
        } catch (e: Exception) {
            failure(e.message ?: "服务器超时，请稍后重试")
        }
    }

    /**
     * 移除用户标签
     * @param tagId 标签ID
     */
    fun removeTag(tagId: Int, success: () -> Unit, failure: (String) -> Unit) {
        try {
            // Mirrors addTag but uses HTTP DELETE on the remove path.
            HttpUtils.delete("${BaseAppConfig.API_BASE_URL}user/tags/remove/${tagId}", null,
                {
                    getUserInfo(
                        success = { userInfo ->
                            success()
                        },
                        failure = { error ->
                            Log.e(TAG, "获取用户信息失败: $error")
                            failure("服务器超时，请稍后重试")
                        }
                    )
                },
                { failure(it) }
            )
        } catch (e: Exception) {
            failure(e.message ?: "服务器超时，请稍后重试")
        }
    }

    /**
     * 提交投诉举报（支持截图上传）
     * @param content 投诉内容
     * @param file 截图文件（可选）
     */
    @JvmStatic
    fun submitComplaint(content: String, file: File?, success: (String) -> Unit, failure: (String) -> Unit) {
        // Builds a multipart form. "content" is always included, and the file part is added only
        // when a file is given, under the key "file" with its own name and an image/jpeg content
        // type.
        val formParts = mutableListOf<HttpUtils.FormPart>()
        formParts.add(HttpUtils.FormPart("content", content))
        if (file != null) {
            formParts.add(HttpUtils.FormPart("file", file, file.name, "image/jpeg"))
        }
        try {
            val url = "${BaseAppConfig.API_BASE_URL}complaint/submit"
            HttpUtils.postForm(url, formParts,
                { response ->
                    val message = response.getString("data")
                    // A null "data" string is replaced by a fixed default success message, so
                    // success never receives null.
                    success(message ?: "投诉举报成功")
                },
                { failure("服务器超时，请稍后重试") }
            )
        } catch (e: Exception) {
            failure(e.message ?: "服务器超时，请稍后重试")
        }
    }

    /**
     * 提交用户反馈
     * @param question 问题描述
     * @param contact 联系方式
     */
    fun submitFeedback(question: String, contact: String, success: (String) -> Unit, failure: (String) -> Unit) {
        // Sends question and contact as a JSON body, not as a multipart form.
        val params = JSONObject()
        params["question"] = question
        params["contact"] = contact

        try {
            HttpUtils.post("${BaseAppConfig.API_BASE_URL}feedback/submit", params.toJSONString(),
                { response ->
                    val message = response.getString("data")
                    // Same default-message fallback as submitComplaint.
                    success(message ?: "反馈提交成功")
                },
                { failure("服务器超时，请稍后重试") }
            )
        } catch (e: Exception) {
            failure(e.message ?: "服务器超时，请稍后重试")
        }
    }

    /**
     * 创建定制化信息 人设
     * @param hobbyIds 兴趣标签ID列表
     * @param loveTraitIds 喜欢的特质ID列表
     * @param personaNickname 人设昵称
     * @param profession 职业
     * @param personaTitle 人设标题
     */
    fun createCusInfo(
        hobbyIds: IntArray,
        loveTraitIds: IntArray,
        personaNickname: String,
        profession: String,
        personaTitle: String,
        success: (String) -> Unit,
        failure: (String) -> Unit
    ) {
        // The IntArray values are put directly, and fastjson2 writes them as JSON number arrays.
        val params = JSONObject().apply {
            put("hobbyIds", hobbyIds)
            put("loveTraitIds", loveTraitIds)
            put("personaNickname", personaNickname)
            put("profession", profession)
            put("personaTitle", personaTitle)
        }
        try {
            // Posts to the same endpoint as createCustomPersona. This variant reads the "msg" text
            // before refreshing the user, then passes it, or a default, to success only after the
            // refresh succeeds.
            HttpUtils.post("${BaseAppConfig.API_BASE_URL}persona/custom/create", params.toJSONString(),
                { response ->
                    val message = response.getString("msg")
                    // 更新用户信息
                    getUserInfo(
                        success = { userInfo ->
                            success(message ?: "创建成功")
                        },
                        failure = { error ->
                            Log.e(TAG, "获取用户信息失败: $error")
                            failure("服务器超时，请稍后重试")
                        }
                    )
                },
                { failure(it) }
            )
        } catch (e: Exception) {
            failure(e.message ?: "服务器超时，请稍后重试")
        }
    }

    /**
     * 创建定制化人设
     *
     * @param data 定制人设数据
     * @param success 成功回调
     * @param failure 失败回调
     */
    @JvmStatic
    fun createCustomPersona(data: CreateCustomPersonaReq, success: () -> Unit, failure: (String) -> Unit) {
        // The whole request object is serialized as the body. No user refresh follows, unlike
        // createCusInfo.
        HttpUtils.post("${BaseAppConfig.API_BASE_URL}persona/custom/create", JSONObject.toJSONString(data),
            { response ->
                Log.d("TagService", "创建定制人设成功: $response")
                // A missing integer "data" is treated as failure. Its value is otherwise unused,
                // and success gets no argument.
                val data = response.getInteger("data")
                if (data == null) {
                    failure("网络异常，创建定制人设失败")
                } else {
                    success()
                }
            },
            { error ->
                Log.e("TagService", "网络异常，请稍后重试: $error")
                failure("网络异常，请稍后重试")
            }
        )
    }

    /**
     * 获取自定义人设列表
     *
     * @param onSuccess 成功回调，返回定制人设列表
     * @param onFailure 失败回调，返回错误信息
     */
    fun getCustomPersonas(onSuccess: (List<CustomPersona>) -> Unit, onFailure: (String) -> Unit) {
        // Fetches the current user's personas with no body and does not refresh the cached User.
        HttpUtils.get("${BaseAppConfig.API_BASE_URL}persona/custom/my", null,
            { response ->
                Log.d("TagService", "获取定制人设成功: $response")
                // A missing "data" array is logged and reported as a failure.
                val data = response.getJSONArray("data")
                if (data == null) {
                    Log.e("TagService", "网络异常，获取定制人设失败")
                    onFailure("网络异常，获取定制人设失败")
                } else {
                    // Each array element is converted to CustomPersona. An empty array gives an
                    // empty list to onSuccess, not a failure.
                    val customPersonas = data.toList(CustomPersona::class.java) as List<CustomPersona>
                    onSuccess(customPersonas)
                }
            },
            { error ->
                Log.e("TagService", "网络异常，请稍后重试: $error")
                onFailure("网络异常，请稍后重试")
            }
        )
    }

    /**
     * 移除自定义人设
     *
     * @param id 人设ID
     * @param onSuccess 成功回调
     * @param onFailure 失败回调
     */
    fun removeCustomPersona(id: Int, onSuccess: () -> Unit, onFailure: (String) -> Unit) {
        // The persona id is part of the DELETE path. The user refresh runs before onSuccess.
        HttpUtils.delete("${BaseAppConfig.API_BASE_URL}persona/custom/$id", null,
            { response ->
                Log.d("TagService", "删除定制人设成功: $response")
                // 删除成功后更新用户信息
                getUserInfo(
                    success = { userInfo ->
                        Log.d("TagService", "删除定制人设后更新用户信息成功")
                        onSuccess()
                    },
                    failure = { error ->
                        Log.e("TagService", "删除定制人设后更新用户信息失败: $error")
                        onFailure("网络异常，请稍后重试")
                    }
                )
            },
            { error ->
                Log.e("TagService", "网络异常，请稍后重试: $error")
                onFailure("网络异常，请稍后重试")
            }
        )
    }

    /**
     * 更新标签顺序
     * @param data {type:1-兴趣标签;2-喜欢的特质; itemId:对应id; order:对应顺序} 这三个值组合成对象添加到集合即可, order: 1代表第一位
     */
    fun resortTags(
        data: MutableList<ResortTagItem>,
        success: () -> Unit,
        failure: (String) -> Unit,
        `finally`: () -> Unit = {}
    ) {
        // The list is serialized under "items", one object per entry, with type, itemId and order
        // as documented above.
        val params = JSONObject().apply {
            put("items", data)
        }

        try {
            // Uses PUT. On every path shown, finally runs once, right after the matching success
            // or failure callback: after a refresh success, after a refresh failure, after a
            // transport error, or after a synchronous exception.
            HttpUtils.put("${BaseAppConfig.API_BASE_URL}user/items/reorder", params.toJSONString(),
                {
                    getUserInfo(
                        success = { userInfo ->
                            success()
                            `finally`()
                        },
                        failure = { error ->
                            Log.e(TAG, "获取用户信息失败: $error")
                            failure("服务器超时，请稍后重试")
                            `finally`()
                        }
                    )
                },
                {
                    // A transport error passes HttpUtils' text through unchanged.
                    failure(it)
                    `finally`()
                }
            )
        } catch (e: Exception) {
            // Covers exceptions thrown synchronously by HttpUtils.put. The null-message case falls
            // back to the fixed timeout text.
            failure(e.message ?: "服务器超时，请稍后重试")
            `finally`()
        }
    }
}
