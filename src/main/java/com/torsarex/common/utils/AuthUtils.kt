/*
 * Keeps the signed-in user's profile in AppPrefs and exposes parts of it to the rest of the app.
 * setUserInfo stores the raw user JSON and then splits it into separately cached prefs, such as
 * tags, traits, personas, sign, birthday, gender and flags. List caches are stored as JSON
 * strings, and an empty string reads back as an empty list. Login state, VIP state and intimacy
 * are all derived from the stored user JSON.
 */
package com.torsarex.common.utils

import com.alibaba.fastjson2.JSONArray
import com.torsarex.common.enums.GenderEnum
import com.torsarex.common.models.ChatReqData
import com.torsarex.common.models.CustomPersona
import com.torsarex.common.models.Tag
import com.torsarex.common.models.Traits
import com.torsarex.common.models.User
import com.torsarex.common.network.ChatService
import com.torsarex.common.prefs.AppPrefs

object AuthUtils {

    @JvmStatic
    fun setUserInfo(value: String) {
        AppPrefs.getInstance().ime.userInfo.setValue(value)
        // The user is read back from prefs rather than passed in, so every cache below comes from
        // exactly what was stored. When parsing yields null, each field falls back to its default.
        val userInfo = getUserInfo()
        val tagIds = userInfo?.tagsDetail ?: emptyList()
        setUserTags(tagIds)
        // takeIf turns an empty sign or birthday into the fixed fallback, the same as a missing
        // one.
        val sign = userInfo?.sign?.takeIf { it.isNotEmpty() } ?: "摩羯座"
        val birthday = userInfo?.birthday?.takeIf { it.isNotEmpty() } ?: "19900101"
        setZodiac(sign)
        setBirthday(birthday)
        // A missing gender defaults to 1, and the value is passed through GenderEnum.fromValue
        // before it is stored.
        setGender(GenderEnum.fromValue(userInfo?.gender ?: 1).value)
        setIntimacy(userInfo?.intimacy ?: 0)
        val userTraits = userInfo?.userTraits ?: emptyList()
        setUserTraits(userTraits)
        val customPersonas = userInfo?.customPersonas?.toList() ?: emptyList()
        setCustomPersonas(customPersonas)
        // Must stay after setUserTags and setCustomPersonas, because getKbTags reads both lists
        // back from prefs and would otherwise merge stale data.
        setKbTags()
        AppPrefs.getInstance().ime.isTestUser.setValue(userInfo?.isTest ?: false)
        // isVip reads the stored user, so it must run after userInfo has been written above.
        AppPrefs.getInstance().ime.isVipUser.setValue(isVip())
    }

    private fun setCustomPersonas(customPersonas: List<CustomPersona>) {
        val value = JSONArray.toJSONString(customPersonas)
        AppPrefs.getInstance().ime.customPersonas.setValue(value)
    }

    @JvmStatic
    fun getCustomPersonas(): List<CustomPersona> {
        val value = AppPrefs.getInstance().ime.customPersonas.value
        // An empty stored string means nothing was saved, so no parse is attempted.
        return if (value.isEmpty()) {
            emptyList()
        } else {
            JSONArray.parseArray(value, CustomPersona::class.java)
        }
    }

    @JvmStatic
    fun setKbTags() {
        val value = JSONArray.toJSONString(getKbTags())
        AppPrefs.getInstance().ime.kbTags.setValue(value)
    }

    /**
     * 将自定义人设与用户标签合并，按 sortOrder 倒序排序
     */
    @JvmStatic
    fun getKbTags(): List<ChatReqData> {
        val customPersonas = getCustomPersonas()
        val result = mutableListOf<ChatReqData>()
        customPersonas.forEach { persona ->
            result.add(
                ChatReqData(
                    id = persona.id,
                    title = persona.personaNickname,
                    tagType = ChatService.TagType.CUSTOM,
                    sortOrder = persona.sortOrder
                )
            )
        }
        val userTags = getUserTags()
        userTags.forEach { tag ->
            result.add(
                ChatReqData(
                    id = tag.id,
                    title = tag.title,
                    tagType = ChatService.TagType.TAG,
                    sortOrder = tag.sortOrder
                )
            )
        }
        // The sort is stable, so items with an equal sortOrder keep custom personas ahead of tags.
        // For example, a persona with 5 and a tag with 5 keep that order, while a tag with 7 moves
        // ahead of both.
        result.sortByDescending { it.sortOrder }
        return result
    }

