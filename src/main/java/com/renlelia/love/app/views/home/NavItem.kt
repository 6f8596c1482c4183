package com.renlelia.love.app.views.home

import androidx.compose.ui.graphics.vector.ImageVector

/** One entry of the home bottom bar; a floating entry leaves its slot to the centre button. */
data class NavItem(
    val route: String,
    val icon: ImageVector,
    val label: String,
    val isFloating: Boolean = false,
)
