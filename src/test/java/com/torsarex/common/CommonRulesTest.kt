package com.torsarex.common

import android.os.Looper
import com.alibaba.fastjson2.JSONObject
import com.torsarex.common.prefs.preferences.ManagedPreference
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.ConfigUtils
import com.torsarex.common.utils.DateUtils
import com.torsarex.common.utils.TryTimesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CommonRulesTest {
    private val ime = testPrefs()

    @Test
    fun changeListenersHearTheirKeyUntilUnregistered() {
        val heard = mutableListOf<Pair<String, String>>()
        val listener = ManagedPreference.OnChangeListener<String> { key, value -> heard += key to value }
        ime.pinyinMode.registerOnChangeListener(listener)
        ime.pinyinMode.value = "fuzhu"
        ime.zodiac.setValue("白羊座")      // another key: not heard
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("pinyin_mode" to "fuzhu"), heard)
        ime.pinyinMode.unregisterOnChangeListener(listener)
        ime.pinyinMode.value = "pinyin"
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, heard.size)
        assertEquals("pinyin", ime.pinyinMode.getValue())
    }

    @Test
    fun configRoundTripsThroughPrefs() {
        ConfigUtils.setConfig("""{"maxRequest":7,"forceLogin":true,"kfWechat":"kf","tags":[{"id":3,"title":"t"}]}""")
        ConfigUtils.setMaxRequestTimes(7)
        ConfigUtils.setPrologues(null)
        assertTrue(ConfigUtils.getConfig().forceLogin)
        assertEquals(7, ConfigUtils.config.maxRequestTimes)
        assertEquals("t", ConfigUtils.config.tags[0].title)
        assertEquals(7, ime.maxTryTimes.value)
        assertEquals("[]", ime.prologues.value)
        ConfigUtils.setConfig("not json")
        assertEquals("", ConfigUtils.getConfig().kfWechat)
    }

    @Test
    fun trialCountLimitsOnlyLoggedOutUsers() {
        ime.userToken.value = ""
        ime.maxTryTimes.value = 3
        ime.usedTimes.value = 2
        assertTrue(TryTimesUtils.canTry())
        ime.usedTimes.value = 3
        assertFalse(TryTimesUtils.canTry())
        ime.userToken.value = "tk"
        assertTrue(TryTimesUtils.canTry())
        ime.userToken.value = ""
    }

    @Test
    fun vipNeedsLevelAndUnexpiredDate() {
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("Asia/Shanghai") }
        fun user(level: Int, offsetMs: Long) = AuthUtils.setUserInfo(JSONObject.of(
            "userId", 1, "vipLevel", level, "vipExpireAt", fmt.format(Date(System.currentTimeMillis() + offsetMs))).toJSONString())
        user(1, 86_400_000)
        assertTrue(AuthUtils.isVip())
        assertTrue(ime.isVipUser.value)
        user(1, -60_000)
        assertFalse(AuthUtils.isVip())
        user(0, 86_400_000)
        assertFalse(AuthUtils.isVip())
        AuthUtils.logout()
        assertFalse(AuthUtils.isVip())
    }

    @Test
    fun datesParseInBothFormsAndSignsChangeOnTheirStartDay() {
        assertEquals(LocalDate.of(1998, 3, 21), DateUtils.parseDate("19980321"))
        assertEquals(LocalDate.of(1998, 3, 21), DateUtils.parseDate("1998-03-21"))
        assertEquals(LocalDate.of(1990, 1, 1), DateUtils.parseDate("bad"))
        assertEquals("摩羯座", DateUtils.getZodiacSign(1, 19))
        assertEquals("水瓶座", DateUtils.getZodiacSign(1, 20))
        assertEquals("双鱼座", DateUtils.getZodiacSign(3, 20))
        assertEquals("白羊座", DateUtils.getZodiacSign(3, 21))
        assertEquals("射手座", DateUtils.getZodiacSign(12, 21))
        assertEquals("摩羯座", DateUtils.getZodiacSign(12, 22))
        assertEquals(29, DateUtils.getDaysInMonth(2024, 2))
        assertEquals(28, DateUtils.getDaysInMonth(2023, 2))
        val today = LocalDate.now()
        assertEquals(20, DateUtils.calculateAge(today.year - 20, today.monthValue, today.dayOfMonth))
        val tomorrow = today.plusDays(1)
        assertEquals(19, DateUtils.calculateAge(tomorrow.year - 20, tomorrow.monthValue, tomorrow.dayOfMonth))
    }
}
