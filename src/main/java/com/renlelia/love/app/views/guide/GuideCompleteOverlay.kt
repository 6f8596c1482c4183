/*
 * Draws a full-screen, half-transparent dark overlay that closes the guide. From the bottom of the
 * screen up, it stacks an image, a confirm button, and a message drawn over a background picture.
 * Tap gestures on the backdrop are taken by an empty handler, so only the button reacts. The
 * button hands the caller's index back through onClick. No state is kept here, so the caller
 * decides when to show or remove the overlay.
 */
package com.renlelia.love.app.views.guide

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renlelia.love.app.R
import com.renlelia.love.app.components.AnyImage

/**
 * onClick is optional, and when it is null the button does nothing. index takes no part in the
 * layout; it is only passed back to onClick so the caller can tell which step was completed, and
 * it defaults to 0.
 */
@Composable
fun GuideCompleteOverlay(onClick: ((completeIndex: Int) -> Unit)? = null, index: Int = 0) {
    LocalInspectionMode.current
    // 透明背景 + 阻止事件穿透
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.5f))
            .pointerInput(Unit) { detectTapGestures(onPress = {}, onTap = {}) }, // 吞掉所有事件
        contentAlignment = Alignment.BottomCenter
    ) {
        // 提示文字
        Column(
            modifier = Modifier.fillMaxWidth(),
            // 这个参数控制主轴（垂直方向）的排列方式。
            verticalArrangement = Arrangement.Bottom,
            // 这个参数控制交叉轴（水平方向）的对齐方式。
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This Box has no size of its own and wraps the Text, so the message and its padding
            // set the area that the background image fills.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(16.dp),
                contentAlignment = Alignment.Center
            ) {
                // matchParentSize makes the image take the Box's size without changing it, and
                // ContentScale.Fit keeps the picture's aspect ratio inside that area instead of
                // stretching it.
                Image(
                    contentScale = ContentScale.Fit,
                    painter = painterResource(id = R.drawable.guide_chat_center_text_bg),
                    contentDescription = "text bg",
                    modifier = Modifier
                        .matchParentSize(),
                )
                // The 48dp side padding and 90dp top and bottom padding decide how much of the
                // background picture shows around the two lines of text.
                Text(
                    modifier = Modifier
                        .padding(horizontal = 48.dp, vertical = 90.dp),
                    text = "超给力！你已经上手了\n快去聊天试试~",
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
            // 下一步按钮
            val buttonTopPadding = 0.dp
            // The full-width Box lets the Button center itself with align(Center), overriding the
            // TopStart default that the Box sets for its children.
            Box(
                modifier = Modifier
                    .padding(top = buttonTopPadding)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // The 40dp horizontal padding comes before the Button's own background in the
                // modifier chain, so it acts as an outer margin. Only the container and content
                // colors of the default button scheme are replaced.
                Button(
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(horizontal = 40.dp),
                    colors = ButtonDefaults.buttonColors().copy(
                        containerColor = Color(0xFFE2E7FD),
                        contentColor = Color(0xFF4D6BFF)
                    ),
                    onClick = {onClick?.invoke(index)},
                ) {
                    val buttonPadding = 0.dp
                    Box(
                        modifier = Modifier
                            .padding(buttonPadding),
                        contentAlignment = Alignment.Center
                    ) {
                        // Because this style sets a color explicitly, the label uses that color
                        // instead of the Button's contentColor.
                        Text(
                            style = TextStyle(
                                fontSize = 10.sp,
                                lineHeight = 12.sp,
                                fontWeight = FontWeight(500),
                                color = Color(0xFF1987FF),
                            ),
                            modifier = Modifier,
                            text = "我知道了"
                        )
                    }
                }
            }
            // This image comes last in a Column arranged to the bottom, so it sits at the screen's
            // lower edge, 300dp wide, with the message and button stacked above it.
            AnyImage(
                modifier = Modifier
                    .width(300.dp),
                data = R.drawable.guide_kb_gif,
                contentDescription = "Guide Complete Background",
                contentScale = ContentScale.FillWidth,
            )
        }
    }
}

/**
 * The preview uses only the defaults: no click handler and index 0.
 */
@Preview
@Composable
private fun GuideCompleteOverlayPreview() {
    GuideCompleteOverlay()
}
