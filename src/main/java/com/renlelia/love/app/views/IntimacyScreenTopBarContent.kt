/*
 * Builds the screen's top app bar with a transparent container, the screen title and a back icon
 * built from the same context, padded 16dp horizontally and 8dp vertically.
 */
package com.renlelia.love.app.views

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class IntimacyScreenTopBarContent(
    private val context: Context
) {
    @Composable
    operator fun invoke() {
        TopAppBar(
            title = {
                IntimacyScreenTitle()
            },
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            navigationIcon = {
                IntimacyScreenBackIconContent(context)()
            },
            colors = TopAppBarDefaults.topAppBarColors().copy(
                containerColor = Color.Transparent
            ),
        )
    }
}
