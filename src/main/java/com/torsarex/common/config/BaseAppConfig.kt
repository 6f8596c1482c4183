/*
 * Holds process-wide app settings in one singleton: Activity classes registered for navigation, a
 * pending login Intent, runtime flags, and the server endpoint addresses. Every URL is a computed
 * getter built from HOST_DOMAIN, so reassigning HOST_DOMAIN changes every URL read afterwards,
 * with nothing cached. The lateinit Activity and Rect fields must be assigned before their first
 * read, or Kotlin throws UninitializedPropertyAccessException. All state is plain vars with no
 * synchronization.
 */
package com.torsarex.common.config

import android.app.Activity
import android.content.Intent
import android.graphics.Rect

/**
 * As a Kotlin object there is one instance, created on first access, and its values last only for
 * the life of the process.
 */
object BaseAppConfig {
    /**
     * Like the other lateinit Activity classes here, it has no default and must be set by setup
     * code before any screen reads it.
     */
    lateinit var loginActivity: Class<out Activity>
    lateinit var intimacyActivity: Class<out Activity>
    /**
     * Kept private so it is read and written only through the two functions below.
     */
    private var loginToIntent: Intent? = null

    /**
     * Passing null clears a stored Intent; otherwise the value stays until replaced, since nothing
     * here resets it.
     */
    fun setLoginToIntent(intent: Intent?) {
        loginToIntent = intent
    }

    /**
     * Returns the stored Intent without clearing it, so repeated calls give the same object until
     * setLoginToIntent is called again.
     */
    fun getLoginToIntent(): Intent? = loginToIntent

    //设置与保存关闭logo的位置
    lateinit var guideLogoRect : Rect

    //提示绑定跳转的的页面，一般是支付的页面
    lateinit var paymentActivity: Class<out Activity>

    //拼音键盘设置页面
    lateinit var pinyinSettingActivity: Class<out Activity>


    /**
     * Stays false until code elsewhere assigns it.
     */
    var isBindPhone: Boolean = false

    //上次微信支付的商品id
    var lastWechatPayProductId: Int = 0

    //正式环境地址
    var HOST_DOMAIN = "https://app-host.example/"

    /**
     * Concatenates with no separator, so HOST_DOMAIN must end with a slash: a host ending in "/"
     * plus "api/" gives ".../api/", while a host without it would run into "api/".
     */
    val API_BASE_URL: String
        get() = "${HOST_DOMAIN}api/"

    val URL_USER_AGREEMENT: String
        get() = "${HOST_DOMAIN}app/user-agreement.html"

    val URL_PRIVACY_AGREEMENT: String
        get() = "${HOST_DOMAIN}app/privacy-agreement.html"

    /**
     * Returns HOST_DOMAIN itself, with no page path added.
     */
    val URL_WEBSITE: String
        get() = HOST_DOMAIN

    val URL_HELP: String
        get() = "${HOST_DOMAIN}app/help.html"

    val URL_ABOUT: String
        get() = "${HOST_DOMAIN}app/about.html"

    /**
     * Builds the same address as URL_HELP, so both open the same help page.
     */
    val URL_FAQ: String
        get() = "${HOST_DOMAIN}app/help.html"

    val URL_GUIDE: String
        get() = "${HOST_DOMAIN}app/guide.html"

    val URL_VIP_AGREEMENT: String
        get() = "${HOST_DOMAIN}app/vip-agreement.html"



    //chat/reply
    const val CHAT_API = "chat/reply"

    /**
     * Joins API_BASE_URL and the constant path, giving "api/chat/reply" under the host; the path
     * part is fixed at compile time, but the host is read again on every access.
     */
    val chatApi: String
        get() = "${API_BASE_URL}${CHAT_API}"    // chat/reply

    //chat/getConfig
    const val CONFIG_API = "chat/getConfig"

    val configApi: String
        get() = "${API_BASE_URL}${CONFIG_API}"    // chat/getConfig

    //user/loginV2
    const val LOGIN_API = "user/loginV2"

    val loginApi: String
        get() = "${API_BASE_URL}${LOGIN_API}"    // user/loginV2

    //user/getVerifyCode
    const val GET_VERIFY_CODE_API = "user/getVerifyCode"

    val getVerifyCodeApi: String
        get() = "${API_BASE_URL}${GET_VERIFY_CODE_API}"    // user/getVerifyCode

    //user/getUserInfo
    const val GET_USER_INFO_API = "user/getUserInfo"

