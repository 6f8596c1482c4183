/*
 * Shows CancelAccountScreen as the activity's only Compose content, set once in onCreate after the
 * superclass call.
 */
package com.renlelia.love.app.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import com.renlelia.love.app.core.KComponentActivity
import com.renlelia.love.app.views.CancelAccountScreen

/**
 * 帳號刪除界面
 *
 */
class CancelAccountActivity : KComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            CancelAccountScreen()
        }
    }
}
