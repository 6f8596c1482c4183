/*
 * Keeps one process-wide set of typed preferences over a single SharedPreferences store. Providers
 * such as Ime declare their preferences when they are constructed, with each preference filed
 * under its key, and the providers are collected in a list. After init builds the instance, it
 * subscribes one listener to the store. That listener looks up each changed key in every provider
 * and fires that preference's change. init must run before instance or getInstance is read.
 */
package com.torsarex.common.prefs

import android.content.SharedPreferences

class AppPrefs(
    private val sharedPreferences: SharedPreferences,
) {
    /**
     * Must stay declared above ime, because property initializers run top to bottom and the ime
     * initializer adds to this list.
     */
    private val providers = mutableListOf<ManagedPreferenceProvider>()
    /**
     * Runs the factory with this instance's store, appends the result and returns it with its own
     * type. There is no duplicate check, so a provider added twice gets each change fired once per
     * entry.
     */
    fun <T : ManagedPreferenceProvider> registerProvider(providerF: (SharedPreferences) -> T): T {
        val provider = providerF(this.sharedPreferences)
        providers.add(provider)
        return provider
    }

    val ime = register(Ime())

    /**
     * Every property below becomes a ManagedPreference registered under its string key while Ime
     * is constructed. Keys must be unique here, since a repeated key replaces the earlier entry
     * and only the later one would be notified.
     */
    inner class Ime : ManagedPreferenceIme(sharedPreferences) {


        val config = string("app_config", "")

        /** 性别 男0女1 */
        val gender = int_("gender", 1)

        /** 生日 */
        val birthday = string("birthday", "19900101")

        /** 星座 */
        val zodiac = string("zodiac", "摩羯座")

        /** 情绪状态 */
        val userTraits = string("user_traits", "")

        /** 用户当前意图 */
        val userTraitIds = string("user_trait_ids", "")

        val userTags = string("user_tags", "")

        val customPersonas = string("custom_personas", "")

        /** 知识库标签 */
        val kbTags = string("kb_tags", "")


        /**
         * 是否同意服务协议
         */
        val agreePrivacy = bool("agree_privacy", false)

        /**
         * 登陆返回的token
         */
        val userToken = string("user_token", "")

        /** 用户信息 */
        val userInfo = string("user_info", "")


        // 新手引导相关配置
        /**
         * 新手引导是否已完成
         */
        val guideCompleted = bool("guide_completed", false)

        /**
         * 新手引导当前步骤 (1-5)
         * 1: 首页
         * 2: 我的页标签建议词
         * 3: ChatListActivity 发送消息
         * 4: AdvisedActivity 粘贴
         * 5: 回到首页，引导升级
         */
        val guideStep = int_("guide_step", 1)

        /**
         * 是否已显示过新手引导
         */
        val hasSeenGuide = bool("has_seen_guide", false)

        /** 已使用次数 */
        val usedTimes = int_("used_times", 0)

        /** 最大试用次数 */
        val maxTryTimes = int_("max_try_times", 3)

        /**
         * 标签按钮的位置信息（用于引导标记位置持久化）
         * 格式: "x,y,width,height"
         */
        val guideTagRect = string("guide_tag_rect", "")

        /**
         * 发送按钮的位置信息（用于引导标记位置持久化）
         * 格式: "x,y,width,height"
         */
        val guideSendRect = string("guide_send_rect", "")

        /**
         * 粘贴按钮的位置信息（用于引导标记位置持久化）
         * 格式: "x,y,width,height"
         */
        val guidePasteRect = string("guide_paste_rect", "")

        /**
         * Logo按钮的位置信息（用于引导标记位置持久化）
         * 格式: "x,y,width,height"
         */
        val guideLogoRect = string("guide_logo_rect", "")


        // 键盘拼音码相关配置
        /**
         * 拼音模式: pinyin(拼音键盘), fuzhu(辅助码键盘)
         */
        val pinyinMode = string("pinyin_mode", "pinyin")

        // 亲密度
        val intimacy = int_("intimacy", 40)

        /** 序幕 JSON 字符串 [{"title":"标题","content":"内容","scene_desc":"场景"}] */
        val prologues = string("prologues", "[]")

        /**
         * 基础属性
         */
        val baseStatsInfo = string("base_stats_info", "")


        /** 聊天示例消息 JSON 格式 ["",""] */
        val chatExampleMessages = string("chat_example_messages", "[\"\"]")

        /** 音乐开关 开启-true 关闭-false */
        val musicEnabled = bool("music_enabled", true)

        /** 增价器按钮支付轮询定时(毫秒时间戳) */
        val promotionPaymentTimer = long_("promotion_payment_timer", 0)

        /** 倒计时器的初始化时间(毫秒时间戳) */
        val countdownPaymentTimer = long_("countdown_payment_timer", 0)

        /** 是否开始了初始化倒计时 */
        val hasPayCountdown = bool("has_pay_countdown", false)


        /** 客户端id */
        val clientId = string("client_id", "")

        /** 审核机的标识 */
        val isTestUser = bool("is_test_user", false)

        /** 命理VIP机的标识 */
        val isVipUser = bool("is_vip_user", false)
    }

    /**
     * Held in a field so it stays strongly reachable, since SharedPreferences keeps its listeners
     * only weakly. A null key skips every provider, so nothing fires for it, and a key that no
     * provider declares finds no entry and is ignored.
     */
    private val onSharedPreferenceChangeListener =
        SharedPreferences.OnSharedPreferenceChangeListener { pref, key ->
            providers.forEach { provider ->
                provider.managedPreferences[key ?: return@forEach]?.fireChange()
            }
        }

    /**
     * Wraps an already built provider in a factory that ignores the store argument.
     */
    private fun <T : ManagedPreferenceProvider> register(newProvider: T) =
        registerProvider { newProvider }


    companion object {

        private var _instance: AppPrefs? = null

        /** Kotlin callers read AppPrefs.instance; Java callers use getInstance(). */
        val instance: AppPrefs @JvmName("instance") get() = getInstance()

        /**
         * Only the first call counts. Later calls return without replacing the instance or adding
         * another listener, even when they pass a different store.
         */
        fun init(sharedPreferences: SharedPreferences) {
            if (_instance != null) return
            _instance = AppPrefs(sharedPreferences)
            sharedPreferences.registerOnSharedPreferenceChangeListener(
                getInstance().onSharedPreferenceChangeListener
            )
        }

        /**
         * Throws NullPointerException when read before init.
         */
        fun getInstance() = _instance!!
    }
}
