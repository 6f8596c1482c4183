/*
 * Draws a full-screen guide layer over other content. A canvas dims everything except a hole
 * around `targetRect`, a full-size clickable layer reports taps with the caller's `index`, a tip
 * bubble sits at `contentAlignment`, and a pulsing hand image points at the hole from below or
 * above. The canvas uses the pixel rectangle directly, while the hand placement converts its edges
 * to dp through the current density. The scale animation keeps running for as long as the
 * composable stays in composition.
 */
package com.renlelia.love.app.views.guide

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.compose.foundation.gestures.detectTapGestures
import com.torsarex.common.utils.safeClickable
import com.renlelia.love.app.R

/**
 * 向导遮罩层
 * - 在目标控件周围显示半透明遮罩，高亮目标区域
 * @param targetRect 目标控件的位置和大小（相对于父容器的坐标系，单位 px）
 * @param offsetX 指示手势相对目标控件的水平偏移量
 * @param offsetY 指示手势相对目标控件的垂直偏移量
 * @param dimBackground 是否绘制半透明背景（默认 true），false 时背景完全透明
 * @param showBelow 指示手势是否显示在目标控件下方（true 显示在下方，false 显示在上方并旋转 180°，默认 true）
 */
@Composable
fun GuideOverlay(
    targetRect: Rect,
    onClick: ((index: Int) -> Unit)? = null,
    index: Int = 0,
    text: String = "tips text",
    offsetX: Dp = 0.dp,
    offsetY: Dp = 0.dp,
    dimBackground: Boolean = true,
    showBelow: Boolean = true,
    contentAlignment: Alignment = Alignment.Center,
    padding: PaddingValues = PaddingValues(0.dp),
) {
    // Pixel edges become dp so they can be mixed with `Dp` offsets; at density 3, for example, a
    // left edge of 200px becomes about 66.7dp.
    val density = LocalDensity.current
    val targetLeft = with(density) { targetRect.left.toDp() }
    val targetTop = with(density) { targetRect.top.toDp() }
    val targetBottom = with(density) { targetRect.bottom.toDp() }
    val targetWidth = with(density) { (targetRect.right - targetRect.left).toDp() }

    // The value is 8dp. It both separates the hand from the target's edge and pads the `Row`
    // around the hand image on every side.
    val borderPadding16Dp = 8.dp // 边框与目标控件间隔（dp）
    val avatarSize = 80.dp // 头像尺寸（dp）

    // 呼吸动画：手势图标在 3.0 与 3.5 倍之间往复缩放
    val infiniteTransition = rememberInfiniteTransition()
    // Scale moves from 3.0 to 3.5 over 600ms and then back, so one full pulse takes 1.2s. It is
    // applied through `graphicsLayer`, so only drawing grows: the 80dp layout box stays the same.
    val scale = infiniteTransition.animateFloat(
        initialValue = 3.0f,
        targetValue = 3.5f,
        animationSpec = infiniteRepeatable(
            animation = tween(600),
            repeatMode = RepeatMode.Reverse
        )
    )

    Box(
        modifier = Modifier
            .fillMaxSize()
            .zIndex(10f), // 确保遮罩层在最顶层
    ) {
        // 背景遮罩
        Canvas(
            modifier = Modifier
                .fillMaxSize()
                // 阻止遮罩层的点击事件冒泡到底层 UI，仅消费手势不触发额外逻辑
                .pointerInput(Unit) {
                    // Both handlers are empty, so a press or tap detected here runs nothing.
                    detectTapGestures(
                        onPress = { /* 拦截按压 */ },
                        onTap = { /* 拦截点击 */ }
                    )
                }
        ) {
            // The hole is widened by this amount on every side. At density 3 it is 6px, so the
            // preview rect (200, 2100, 600, 2300) becomes (194, 2094, 606, 2306).
            val strokeWidth = 2.dp.toPx()

            // 1. 创建外部矩形路径（整个画布）
            val outerPath = Path().apply {
                // Under even-odd filling, a point inside both the canvas rect and the target rect
                // is crossed twice and counts as outside the path, which turns the target area
                // into a hole.
                fillType = PathFillType.EvenOdd
                addRect(size.toRect())
            }
            // 2. 创建目标控件路径（向外扩展 strokeWidth），EvenOdd 规则下该区域被挖空
            val targetPathImpl = Rect(
                left = targetRect.left - strokeWidth,
                top = targetRect.top - strokeWidth,
                right = targetRect.right + strokeWidth,
                bottom = targetRect.bottom + strokeWidth
            )
            outerPath.addRect(targetPathImpl)
            // 3. 使用 clipPath 保存原始画布，并保存原 size 供恢复
            val drawContext = this.drawContext
            val originalSize = drawContext.size
            // Saving before the clip lets `restore` in `finally` remove the clip even if drawing
            // throws.
            drawContext.canvas.save()
            try {
                // 裁剪到整个画布减去目标控件区域的部分
                drawContext.transform.clipPath(outerPath, ClipOp.Intersect)
                val checkSizeWidth = size.width
                val checkSizeHeight = size.height
                // 绘制半透明遮罩（在裁剪区域内绘制）
                val maskAlpha = if (dimBackground) 0.5f else 0f
                drawRect(
                    color = Color.Black.copy(alpha = maskAlpha),
                    size = Size(checkSizeWidth, checkSizeHeight)
                )
            } finally {
                // 恢复画布与 DrawContext 的 size，避免产生副作用
                drawContext.canvas.restore()
                drawContext.size = originalSize
            }
        }

        // 点击遮罩任意位置触发 onClick
        Box(
            modifier = Modifier
                .fillMaxSize()
                .safeClickable {
                    // Any tap on the overlay, including one inside the hole, reports the same
                    // `index`. When `onClick` is null, nothing is called.
                    onClick?.invoke(index)
                },
        ) {
            // 提示气泡
            Box(
                modifier = Modifier
                    .widthIn(max = 320.dp)
                    .align(contentAlignment)
                    .padding(padding),
                contentAlignment = Alignment.Center,
            ) {
                // `matchParentSize` stretches the background to the bubble's size. That size is
                // set by the `Text` and its padding, and its width is capped at 320dp.
                Image(
                    painter = painterResource(id = R.drawable.guide_chat_center_text_bg),
                    contentDescription = "text bg",
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Fit,
                )
                // The padding adds 96dp of width and 180dp of height to the text, and that sets
                // how large the bubble image is drawn.
                Text(
                    text = text,
                    modifier = Modifier.padding(horizontal = 48.dp, vertical = 90.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            }

            // 指示手势
            Box(modifier = Modifier) {
                // 手势水平居中于目标控件，显示在上方时再左移 20dp
                val handOffsetX = when (showBelow) {
                    // The wrapping `Box` sizes itself to the hand, so `Alignment.Center` adds no
                    // shift and the offsets count from the overlay's top-left. The `Row` is 96dp
                    // wide (80 plus 8 on each side), but only 40dp is subtracted, so the image
                    // centre lands 8dp right of the target centre plus `offsetX`. With the preview
                    // rect at density 3, x is 133.3 − 40 = 93.3dp.
                    true -> targetLeft + targetWidth / 2 + offsetX - avatarSize / 2
                    false -> targetLeft + targetWidth / 2 + offsetX - avatarSize / 2 - 20.dp
                }
                // Below the target, a positive `offsetY` moves the hand down. Above it, `offsetY`
                // is subtracted, so a positive value moves the hand up. With the preview rect at
                // density 3, the below case gives 766.7 + 8 − 30 = 744.7dp.
                val handOffsetY = when (showBelow) {
                    true -> targetBottom + borderPadding16Dp + offsetY - 30.dp
                    false -> targetTop - 40.dp - borderPadding16Dp - offsetY - 20.dp
                }
                // `rotate` turns the drawn hand about its centre without changing layout, so the
                // offsets above apply to the unrotated box.
                val handRotation = when (showBelow) {
                    true -> 0f
                    false -> 180f
                }
                Box(
                    modifier = Modifier
                        .offset(x = handOffsetX, y = handOffsetY)
                        .rotate(handRotation)
                        .align(Alignment.Center)
                ) {
                    Row(
                        modifier = Modifier.padding(
                            horizontal = borderPadding16Dp,
                            vertical = borderPadding16Dp
                        )
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.hand),
                            contentDescription = "Bot Avatar",
                            modifier = Modifier
                                .size(avatarSize)
                                .graphicsLayer(
                                    scaleX = scale.value,
                                    scaleY = scale.value
                                )
                                .clip(CircleShape), // 圆形裁剪
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }
        }
    }
}

@Preview
@Composable
private fun GuideOverlayPreview() {
    // The rect is given in pixels, so where the hole and hand appear depends on the preview's
    // density.
    GuideOverlay(
        targetRect = Rect(
            left = 200f,
            top = 2100f,
            right = 600f,
            bottom = 2300f
        ),
        onClick = null,
    )
}
