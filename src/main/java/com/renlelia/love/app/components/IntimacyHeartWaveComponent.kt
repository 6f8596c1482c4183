/*
 * Draws a bitmap with two animated sine-wave layers that show only where the bitmap itself is
 * drawn. An infinite transition drives two phase values. On each frame, makeWave turns each phase
 * into a closed path that fills from the wave line down to the bottom edge. The image is drawn
 * first. Both paths then go into an offscreen layer, and a DstIn pass of the same image cuts them
 * to its shape. A preview wires a slider to the wave amplitude.
 */
package com.renlelia.love.app.components

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.toRect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.renlelia.love.app.R
import kotlin.math.sin

@Composable
fun IntimacyHeartWaveComponent(
    modifier: Modifier = Modifier,
    @DrawableRes imageRes: Int,
    /** 水位基础高度，按容器高度的比例计算 */
    baseOffset: Float = 0.1f,
    /** 波动幅度，按容器高度的比例计算 */
    waveAmplitude: Float = 0.5f,
    /** 第一层波浪的相位倍率 */
    waveSpeed1: Float = 1.0f,
    /** 第二层波浪的相位倍率 */
    waveSpeed2: Float = 1.5f,
) {
    // Both colours use alpha 0x7F, so each wave layer stays partly see-through and the overlap
    // reads as depth.
    val maskColorFront = Color(0x7FFFFFFF)
    val maskColorBack = Color(0x7FFF0303)


    val infiniteTransition = rememberInfiniteTransition(label = "wave")
    // Runs 0 to 8π linearly in 5000 ms, which is four sine periods. Because it ends on a whole
    // multiple of 2π, the Restart jump back to 0 is invisible.
    val phase1 by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 8f * kotlin.math.PI.toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(5000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "phase1"
    )
    // Runs 0 to 4π in 3000 ms. After the default waveSpeed2 of 1.5 this becomes 0 to 6π, still a
    // whole number of periods. A speed that breaks this would show a jump on restart.
    val phase2 by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 4f * kotlin.math.PI.toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(3000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "phase2"
    )
    val image = ImageBitmap.imageResource(imageRes)
    Canvas(modifier = modifier) {
        val width = size.width
        val height = size.height
        
        // 波浪振幅和基础位置均按容器高度的比例计算
        // baseOffset 为 0 表示水位在最底下，为 1 表示填满整个高度
        val baseY = height * (1f-baseOffset)
        // With the default 0.5 and height 180, the amplitude is 90. The surface then swings
        // between y 72 and 252, so part of each trough falls below the canvas.
        val amplitude = height * waveAmplitude  // 振幅

        // 生成两层不同速度与相位的浪花
        val path1 = makeWave(height, width, baseY, phase1, amplitude, waveSpeed1)
        val path2 = makeWave(height, width, baseY, phase2, amplitude, waveSpeed2)

        // 先绘制完整的底图
        drawImage(
            image = image,
            dstSize = IntSize(width.toInt(), height.toInt())
        )
        // 绘制两层存在一定透明度的水面，这样由于渲染叠加产生深度视觉的 3D 层次感
        drawIntoCanvas { canvas ->
            canvas.saveLayer(size.toRect(), Paint())
            drawPath(
                path =path1,
                color = maskColorFront
            )
            drawPath(
                path =path2,
                color = maskColorBack,
            )
            // 以 DstIn 模式绘制图片，使水面只保留在图片形状之内
            drawImage(
                image = image,
                dstSize = IntSize(width.toInt(), height.toInt()),
                blendMode = BlendMode.DstIn
            )
            // Composites the masked layer onto the canvas. It must pair with the saveLayer call
            // above.
            canvas.restore()
        }

    }
}

/**
 * Builds a polygon that starts at the bottom-left corner, traces the sine across the full width,
 * then returns along the bottom-right corner. The filled result is the water below the surface
 * line.
 */
private fun makeWave(
    height: Float,
    width: Float,
    baseY: Float,
    phase: Float,
    amplitude: Float,
    speed: Float
): Path {
    val path = Path()
    path.moveTo(0f, height)
    
    val step = 1 // 像素移动步进
    // Steps one pixel at a time, so a width of 200 gives 201 lineTo calls. A width below 1 yields
    // only the point at x = 0.
    for (i in 0..width.toInt() step step) {
        val x = i.toFloat()
        // 使用 sin 函数构建浪型，整个宽度内为一个完整周期。
        val y = baseY + (amplitude * sin((2f * x * kotlin.math.PI / width + phase * speed))).toFloat()
        path.lineTo(x, y)
    }
    
    path.lineTo(width, height)
    path.close()
    return path
}

@Preview
@Composable
fun PreviewIntimacyHeartComponent() {
    // The slider drives waveAmplitude, not the water level. baseOffset stays at its default 0.1,
    // so the label's percentage is the wave height. For example, 0.5 shows "50%".
    var waterLevel by remember { mutableStateOf(0.5f) }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .width(200.dp)
                .height(180.dp),
            contentAlignment = Alignment.TopStart
        ) {

            IntimacyHeartWaveComponent(
                modifier = Modifier.fillMaxSize(),
                imageRes = R.drawable.heart,
                waveAmplitude = waterLevel
            )
        }
        Slider(
            value = waterLevel,
            onValueChange = { waterLevel = it },
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .fillMaxWidth(),
            valueRange = 0f..1f
        )
        Text("当前水位: ${(waterLevel * 100).toInt()}%")
    }
}
