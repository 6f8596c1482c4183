package com.renlelia.love.app.views.guide

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 完成引导按钮文字
 */
internal val GuideCompleteButtonLabel: @Composable RowScope.() -> Unit = {
    Text(
        "\u53bb\u4f7f\u7528\u5427",
        modifier = Modifier.padding(horizontal = 28.dp, vertical = 4.dp),
        fontSize = 20.sp,
        fontWeight = FontWeight.Bold,
    )
}
