package com.renlelia.love.app.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * Which side a talk bubble sits on: the bubble's shape (the corner by the speaker is square) and
 * where its tag sits over the bubble's top edge.
 */
enum class Speaker(
    val shape: Shape,
    val tagPaddingValues: PaddingValues,
    val tagAlignment: Alignment
) {
    LEFT(RoundedCornerShape(0.dp, 12.dp, 12.dp, 12.dp), PaddingValues(start = 8.dp), Alignment.TopStart),
    RIGHT(RoundedCornerShape(12.dp, 0.dp, 12.dp, 12.dp), PaddingValues(end = 8.dp), Alignment.TopEnd)
}
