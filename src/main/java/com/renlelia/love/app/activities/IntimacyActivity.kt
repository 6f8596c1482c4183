package com.renlelia.love.app.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import com.renlelia.love.app.activities.ui.theme.LuckyIMETheme
import com.renlelia.love.app.core.KComponentActivity
import com.renlelia.love.app.views.IntimacyScreen

/** BaseAppConfig.intimacyActivity: the keyboard's intimacy button opens it. */
class IntimacyActivity : KComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { LuckyIMETheme { IntimacyScreen() } }
    }
}