    val getUserInfoApi: String
        get() = "${API_BASE_URL}${GET_USER_INFO_API}"    // user/getUserInfo

    //user/updateUserTags
    const val UPDATE_USER_TAGS_API = "user/updateUserTags"

    val updateUserTagsApi: String
        get() = "${API_BASE_URL}${UPDATE_USER_TAGS_API}"    // user/updateUserTags

    //product/getAppProduct
    const val GET_PRODUCT_LIST_API = "product/getAppProduct"

    val getProductListApi: String
        get() = "${API_BASE_URL}${GET_PRODUCT_LIST_API}"    // product/getAppProduct

    //pay/alipay/appOrder
    const val GET_ALIPAY_ORDER_INFO_API = "pay/alipay/appOrder"

    val getAlipayOrderInfoApi: String
        get() = "${API_BASE_URL}${GET_ALIPAY_ORDER_INFO_API}"  // pay/alipay/appOrder

    //user/weChatLoginV2
    const val WECHAT_LOGIN_API = "user/weChatLoginV2"

    val wechatLoginApi: String
        get() = "${API_BASE_URL}${WECHAT_LOGIN_API}"  //user/weChatLoginV2

    //user/bindWechat
    const val WECHAT_BIND_API = "user/bindWechat"

    val wechatBindApi: String
        get() = "${API_BASE_URL}${WECHAT_BIND_API}"  //user/bindWechat

    //user/deleteUser
    const val DELETE_USER_API = "user/deleteUser"

    val deleteUserApi: String
        get() = "${API_BASE_URL}${DELETE_USER_API}"  //user/deleteUser

    //pay/alipay/query
    const val GET_ALIPAY_QUERY_API = "pay/alipay/query"

    val getAlipayQueryApi: String
        get() = "${API_BASE_URL}${GET_ALIPAY_QUERY_API}"  //pay/alipay/query

    //pay/wechat/appOrder
    const val GET_WECHAT_ORDER_INFO_API = "pay/wechat/appOrder"

    val getWechatOrderInfoApi: String
        get() = "${API_BASE_URL}${GET_WECHAT_ORDER_INFO_API}"  //pay/wechat/appOrder


    //tags/tagsWithCategory
    const val GET_TAGS_WITH_CATEGORY_API = "tags/tagsWithCategory"

    /**
     * Follows the same pattern as the other API getters, giving "api/tags/tagsWithCategory" under
     * the host.
     */
    val getTagsWithCategoryApi: String
        get() = "${API_BASE_URL}${GET_TAGS_WITH_CATEGORY_API}"

    //tags/list
    const val GET_TAGS_LIST_API = "tags/list"

    val getTagsListApi: String
        get() = "${API_BASE_URL}${GET_TAGS_LIST_API}"

    //tags/categories
     const val GET_TAGS_CATEGORIES_API = "tags/categories"

    val getTagsCategoriesApi: String
        get() = "${API_BASE_URL}${GET_TAGS_CATEGORIES_API}"

    //tags/all
    const val GET_TAGS_ALL = "tags/all"

    val getTagsAllApi: String
        get() = "${API_BASE_URL}${GET_TAGS_ALL}"

    //chat/openingStatement
    const val PROLOGUE_API = "chat/openingStatement"

    /**
     * Resolves to "api/chat/openingStatement" under whatever HOST_DOMAIN holds at the time of the
     * read.
     */
    val prologueApi: String
        get() = "${API_BASE_URL}${PROLOGUE_API}"



    //用户设置的交友标签
    var userTags: Set<String> = emptySet()

    //keep建议按钮选择的标签
    var chatTags: List<String> =
        listOf(
            "💪运动达人",
            "🎓自律学霸",
            "🎧超平和淡人",
            "😐犀利仁师",
            "🎇高能量浓人",
            "👀社恐萌萌人",
            "🍷痞气渣男",
            "🎞\uFE0F电影迷",
            "🤖钢铁直男",
            "🏡爽文男主",
            "📱科技达人",
            "🚁优雅贵族",
            "\uD83D\uDC68\u200D\uD83E\uDDB2佛系青年",
            "🕴\uFE0F腹黑病娇",
            "🕺社交悍匪",
            "💎傲娇大少爷",
            "👑留学精英",
            "📄卑微社畜"
        )


    //最小要选标签数
    const val MIN_TAGS: Int = 8

    //按钮正常透明度
    const val NORMAL_ALPHA: Float = 1f

    //按钮按压透明度
    const val PRESSED_ALPHA: Float = 0.6f
}
