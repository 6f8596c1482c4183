package com.renlelia.love.app.views

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renlelia.love.app.components.GuidePagerStep
import kotlinx.coroutines.delay

/**
 * 首次引导页 STEP3_READY_PROCESS - 准备中
 * 先转圈 loadingDurationMs，再走进度条 progressDurationMs，结束后调用 onFinished（只在本页显示时开始）
 */
@Composable
fun ProcessScreen(
    loadingDurationMs: Long,
    progressDurationMs: Int,
    onFinished: () -> Unit,
    pagerState: PagerState? = null
) {
    val loading = remember { mutableStateOf(true) }
    val progress = remember { Animatable(0f) }
    if (pagerState == null || pagerState.currentPage == GuidePagerStep.STEP3_READY_PROCESS.value) {
        LaunchedEffect(Unit) {
            delay(loadingDurationMs)
            loading.value = false
            progress.animateTo(1f, tween(progressDurationMs, easing = LinearEasing))
            onFinished()
        }
    }
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 40.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (loading.value) {
            CircularProgressIndicator(modifier = Modifier.size(48.dp), color = Color(0xFF9D3FF6))
            Text("正在分析你的资料…", color = Color(0xFF3D3D3D), fontSize = 18.sp, modifier = Modifier.padding(top = 24.dp))
        } else {
            LinearProgressIndicator(
                progress = { progress.value },
                modifier = Modifier.fillMaxWidth().height(8.dp),
                color = Color(0xFF9D3FF6),
                trackColor = Color.White
            )
            Text(
                "正在为你准备专属恋爱键盘 ${(progress.value * 100).toInt()}%",
                color = Color(0xFF3D3D3D), fontSize = 18.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(top = 24.dp)
            )
        }
    }
}
