/*
 * Hosts the account settings screen: on creation the activity turns on edge-to-edge drawing, then
 * hands its whole content to AccountSettingScreen as Compose UI.
 */
package com.renlelia.love.app.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.renlelia.love.app.core.KComponentActivity

/**
 * 帳號設置界面 Activity
 *
 */
class AccountSettingActivity : KComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            AccountSettingScreen()
        }
    }
}
