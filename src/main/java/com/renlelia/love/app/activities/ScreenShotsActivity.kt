package com.renlelia.love.app.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.renlelia.love.app.core.KComponentActivity
import com.renlelia.love.app.views.home.ScreenShotsScreen

/**
 * 截图回复功能演示界面
 */
class ScreenShotsActivity : KComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen pads itself for the system bars, so it is drawn edge to edge.
        enableEdgeToEdge()
        setContent {
            ScreenShotsScreen()
        }
    }
}
