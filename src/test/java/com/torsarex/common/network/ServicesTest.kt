package com.torsarex.common.network

import backend.BackendServer
import com.torsarex.common.await
import com.torsarex.common.awaitOk
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.models.vo.CreateCustomPersonaReq
import com.torsarex.common.testPrefs
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.ConfigUtils
import com.torsarex.common.utils.DeviceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ServicesTest {
    private val ime = testPrefs()
    private val server = BackendServer.start().also { BaseAppConfig.HOST_DOMAIN = it.baseUrl() }

    @After
    fun stop() {
        server.stop()
        AuthUtils.logout()
    }

    private fun login(phone: String) {
        awaitOk<Any> { ok, err -> AuthService.getVerifyCode(phone, ok, err) }
        val resp = awaitOk { ok, err -> AuthService.login(phone, server.lastVerifyCode(phone), ok, err) }
        assertTrue(resp.isSignUp)
        assertEquals(resp.token, ime.userToken.value)
    }

    @Test
    fun accountProfileTagsAndPersonas() {
        login("13800000001")
        val user = awaitOk { ok, err -> AuthService.getUserInfo(ok, err) }
        assertTrue(AuthUtils.isLogin())
        assertTrue(BaseAppConfig.isBindPhone)
        assertEquals(user.userUuid, DeviceUtils.getBaseStatsInfo().userUuid)

        awaitOk<Unit> { ok, err -> AuthService.updateUserInfo(gender = 0, sign = "白羊座", onSuccess = { ok(Unit) }, failure = err) }
        assertEquals(0, AuthUtils.getGender())
        assertEquals("白羊座", AuthUtils.getZodiac())

        awaitOk<Unit> { ok, err -> AuthService.addTag(3, { ok(Unit) }, err) }
        assertEquals(listOf(3), AuthUtils.getUserTagIds())
        awaitOk<Unit> { ok, err -> AuthService.removeTag(3, { ok(Unit) }, err) }
        assertEquals(emptyList<Int>(), AuthUtils.getUserTagIds())

        awaitOk<Unit> { ok, err ->
            AuthService.createCustomPersona(CreateCustomPersonaReq(listOf(1), listOf(1), "小明", "学长", "程序员"), { ok(Unit) }, err)
        }
        val personas = awaitOk { ok, err -> AuthService.getCustomPersonas(ok, err) }
        assertEquals("小明", personas.single().personaNickname)
        assertEquals("学长", personas.single().personaTitle)
        val msg = awaitOk { ok, err -> AuthService.createCusInfo(intArrayOf(2), intArrayOf(2), "阿杰", "医生", "邻居", ok, err) }
        assertEquals("创建成功", msg)
        // the refreshed user's personas become keyboard tags
        assertEquals(setOf("小明", "阿杰"), AuthUtils.getKbTags().map { it.title }.toSet())
        awaitOk<Unit> { ok, err -> AuthService.removeCustomPersona(personas.single().id, { ok(Unit) }, err) }
        assertEquals(listOf("阿杰"), AuthUtils.getCustomPersonas().map { it.personaNickname })
    }

    @Test
    fun configCatalogueAndChat() {
        awaitOk<Unit> { ok, err -> ConfigService.getConfig({ ok(Unit) }, err) }
        assertTrue(ConfigUtils.getConfig().tags.isNotEmpty())
        assertEquals(10, ime.maxTryTimes.value)
        assertTrue(ime.prologues.value.contains("轻松破冰"))

        val tagsWithCategory = awaitOk { ok, err -> TagService.getTagsWithCategory(ok, err) }
        val category = tagsWithCategory.categories[1]
        val tags = awaitOk { ok, err -> TagService.getTagsList(category.id, ok, err) }
        assertTrue(tags.isNotEmpty())
        assertFalse(tags.map { it.id } == tagsWithCategory.tags.map { it.id })
        assertTrue(awaitOk { ok, err -> ProductService.getProductList(ok, err) }.isNotEmpty())

        ime.usedTimes.value = 0
        val reply = awaitOk { ok, err -> ChatService.requestChat(1, "我想你了", ChatService.ChatType.REPLY, success = ok, failure = err) }
        assertTrue(reply.isNotEmpty())
        val opening = awaitOk { ok, err -> ChatService.requestPrologue(1, ok, err) }
        assertTrue(opening.startsWith("轻松破冰"))
        assertEquals(2, ime.usedTimes.value)
    }

    @Test
    fun feedbackComplaintAndServerErrors() {
        awaitOk<String> { ok, err -> AuthService.submitFeedback("怎么用", "qq123", ok, err) }
        assertEquals("怎么用", server.feedback().single().getString("question"))
        val shot = File.createTempFile("shot", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        awaitOk<String> { ok, err -> AuthService.submitComplaint("骚扰", shot, ok, err) }
        assertEquals(3, server.complaints().single().getIntValue("fileSize"))

        // a wrong verify code: code 400, the server's msg reaches the caller
        awaitOk<Any> { ok, err -> AuthService.getVerifyCode("13800000002", ok, err) }
        val bad = await { ok, err -> AuthService.login("13800000002", "000000x", ok, err) }
        assertTrue(bad.exceptionOrNull()!!.message!!.isNotEmpty())
        assertEquals("", ime.userToken.value)
        // not logged in: code 401, the service's own message
        val noUser = await { ok, err -> AuthService.getCustomPersonas(ok, err) }
        assertEquals("网络异常，请稍后重试", noUser.exceptionOrNull()!!.message)
    }
}
