package com.renlelia.love.app.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

fun centerAnchorRulerCurrentValue(currentValue: MutableIntState): Int = currentValue.intValue

fun setCenterAnchorRulerCurrentValue(currentValue: MutableIntState, value: Int) {
    currentValue.intValue = value
}

/**
 * 中心锚定刻度尺：刻度 0..maxValue，中线所指的刻度即当前值，停止滑动后吸附到最近的主刻度
 */
@Composable
fun CenterAnchorRuler(
    value: Int,
    onValueChange: (value: Int) -> Unit,
    modifier: Modifier = Modifier,
    maxValue: Int = 100,
    mainTickInterval: Int = 10,
    tickSpacing: Dp = 28.dp,
    baseTicketHeight: Dp = 32.dp,
) {
    val listState = rememberLazyListState()
    val currentValue = remember { mutableIntStateOf(value) }
    val tickSpacingPx = with(LocalDensity.current) { tickSpacing.toPx() }
    // 先滚到初始值，再开始吸附：每次滑动停在新位置后吸附；吸附自身的滚动不会取消正在进行的吸附
    LaunchedEffect(listState) {
        CenterAnchorRulerScrollEffect(listState, value)()
        snapshotFlow {
            if (listState.isScrollInProgress) null
            else listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset
        }.filterNotNull().distinctUntilChanged().collect {
            CenterAnchorRulerSnapEffect(listState, tickSpacingPx, mainTickInterval, onValueChange, currentValue)()
        }
    }
    val item = remember(currentValue) { CenterAnchorRulerItem(mainTickInterval, tickSpacing, currentValue, baseTicketHeight) }
    BoxWithConstraints(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
        // 首个可见刻度正好落在中线上
        val sidePadding = (maxWidth - tickSpacing) / 2
        LazyRow(
            state = listState,
            contentPadding = PaddingValues(horizontal = sidePadding),
        ) {
            items(maxValue + 1) { index ->
                with(item) { invoke(index) }
            }
        }
        Box(
            modifier = Modifier
                .width(2.dp)
                .height(baseTicketHeight + 8.dp)
                .background(Color(0xFF4D6BFF))
        )
    }
}
