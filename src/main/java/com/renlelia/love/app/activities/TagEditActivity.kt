package com.renlelia.love.app.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.renlelia.love.app.activities.ui.theme.LuckyIMETheme
import com.renlelia.love.app.core.KComponentActivity
import com.renlelia.love.app.views.home.TagEditScreen

/** Hosts the editor of the keyboard tags and personas. */
class TagEditActivity : KComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent { LuckyIMETheme { TagEditScreen() } }
    }
}
