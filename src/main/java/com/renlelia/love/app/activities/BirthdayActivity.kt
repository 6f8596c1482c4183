package com.renlelia.love.app.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.renlelia.love.app.core.KComponentActivity

/**
 * 歷史八字模塊主 Activity
 *
 */
class BirthdayActivity : KComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge to edge is turned on before the birthday content is set, so it draws under the
        // system bars.
        enableEdgeToEdge()
        setContent {
            BirthdayScreen()
        }
    }
}
