/*
 * Draws one tick of a horizontal ruler as a lazy list item: each index gets a fixed-width box
 * holding a canvas line and, on major ticks, a percentage label underneath. Major ticks fall every
 * mainTickInterval indices. The tick whose index equals the value read through
 * centerAnchorRulerCurrentValue from the shared currentValue is tinted blue, and the other ticks
 * are gray.
 */
package com.renlelia.love.app.views

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class CenterAnchorRulerItem(
    private val mainTickInterval: Int,
    private val tickSpacing: Dp,
    private var currentValue: MutableIntState,
    private val baseTicketHeight: Dp,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // With mainTickInterval 10, indices 0, 10 and 20 are major. The interval must be nonzero,
        // because integer modulo by zero throws.
        val isMajorTick = index % mainTickInterval == 0
        val isCurrent = index == centerAnchorRulerCurrentValue(currentValue)
        Box(
            modifier = Modifier.width(tickSpacing),
            contentAlignment = Alignment.TopCenter
        ) {
            // Keyed on both flags, so the drawing lambda is rebuilt only when the tick's kind or
            // highlight changes; size is read at draw time.
            val onDrawBehind = remember(isMajorTick, isCurrent) {
                fun DrawScope.() {
                    // Major ticks span the full canvas height, minor ticks half of it
                    val currentTicketHeight = if (isMajorTick) size.height else size.height / 2
                    this.drawLine(
                        color = if (isCurrent) Color(0xFF4D6BFF) else Color.Gray,
                        start = Offset(size.width / 2, size.height - currentTicketHeight),
                        end = Offset(size.width / 2, size.height),
                        strokeWidth = if (isMajorTick) 10f else 5f,
                        cap = StrokeCap.Round
                    )
                }
            }
            Canvas(
                modifier = Modifier
                    .width(tickSpacing)
                    .height(baseTicketHeight),
                onDraw = onDrawBehind
            )
            if (isMajorTick) {
                // Index 30 shows as "30%". The Box aligns children at TopCenter so they overlap,
                // and the top padding pushes the label 4dp below the canvas.
                Text(
                    text = "$index%",
                    modifier = Modifier.padding(top = baseTicketHeight + 4.dp),
                    color = if (isCurrent) Color(0xFF4A90E2) else Color.Gray,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Normal
                )
            }
        }
    }
}
