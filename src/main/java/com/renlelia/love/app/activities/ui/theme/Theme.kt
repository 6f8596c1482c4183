package com.renlelia.love.app.activities.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private val LuckyIMEColors = lightColorScheme(primary = Color(0xFF9D3FF6), background = Color(0xFFF6F7F9))

@Composable
fun LuckyIMETheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = LuckyIMEColors, content = content)
}
