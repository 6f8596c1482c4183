/*
 * Shows a back arrow that, when clicked, finishes the context if it is an Activity and does
 * nothing otherwise.
 */
package com.renlelia.love.app.views

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.torsarex.common.utils.safeClickable

class IntimacyScreenBackIconContent(
    private val context: Context
) {
    @Composable
    operator fun invoke() {
        val color = Color(0xFF3D3D3D)
        val modifier = Modifier.padding(8.dp)
        // Keyed on context, so the same click lambda is reused across recompositions unless the
        // context changes.
        val onClick = remember(context) {
            {
                val activity = context as? Activity
                activity?.finish()
                // The safe call yields Unit?, so this explicit Unit gives the lambda the type ()
                // -> Unit.
                Unit
            }
        }
        Icon(
            imageVector = Icons.Default.ArrowBackIosNew,
            contentDescription = "Back",
            tint = color,
            modifier = modifier
                .safeClickable(onClick = onClick)
                .size(24.dp)
        )
    }
}