    @JvmStatic
    fun setUserTraits(userTraits: List<Traits>) {
        // Only positive ids go into the id cache, but the full traits list, including non-positive
        // ids, is still stored.
        val ids = userTraits.map { it.id }.filter { it > 0 }
        val value = JSONArray.toJSONString(userTraits)
        AppPrefs.getInstance().ime.userTraits.setValue(value)
        AppPrefs.getInstance().ime.userTraitIds.setValue(JSONArray.toJSONString(ids))
    }

    @JvmStatic
    fun getUserTraits(): List<Traits> {
        val value = AppPrefs.getInstance().ime.userTraits.value
        return if (value.isEmpty()) {
            emptyList()
        } else {
            JSONArray.parseArray(value, Traits::class.java)
        }
    }

    @JvmStatic
    fun getUserTraitIds(): List<Int> {
        val value = AppPrefs.getInstance().ime.userTraitIds.value
        return if (value.isEmpty()) {
            emptyList()
        } else {
            JSONArray.parseArray(value, Int::class.java)
        }
    }

    @JvmStatic
    private fun setIntimacy(value: Int) {
        AppPrefs.getInstance().ime.intimacy.setValue(value)
    }

    @JvmStatic
    fun isVip(): Boolean {
        val user = getUserInfo() ?: return false
        // A user counts as VIP only with a positive level, a non-empty expiry string, and an
        // expiry still in the future.
        if (user.vipLevel <= 0) return false
        val expireAtStr = user.vipExpireAt
        if (expireAtStr.isNullOrEmpty()) return false
        return try {
            val sdf = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
            // The expiry string has no zone, so it is read as wall-clock time in a fixed zone and
            // compared against the current instant.
            sdf.timeZone = java.util.TimeZone.getTimeZone("Asia/Shanghai")
            val expireTime = sdf.parse(expireAtStr)
            expireTime != null && java.util.Date().before(expireTime)
        } catch (e: Exception) {
            // An expiry that fails to parse counts as not VIP rather than throwing.
            false
        }
    }

    @JvmStatic
    fun getUserInfo(): User? {
        val userInfoJson = AppPrefs.getInstance().ime.userInfo.value
        // An empty userInfo is how logout marks the signed-out state, so isLogin then returns
        // false.
        if (userInfoJson.isEmpty()) {
            return null
        }
        return User.fromJson(userInfoJson)
    }

    @JvmStatic
    fun logout() {
        // Only userInfo, the token and the two flags are reset. The cached tags, traits, personas,
        // sign, birthday, gender and intimacy keep their last values.
        AppPrefs.getInstance().ime.userInfo.setValue("")
        AppPrefs.getInstance().ime.userToken.setValue("")
        AppPrefs.getInstance().ime.isVipUser.setValue(false)
        AppPrefs.getInstance().ime.isTestUser.setValue(false)
    }

    @JvmStatic
    fun setUserTags(tags: List<Tag>) {
        val value = JSONArray.toJSONString(tags)
        AppPrefs.getInstance().ime.userTags.setValue(value)
    }

    @JvmStatic
    fun getUserTags(): List<Tag> {
        val value = AppPrefs.getInstance().ime.userTags.value
        return if (value.isEmpty()) {
            emptyList()
        } else {
            JSONArray.parseArray(value, Tag::class.java)
        }
    }


    @JvmStatic
    fun isLogin(): Boolean {
        return getUserInfo() != null
    }

    @JvmStatic
    fun setZodiac(zodiac: String) {
        AppPrefs.getInstance().ime.zodiac.setValue(zodiac)
    }

    @JvmStatic
    fun getZodiac(): String {
        return AppPrefs.getInstance().ime.zodiac.value
    }

    @JvmStatic
    fun setBirthday(birthday: String) {
        AppPrefs.getInstance().ime.birthday.setValue(birthday)
    }

    @JvmStatic
    fun getBirthday(): String {
        return AppPrefs.getInstance().ime.birthday.value
    }

    @JvmStatic
    fun setGender(gender: Int) {
        AppPrefs.getInstance().ime.gender.setValue(gender)
    }

    @JvmStatic
    fun getGender(): Int {
        return AppPrefs.getInstance().ime.gender.value
    }

    @JvmStatic
    fun getUserTagIds(): List<Int> {
        val tags = getUserTags()
        // Ids of 0 or below are dropped.
        val ids = tags.map { it.id }.filter { it > 0 }
        return ids
    }

    @JvmStatic
    fun getIntimacy(): Int {
        val user = getUserInfo()
        // The stored user's intimacy wins, and the separately cached value is used only when no
        // user is stored.
        return user?.intimacy ?: AppPrefs.getInstance().ime.intimacy.value
    }
}
