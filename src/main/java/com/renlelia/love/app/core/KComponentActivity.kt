package com.renlelia.love.app.core

import androidx.activity.ComponentActivity

/** The base of every activity of the app. */
open class KComponentActivity : ComponentActivity()
