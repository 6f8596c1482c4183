/*
 * Wraps content in a clickable box and makes the content pulse between its normal size and a
 * larger scale, without stopping.
 */
package com.renlelia.love.app.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import com.torsarex.common.utils.safeClickable

@Composable
fun BreathingButton(
    scale: Float = 1.15f,
    onClick: () -> Unit,
    enabled:Boolean = true,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Goes from 1 to scale over 1000 ms, then RepeatMode.Reverse plays it back, so with the
    // default 1.15 one grow-and-shrink cycle takes 2000 ms.
    val size = rememberInfiniteTransition().animateFloat(
        initialValue = 1f,
        targetValue = scale,
        animationSpec = infiniteRepeatable(tween(durationMillis = 1000, easing = FastOutSlowInEasing), RepeatMode.Reverse)
    )
    Box(
        modifier = modifier.safeClickable(
            enabled = enabled,
            onClick = onClick
        )
    ) {
        // Only this inner Box is scaled, so the outer clickable Box keeps the unscaled layout
        // size, and the pulse runs whatever enabled is.
        Box(modifier = Modifier.scale(size.value)) { content() }
    }
}
