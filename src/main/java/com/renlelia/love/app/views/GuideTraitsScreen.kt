package com.renlelia.love.app.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torsarex.common.models.Traits
import com.torsarex.common.utils.ConfigUtils
import com.torsarex.common.utils.LogEventUtils
import com.torsarex.common.utils.safeClickable
import com.renlelia.love.app.components.GuidePagerStep

/**
 * 首次引导页 STEP2_TRAITS - 性格特点选择
 * 特点来自服务端配置；点击“下一步”把选中的特点交给 onTraitsSelected
 */
@Composable
fun GuideTraitsScreen(
    pagerState: PagerState? = null,
    onTraitsSelected: (List<Traits>) -> Unit = {}
) {
    val isPreview = LocalInspectionMode.current
    if (!isPreview && pagerState?.currentPage == GuidePagerStep.STEP2_TRAITS.value) {
        LaunchedEffect(Unit) {
            LogEventUtils.onEvent("trait_select", mapOf("action" to "trait_select_show"))
        }
    }
    val traits = remember { if (isPreview) listOf(Traits(1, "幽默"), Traits(2, "温柔")) else ConfigUtils.config.traits }
    val selected = remember { mutableStateOf<List<Traits>>(emptyList()) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 24.dp, top = 80.dp, end = 24.dp, bottom = 80.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "选择你的性格特点",
            style = TextStyle(color = Color(0xFF3D3D3D), fontSize = 25.sp, fontWeight = FontWeight.Bold),
            modifier = Modifier.padding(bottom = 24.dp)
        )
        traits.chunked(3).forEach { row ->
            Row(modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                row.forEach { trait ->
                    val isSelected = trait in selected.value
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .background(if (isSelected) Color(0xFF9D3FF6) else Color.White, RoundedCornerShape(80.dp))
                            .safeClickable {
                                selected.value = if (isSelected) selected.value - trait else selected.value + trait
                            }
                            .padding(vertical = 14.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(trait.title, color = if (isSelected) Color.White else Color(0xFF737373), fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
        Spacer(modifier = Modifier.weight(1f))
        Button(
            onClick = { onTraitsSelected(selected.value) },
            enabled = selected.value.isNotEmpty(),
            modifier = Modifier.fillMaxWidth().height(56.dp),
            shape = RoundedCornerShape(28.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.Black, disabledContainerColor = Color(0xFFDDDDDD))
        ) {
            Text("下一步", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        }
    }
}
