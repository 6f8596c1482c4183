/*
 * Shows a modal dialog that stacks a fixed-size background image, a repeating 30-minute countdown,
 * a breathing confirm button and a round close button inside one Box, placing each overlay with
 * hard-coded dp offsets measured from the image height. The dismiss callback serves both the
 * dialog's own dismiss request and the close button, while the confirm button only calls
 * onConfirm. Countdown state lives inside PaymentCountdown and starts over each time that
 * composable enters composition.
 */
package com.renlelia.love.app.components

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.zIndex
import com.torsarex.common.utils.safeClickable
import com.renlelia.love.app.R
import kotlinx.coroutines.delay

/**
 * Plain numbers turned into dp at each use; every overlay offset below is computed from bgHeight
 * and btnHeight.
 */
private const val btnHeight = 40
private const val bgHeight = 477
private const val bgWidth = 354

/**
 * 支付倒计时弹窗
 */
@Composable
fun PayCountdownDialog(
    onDismissRequest: () -> Unit,
    onConfirm: () -> Unit
) {
    Dialog(
        onDismissRequest = onDismissRequest
    ) {
        // Height is 477 + 40 + 40 = 557dp, which leaves room under the 477dp image for the close
        // button placed at 517dp.
        Box(
            modifier = Modifier
                .size(
                    width = bgWidth.dp,
                    height = (bgHeight + 40 + 40).dp
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // FillBounds stretches the artwork to exactly 354 by 477dp, so the fixed offsets of
            // the overlays keep lining up with it whatever the drawable's aspect ratio.
            Image(
                painter = painterResource(R.drawable.countdown_pay_bg),
                contentDescription = "Background Image",
                modifier = Modifier.size(
                    width = bgWidth.dp,
                    height = bgHeight.dp
                ),
                contentScale = ContentScale.FillBounds
            )
            // These come after the image and also carry zIndex 1f, so they draw above the
            // background.
            PaymentCountdown()
            ConfirmButton(onConfirm)
            DismissButton(onDismissRequest)
        }
    }
}

@Composable
fun DismissButton(
    onClick: () -> Unit
) {
    // The offset 40 + 477 = 517dp puts the 36dp circle at 517 to 553dp, inside the 557dp parent;
    // offset moves the drawing without changing measured size.
    Box(
        modifier = Modifier
            .zIndex(1f)
            .offset(y = (40 + bgHeight).dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        // RoundedCornerShape(50) is 50 percent of the corners, which makes the 36dp square a
        // circle; the background takes the shape itself because it comes before the clip.
        Box(
            modifier = Modifier
                .size(36.dp)
                .background(Color.Black, RoundedCornerShape(50)) // 设置背景颜色
                .clip(RoundedCornerShape(50))
                .safeClickable(
                    onClick = onClick
                ),
            contentAlignment = Alignment.Center
        ) {

            Icon(
                imageVector = Icons.Outlined.Close,
                contentDescription = "Close",
                modifier = Modifier
                    .fillMaxSize()
                    .padding(4.dp),
                tint = Color.White
            )
        }
    }
}

@Composable
private fun ConfirmButton(onConfirm: () -> Unit) {
    // The top sits at 477 - 40 + 20 = 457dp, so the button overlaps the lower edge of the
    // background image.
    Box(
        modifier = Modifier
            .zIndex(1f)
            .offset(
                y = (bgHeight - btnHeight + 20).dp
            )
            .fillMaxWidth(),
        contentAlignment = Alignment.TopCenter
    ) {
        BreathingButton(
            scale = 1.4f,
            onClick = { onConfirm() },
            true,
            Modifier,
            content = {
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    // The Box sizes itself to its larger child, so the label is drawn centred on
                    // top of this image.
                    Image(
                        painter = painterResource(id = R.drawable.icon_d),
                        contentDescription = null
                    )

                    Text(
                        text = "Continue",
                        modifier = Modifier.padding(vertical = 4.dp, horizontal = 20.dp),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W500,
                        color = Color(0xff160039)
                    )

                }
            }
        )


    }
}

@SuppressLint("DefaultLocale")
@Composable
private fun PaymentCountdown() {
    // Starts at 30 * 60 * 1000 = 1,800,000 ms; remember keeps the value across recompositions only
    // while this composable stays in composition.
    var remainingMillis by remember { mutableLongStateOf(30 * 60 * 1000L) }
    val context = LocalContext.current
    val inspectionMode = LocalInspectionMode.current

    // Example: 1,234,560 ms gives 1234 whole seconds, so minutes = 20, seconds = 34, and cents =
    // 560 / 10 = 56, shown as 20:34:56; at the start the display reads 30:00:00.
    val minutes = (remainingMillis / 1000 / 60).toInt()
    val seconds = (remainingMillis / 1000 % 60).toInt()
    // Hundredths of a second; the arithmetic already yields 0 to 99 and coerceIn holds that range.
    val cents = (remainingMillis % 1000 / 10).toInt().coerceIn(0, 99)

    // In preview or inspection mode no coroutine runs, so the display stays frozen at 30:00:00.
    if (!inspectionMode) {
        // A constant key launches the effect once per entry into composition, and recomposition
        // never restarts it.
        LaunchedEffect(key1 = 30 * 60 * 1000L) {
            val initialMillis = 30 * 60 * 1000L
            // Remaining time is recomputed from a wall-clock deadline on every tick, so late or
            // slow delays do not make the count drift.
            var targetTime = System.currentTimeMillis() + initialMillis

            // Because a finished count is reset to the full half hour, this condition stays true
            // and the loop ends only when leaving composition cancels the coroutine.
            while (remainingMillis > 0) {
                // Ticks of 100 ms mean the hundredths cells change in steps of about 10.
                delay(100L)
                val currentTime = System.currentTimeMillis()
                remainingMillis = (targetTime - currentTime).coerceAtLeast(0)
                // 时间结束后重置
                if (remainingMillis <= 0) {
                    // Both the shown value and the deadline restart, so the timer begins a fresh
                    // 30-minute cycle.
                    remainingMillis = initialMillis
                    targetTime = System.currentTimeMillis() + initialMillis
                }
            }
        }
    }


    // Each digit cell is fontSize.value + 16 = 40dp square.
    val fontSize = 24.sp
    val backgroundColor = Color(0xFFFC15B4)
    val foregroundColor = Color(0xFFF94819)
    val highlightColor = Color(0xFFFEFCD6)
    val separatorColor = Color(0xFFFF4649)
    val cornerRadius = 8.dp

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .zIndex(1f)
            .padding(top = 389.dp),
        contentAlignment = Alignment.TopCenter
    ) {

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Separators are drawn only after indices 0 and 1, which gives the MM:SS:CC
                // layout.
                listOf(minutes, seconds, cents).forEachIndexed { index, value ->
                    Box(
                        modifier = Modifier
                            .background(highlightColor, RoundedCornerShape(cornerRadius))
                            .size(fontSize.value.plus(16).dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = String.format("%02d", value),
                            color = foregroundColor,
                            fontSize = fontSize,
                            fontWeight = FontWeight.W900
                        )
                    }

                    // 在数字之间添加分隔符（非最后一位）
                    if (index < 2) {
                        Text(
                            ":",
                            fontSize = fontSize,
                            color = highlightColor,
                            modifier = Modifier.padding(horizontal = 2.dp),
                            fontWeight = FontWeight.W500
                        )
                    }
                }
            }

        }
    }

}

@Preview
@Composable
private fun PayCountdownDialogPreview() {
    // Renders under inspection mode, so the countdown appears static here.
    PayCountdownDialog(onDismissRequest = {}, onConfirm = {})
}
