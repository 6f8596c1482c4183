/*
 * Activity with no state of its own that reads no intent extras and only sets its Compose content.
 */
package com.renlelia.love.app.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import com.renlelia.love.app.core.KComponentActivity
import com.renlelia.love.app.views.CustomizedScreen

/** Hosts CustomizedScreen. */
class CustomizedActivity : KComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The composable is created without arguments, so nothing from the launching intent
        // reaches it.
        setContent{
            CustomizedScreen()
        }
    }
}
