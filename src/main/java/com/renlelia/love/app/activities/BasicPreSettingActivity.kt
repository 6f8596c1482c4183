/*
 * Shows BasicPreSettingScreen as the activity's Compose content, set once in onCreate after the
 * superclass call, without enabling edge-to-edge drawing.
 */
package com.renlelia.love.app.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import com.renlelia.love.app.core.KComponentActivity
import com.renlelia.love.app.views.home.BasicPreSettingScreen

/**
 * 基礎資料設置界面
 */
class BasicPreSettingActivity : KComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            BasicPreSettingScreen()
        }
    }
}
