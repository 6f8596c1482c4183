package com.renlelia.love.app.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import com.renlelia.love.app.core.KComponentActivity

/**
 * Screen hosting Compose content; the setContent block declares no composables.
 */
class CusAllSetActivity : KComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {

        }
    }
}
