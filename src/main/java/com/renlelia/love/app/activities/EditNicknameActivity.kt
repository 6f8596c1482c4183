/*
 * Shows EditNicknameScreen as its whole content after turning on edge-to-edge drawing, and holds
 * no state of its own.
 */
package com.renlelia.love.app.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.renlelia.love.app.core.KComponentActivity

class EditNicknameActivity : KComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent so the window already draws behind the system bars when the
        // content is first laid out.
        enableEdgeToEdge()
        setContent {
            EditNicknameScreen()
        }
    }
}
