package com.renlelia.love.app

import android.app.Application
import android.preference.PreferenceManager
import com.renlelia.love.app.activities.HomeActivity
import com.renlelia.love.app.activities.IntimacyActivity
import com.renlelia.love.app.activities.PaymentActivity
import com.lanvero.imemodule.ImeModuleInitializer
import com.renlelia.love.app.activities.SelectPinyinImeActivity
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.prefs.AppPrefs

/** The app's process start: preferences, the screens the common library opens, and the keyboard module. */
class LoveApp : Application() {
    override fun onCreate() {
        super.onCreate()
        AppPrefs.init(PreferenceManager.getDefaultSharedPreferences(this))
        BaseAppConfig.loginActivity = HomeActivity::class.java
        BaseAppConfig.pinyinSettingActivity = SelectPinyinImeActivity::class.java
        BaseAppConfig.paymentActivity = PaymentActivity::class.java
        BaseAppConfig.intimacyActivity = IntimacyActivity::class.java
        ImeModuleInitializer.getInstance().init(this)
    }
}
