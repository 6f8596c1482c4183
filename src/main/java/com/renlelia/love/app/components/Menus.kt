/*
 * Builds settings-style menu lists in Compose: MenuGroup draws an optional caption above a white
 * card with 8.dp rounded corners, and MenuGroupItem rows are placed inside that card through the
 * content lambda. Each row lays out a title, optional trailing text and either an end icon or a
 * blank gap, and it only reacts to clicks when a handler is given. No state is shared, and items
 * appear in the order the content lambda emits them.
 */
package com.renlelia.love.app.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import com.torsarex.common.utils.safeClickable

@Composable
fun MenuGroup(text: String? = null, content: @Composable () -> Unit) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null caption is skipped entirely, so the card starts at the top of the column with no
        // 16.dp caption padding above it.
        if (text != null) {
            Text(
                text = text,
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            )
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(8.dp))
                .border(0.dp, Color.Transparent, RoundedCornerShape(8.dp))

        ) {
            // The inner Column stacks the rows vertically in call order, each one filling the
            // card's width.
            Column(modifier = Modifier.fillMaxWidth()) {
                content()
            }
        }
    }
}

@Composable
fun MenuGroupItem(
    title: String,
    trailText: String? = null,
    onClick: (() -> Unit)? = null,
    icon: ImageVector? = null,
    showArrow: Boolean = true
) {
    // bgColor is used only as the color of the title, the trailing text and the icon tint, not as
    // any background.
    val bgColor = Color(0xFF3D3D3D)
    // Clicking is enabled only when onClick is non-null, so rows without a handler do not respond
    // to taps.
    Box(modifier = Modifier
        .fillMaxWidth()
        .safeClickable(enabled = onClick != null) {
            onClick?.invoke()
        }) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Title
            Text(
                text = title,
                color = bgColor,
                style = MaterialTheme.typography.bodyLarge,
                modifier = Modifier.padding(16.dp)
            )

            // Spacer to push arrow to end
            Spacer(modifier = Modifier.weight(1f))

            // Trailing text
            trailText?.let {
                // This text follows the weighted spacer, so it sits right before the end icon or
                // gap.
                Text(
                    text = trailText,
                    color = bgColor,
                    style = MaterialTheme.typography.bodyLarge,
                    modifier = Modifier.padding(end = 4.dp)
                )
            }

            // A custom icon is shown only while showArrow is true; when icon is null, the forward
            // arrow is drawn instead.
            if (showArrow) {
                Icon(
                    imageVector = icon ?: Icons.AutoMirrored.Filled.ArrowForwardIos,
                    contentDescription = "Icon",
                    tint = bgColor,
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .size(16.dp)
                )
            }
            else{
                // This gap replaces the 16.dp icon and its 16.dp end padding, so trailing text
                // ends 20.dp from the edge (4 + 16) instead of 36.dp (4 + 16 + 16).
                Spacer(modifier = Modifier.size(16.dp))
            }
        }
    }
}
