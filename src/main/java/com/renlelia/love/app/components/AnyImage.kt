/*
 * Shows an image from any data value in a top-start Box at full width, and animates GIFs with a
 * decoder picked by API level. In the IDE preview it loads nothing from the network. It draws a
 * local resource ID directly, or a placeholder for any other data, through painterResource. At
 * runtime it passes a remembered ImageRequest and ImageLoader to Coil's AsyncImage, which shows
 * drawables while loading and on error.
 */
package com.renlelia.love.app.components

import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import com.renlelia.love.app.R

// ═══════════════════════════════════ 通用GIF图片组件(支持动画) ═══════════════════════════════════
@Composable
fun AnyImage(
    modifier: Modifier = Modifier,
    data: Any,
    contentDescription: String?,
    contentScale: ContentScale = ContentScale.Crop,
    placeholderRes: Int = R.drawable.image_placeholder,
    errorRes: Int = R.drawable.ic_image_error,
    previewPlaceholderRes: Int = R.drawable.image_placeholder
) {
    // One context feeds both the loader builder and the request builder below.
    val context = LocalContext.current
    // 检测是否在预览模式
    val inInspectionMode = LocalInspectionMode.current
    // 判断是否为资源ID (本地资源)
    val isResourceId = data is Int
    // ✅ 自动匹配API版本解码GIF
    val imageLoader = remember(context) {
        // The loader is remembered per context, so recomposition reuses it, but each AnyImage call
        // site builds its own loader.
        ImageLoader.Builder(context)
            .components {
                // The platform ImageDecoder exists only from API 28, so older devices need Coil's
                // GifDecoder to get animated frames.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // API 28+: 原生ImageDecoder解码
                    add(ImageDecoderDecoder.Factory())
                } else {
                    // API 27-: 兼容Gif解码器
                    add(GifDecoder.Factory())
                }
            }
            .build()
    }
    // 创建请求: 预览模式下非本地资源改用预览占位图
    val request = remember(data, inInspectionMode, isResourceId) {
        // For example, in preview Int 5 stays 5 and a URL string becomes previewPlaceholderRes,
        // while at runtime both pass through unchanged. The preview branch below draws with a
        // painter, so this request only reaches AsyncImage at runtime.
        val effectiveData = when {
            inInspectionMode && isResourceId -> data // 本地资源直接使用
            inInspectionMode -> previewPlaceholderRes
            else -> data
        }
        // Crossfade blends from the placeholder into the loaded image instead of swapping
        // abruptly.
        ImageRequest.Builder(context)
            .data(effectiveData)
            .crossfade(true)
            .build()
    }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart // ✅ 从图片左上角顶格显示
    ) {
        // The preview renderer does not run Coil's asynchronous network loads, so this branch
        // draws synchronously from local resources.
        if (inInspectionMode) {
            // 预览模式：用Painter渲染本地资源或占位图
            val painter = if (isResourceId) {
                // The cast holds because isResourceId came from the same data is Int check.
                painterResource(id = data as Int)
            } else {
                painterResource(id = previewPlaceholderRes)
            }
            // When contentDescription is null, the semantics block still gives accessibility a
            // fallback label.
            Image(
                painter = painter,
                contentDescription = contentDescription,
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics { this.contentDescription = contentDescription ?: "本地GIF预览" },
                contentScale = contentScale
            )
        } else {
            // 运行时：用Coil加载网络GIF，加载中/失败时显示占位图
            AsyncImage(
                model = request,
                contentDescription = contentDescription,
                imageLoader = imageLoader,
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics { this.contentDescription = contentDescription ?: "GIF图片" },
                placeholder = painterResource(id = placeholderRes), // 加载中占位图
                error = painterResource(id = errorRes), // 加载失败占位图
                contentScale = contentScale
            )
        }
    }
}
// ═══════════════════════════════════ Preview预览 ═══════════════════════════════════
@Preview(
    name = "GIF动态图片Preview",
    showBackground = true,
    showSystemUi = true,
    widthDp = 360,
    heightDp = 640
)
/**
 * Renders two cases at 360 by 640 dp. The local resource appears as-is in preview, while the
 * remote string falls back to previewPlaceholderRes.
 */
@Composable
private fun GifImageSample() {
    // Top and Start arrangement stacks both samples from the top-left, matching the component's
    // TopStart alignment.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top, // ✅ 内容从顶部开始排列
        horizontalAlignment = Alignment.Start // ✅ 内容从左侧开始排列
    ) {
        // ✅ 本地动态GIF示例 - 预览可见
        AnyImage(
            modifier = Modifier
                .fillMaxWidth()
                .height(300.dp),
            data = R.drawable.guide_kb_gif, // ✅ 本地资源ID
            contentDescription = "本地GIF示例",
            contentScale = ContentScale.FillWidth
        )
        // ✅ 网络动态GIF示例 (带占位图) - 预览时显示加载占位图
        AnyImage(
            modifier = Modifier.fillMaxWidth(),
            data = "https://media2.giphy.com/media/v1.Y2lkPTc5MGI3NjExbDBpNmgxY2llNm4yZ3BrZjBlZW51MHBpZ2llNW83MGxneHpsYmpobyZlcD12MV9naWZzX3NlYXJjaCZjdD1n/9GJ2QwXVSbkAqEVrfw/200.webp",
            contentDescription = "网络GIF示例",
            contentScale = ContentScale.FillWidth,
            previewPlaceholderRes = R.drawable.image_placeholder
        )
    }
}
