/*
 * Renders one fixed label as bold white 18sp text; invoke lets an instance be called like a
 * composable inside a row, ignoring its RowScope.
 */
package com.renlelia.love.app.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class ButtonTextContent (private val buttonText: String) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
            text = buttonText,
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
