/*
 * Activity that holds no state, reads no intent extras and shows ContactUsScreen as its whole
 * content.
 */
package com.renlelia.love.app.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import com.renlelia.love.app.core.KComponentActivity
import com.renlelia.love.app.views.ContactUsScreen

class ContactUsActivity : KComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No arguments are passed, so the screen gets nothing from the intent.
        setContent {
            ContactUsScreen()
        }
    }
}
