/*
 * Runs the onboarding screen, where a Compose GuidePager walks the user through enabling and
 * choosing this app's input method, then picking gender, birthday with zodiac, tags and a pinyin
 * mode. The input-method status is kept in Compose state. It is refreshed in onResume and whenever
 * the system's default-input-method setting changes, through an observer registered in onCreate
 * and unregistered in onDestroy. Choices from the pager's callbacks are stored in state fields. On
 * finish, saveUserData stores the profile locally, and also on the server when logged in; only
 * after success is the guide marked seen and the next activity started.
 */
package com.renlelia.love.app.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.inputmethod.InputMethodManager
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.bytedance.ads.convert.event.ConvertReportHelper
import com.torsarex.common.enums.GenderEnum
import com.torsarex.common.models.Tag
import com.torsarex.common.network.AuthService
import com.torsarex.common.prefs.AppPrefs
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.ConfigUtils
import com.torsarex.common.utils.DeviceUtils
import com.torsarex.common.utils.ToastUtils
import com.renlelia.love.app.components.GuidePager
import com.renlelia.love.app.core.KComponentActivity
import com.renlelia.love.app.observers.InputMethodObserver
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class GuideActivity : KComponentActivity() {
    /**
     * Lazy, so the system service is looked up on first use rather than while the activity is
     * being constructed.
     */
    private val imeManager by lazy { getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager }

    /**
     * GuidePager reads these two flags; only refreshButtonStatus writes them, and the private
     * setters keep it that way.
     */
    internal var isImeEnabled by mutableStateOf(false)
        private set
    internal var isImeSelected by mutableStateOf(false)
        private set


    /**
     * Raw id of the system default input method, or empty when none is set; written only by
     * refreshButtonStatus.
     */
    private var currentInputMethodId by mutableStateOf("")
    internal var selectedGender by mutableStateOf(GenderEnum.MALE)
    internal var selectedBirthday by mutableStateOf<Date?>(null)
    internal var selectedZodiac by mutableStateOf("")
    internal var selectedTags by mutableStateOf(emptyList<Tag>())
    /**
     * Empty means the user never picked a mode, and onFinish then stores "t9_pinyin" instead.
     */
    internal var pinyinMode by mutableStateOf("")

    private lateinit var inputMethodObserver: InputMethodObserver
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 注册内容观察者
        inputMethodObserver = InputMethodObserver(Handler(Looper.getMainLooper()),this){
            refreshButtonStatus()
        }
        // With notifyForDescendants false, only changes to the exact DEFAULT_INPUT_METHOD setting
        // are reported; enabling the input method in system settings is picked up by onResume when
        // the user returns.
        contentResolver.registerContentObserver(
            Settings.Secure.getUriFor(Settings.Secure.DEFAULT_INPUT_METHOD),
            false,
            inputMethodObserver
        )
        setContent {
            MaterialTheme {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0xFFF5F6FA)),
                    contentAlignment = Alignment.TopStart
                ) {
                    // 添加键盘引导
                    GuidePager(
                        isImeEnabled = isImeEnabled,
                        isImeSelected = isImeSelected,
                        onEnableImeClick = { openInputMethodSettings() },
                        onSelectImeClick = { showInputMethodPicker() },
                        onGenderSelected = { gender -> selectedGender = gender },
                        onBirthdaySelected = { date, zodiac ->
                            selectedBirthday = date
                            selectedZodiac = zodiac
                        },
                        onTagsSelected = { tags -> selectedTags = tags },
                        onFinish = { openHome ->
                            if(pinyinMode.isEmpty()){
                                AppPrefs.instance.ime.pinyinMode.value = "t9_pinyin"
                            }else{
                                AppPrefs.instance.ime.pinyinMode.value = pinyinMode
                            }
                            saveUserData({
                                // Runs only after saveUserData reports success; openHome picks
                                // HomeActivity, otherwise ChatExampleActivity.
                                val intent = if(openHome){
                                    Intent(this@GuideActivity, HomeActivity::class.java).apply {
                                        putExtra("OPEN_PAYMENT",false)
                                    }
                                }else{
                                   Intent(this@GuideActivity, ChatExampleActivity::class.java)
                                }
                                // 设置标志，在新任务中启动并清除其上的Activity
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                // 华为渠道强制登录
                                if(DeviceUtils.isHuaweiChannel()){
                                    intent.putExtra("force_login",true)
                                }
                                startActivity(intent)
                                finish()
                            },{
                                // On failure the user stays on the guide and can finish again; the
                                // pinyin mode preference is already written by then.
                                ToastUtils.show(this@GuideActivity,"网络异常，请稍后再试",true)
                            })
                        },
                        onPinyinModeSelected = { mode ->
                            pinyinMode = mode
                        }
                    )

                }
            }
        }
    }
    override fun onResume() {
        // Also covers returning from the system input-method settings screen opened by
        // openInputMethodSettings.
        super.onResume()
        // 检查键盘状态
        refreshButtonStatus()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate; without it the content resolver keeps a
        // reference to this destroyed activity.
        contentResolver.unregisterContentObserver(inputMethodObserver)
    }
    private fun refreshButtonStatus() {
        val imeList = imeManager.enabledInputMethodList
        val defaultIme = Settings.Secure.getString(contentResolver,"default_input_method")
        // True when any enabled input method belongs to this app's package.
        isImeEnabled = imeList.any { it.packageName == packageName }
        // getString returns null when no default input method is set: that is "not selected".
        isImeSelected = defaultIme?.startsWith(packageName) == true
        currentInputMethodId = defaultIme ?: ""
    }

    internal fun openInputMethodSettings() {
        startActivity(Intent(Settings.ACTION_INPUT_METHOD_SETTINGS))
    }

    internal fun showInputMethodPicker() {
        imeManager.showInputMethodPicker()
    }

    internal fun saveUserData(success:()->Unit,failure:(String)->Unit){
        // For example, 15 March 2000 becomes "20000315"; if no birthday was picked, the current
        // date is formatted instead.
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        val birthdayDate = selectedBirthday ?: Date()
        val birthday = dateFormat.format(birthdayDate)

        // 保存用户数据
        AuthUtils.setBirthday(birthday)
        AuthUtils.setGender(selectedGender.value)
        // An empty zodiac is replaced by a fixed placeholder string.
        AuthUtils.setZodiac(selectedZodiac.ifEmpty { "未知"})
        val allTags = ConfigUtils.getConfig().tags
        val sortedTags = ArrayList<Tag>()
        // Selected tags are added first, in the configuration's order rather than the order they
        // were picked; matching uses Tag equality via contains.
        var missingCount = selectedTags.size
        // 先添加已选中的标签
        for (tag in allTags) {
            if (selectedTags.contains(tag)) {
                sortedTags.add(tag)
                missingCount--
            }
        }
        // 不足17个时用未选中的标签补齐
        if(selectedTags.size < 17){
            // Example: with 5 tags selected and 30 in the configuration, the 5 come first and then
            // the first 12 unselected ones, giving 17; with 17 or more selected, nothing is added.
            var selectCount = 17 - selectedTags.size
            for (tag in allTags) {
                if(selectCount > 0 && !selectedTags.contains(tag)){
                    sortedTags.add(tag)
                    selectCount--
                }
            }
        }

        AuthUtils.setUserTags(sortedTags)
        AuthUtils.setKbTags()

        // Logged-out users get only the local save and succeed at once; logged-in users succeed
        // only after the server update.
        if(AuthUtils.isLogin()){
            AuthService.updateUserInfo(
                gender = selectedGender.value,
                birthday = birthday,
                sign = AuthUtils.getZodiac(),
                tagIds = AuthUtils.getUserTagIds(),
                traitIds = AuthUtils.getUserTraitIds(),
                onSuccess = {
                    Log.d("GuideActivity", "saveData() success.")
                    val log = JSONObject()
                    log.put("origin_event", "guide_finish")
                    ConvertReportHelper.onEventV3("guide_finish", log)
                    onSuccessHandler(success)
                },
                failure = {
                    failure("网络异常，请稍后再试")
                }

            )
        }else{
            onSuccessHandler(success)
        }

    }

    /**
     * The preferences are written before success() so that the activity started next already sees
     * the guide as seen.
     */
    private fun onSuccessHandler(success:()->Unit ){
        AppPrefs.instance.ime.hasSeenGuide.value = true
        AppPrefs.instance.ime.guideStep.value = 5
        success()
    }
}
