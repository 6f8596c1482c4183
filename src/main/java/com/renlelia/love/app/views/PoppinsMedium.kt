package com.renlelia.love.app.views

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.renlelia.love.app.R

/** The medium-weight font of the wizard's start button (res/font/poppins_medium.ttf). */
val PoppinsMedium = FontFamily(Font(R.font.poppins_medium, FontWeight.Medium))
