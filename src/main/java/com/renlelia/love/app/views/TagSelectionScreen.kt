/*
 * Shows an onboarding step with a title above three horizontally scrolling rows of tags, from
 * which the user may pick at most five. The tag list is split into three consecutive slices, one
 * per row. Each row has its own LazyListState and its own looping coroutine that nudges the row a
 * few pixels at a time and reverses direction at either end. All rows share one remembered
 * selection set. Every change to that set is sent to the caller through onTagsSelected. A show
 * event is logged when the surrounding pager is on the tag step, except in preview mode.
 */
package com.renlelia.love.app.views

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.torsarex.common.models.Tag
import com.torsarex.common.utils.ConfigUtils
import com.torsarex.common.utils.LogEventUtils
import com.torsarex.common.utils.safeClickable
import com.renlelia.love.app.components.GuidePagerStep

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * TagSelectionScreen - 标签选择页面
 * 包含头部标题和三排自动滚动标签网格
 *
 * @param onTagsSelected Callback when tags are selected/deselected.
 * @param state Pager state; the show event is logged only on the tag step.
 */
@Composable
fun TagSelectionScreen(onTagsSelected: (List<Tag>) -> Unit = {}, state: PagerState? = null) {
    // 只在真正使用时记录事件，预览模式下不记录
    val isPreview = LocalInspectionMode.current
    if (!isPreview) {
        // A null pager state never matches, so nothing is logged. The effect sits inside the
        // condition, so it leaves composition when the page changes and launches again, logging
        // again, each time currentPage returns to the tag step.
        if (state?.currentPage == GuidePagerStep.STEP2_TAG.value) {
            LaunchedEffect(Unit) {
                LogEventUtils.onEvent("tag_add", mapOf("action" to "tag_add_show"))
            }
        }
    }

    // A top padding of 80dp and a bottom padding of 24dp frame the content, and Arrangement.Center
    // centres the header and grid vertically in the remaining height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 0.dp, top = 80.dp, end = 0.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // 头部区域 - 简单文本标题
        Column(
            modifier = Modifier.padding(horizontal = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 主标题
            Text(
                text = "添加喜欢的「人设」到键盘",
                style = TextStyle(
                    color = Color(0xFF3D3D3D),
                    fontSize = 25.sp,
                    fontWeight = FontWeight.Bold
                ),
                modifier = Modifier.padding(bottom = 8.dp)
            )
        }

        // 空间
        Spacer(modifier = Modifier.height(68.dp))

        // 标签网格 - 三排自动滚动
        TagsGrid(onTagsSelected = onTagsSelected)
    }
}

/**
 * TagsGrid - 三排自动滚动标签网格
 * 第一排向左滚动，第二排向右滚动，第三排向左滚动
 */
@Composable
fun TagsGrid(onTagsSelected: (List<Tag>) -> Unit = {}) {
    // 准备标签数据：预览使用示例数据，运行时使用全局配置
    val isPreview = LocalInspectionMode.current
    // In preview mode, twelve fixed sample tags stand in for the config. At runtime the tags are
    // read from ConfigUtils.config.tags on every composition of this function.
    val tags = if (isPreview) {
        listOf(
            Tag(1, "旅行"),
            Tag(2, "美食"),
            Tag(3, "音乐"),
            Tag(4, "运动"),
            Tag(5, "阅读"),
            Tag(6, "电影"),
            Tag(7, "摄影"),
            Tag(8, "艺术"),
            Tag(9, "科技"),
            Tag(10, "游戏"),
            Tag(11, "健身"),
            Tag(12, "时尚")
        )
    } else {
        ConfigUtils.config.tags
    }
    // The set is always replaced with a new set and never changed in place, so the state sees a
    // new value and the rows recompose to repaint the selected pills.
    val selectedTags = remember { mutableStateOf<Set<Tag>>(emptySet()) }
    // 当选择状态变化时，通知外部
    LaunchedEffect(selectedTags.value) {
        // The effect is keyed on the set, so it relaunches whenever the set changes. It also runs
        // once on first composition, so the caller first receives an empty list.
        onTagsSelected(selectedTags.value.toList())
    }

    // 每排显示的标签数量
    val itemsPerRow = tags.size / 3 + if (tags.size % 3 > 0) 1 else 0
    // itemsPerRow is the ceiling of size / 3. For example, 10 tags give 3 + 1 = 4, so the rows
    // hold 4, 4 and 2 tags. With 2 tags it gives 1, so the rows hold 1, 1 and 0. An empty list
    // leaves all three rows empty.
    val firstRowTags = tags.take(itemsPerRow)
    val secondRowTags = tags.drop(itemsPerRow).take(itemsPerRow)
    // The third row takes whatever remains after two full slices, which is never more than
    // itemsPerRow.
    val thirdRowTags = tags.drop(itemsPerRow * 2)

    // 每排独立的列表状态
    val firstRowListState = remember { LazyListState() }
    // Each row gets its own remembered list state so the loops can read and move each row's scroll
    // position separately.
    val secondRowListState = remember { LazyListState() }
    val thirdRowListState = remember { LazyListState() }

    // 滚动方向 - 第一排向左，第二排向右，第三排向左
    val firstRowScrollingLeft = remember { mutableStateOf(true) }
    // These flags set each row's starting direction and key its effect. The bounce logic only
    // flips a local copy, so bouncing never restarts an effect.
    val secondRowScrollingLeft = remember { mutableStateOf(false) }
    val thirdRowScrollingLeft = remember { mutableStateOf(true) }

    // 第一排自动滚动动画
    LaunchedEffect(firstRowScrollingLeft.value) {
        // Here "left" means scrolling forward, with a positive scrollBy delta, so the content
        // slides toward the start edge.
        var isLeftScrolling = firstRowScrollingLeft.value
        while (true) {
            // One pixel every 16 ms is roughly 62 pixels per second, plus the time the scroll step
            // itself takes.
            delay(16L) // 控制滚动速度
            try {
                // scrollBy can be interrupted by a higher-priority scroll, such as the user
                // dragging the row, and that throws CancellationException. If the effect's
                // coroutine is still active, the loop swallows the exception and continues. If the
                // effect itself was cancelled, the exception is rethrown so the loop ends.
                firstRowListState.scrollBy(if (isLeftScrolling) 1f else -1f)
            } catch (e: CancellationException) {
                if (!isActive) throw e
            }

            // The position is read after each step to decide whether the row has reached an end.
            val firstVisibleItem = firstRowListState.firstVisibleItemIndex
            val firstVisibleItemScrollOffset = firstRowListState.firstVisibleItemScrollOffset

            // The row turns forward only at the very start: item 0 with offset 0 while moving
            // backward. The two checks are guarded by the current direction, so each end can flip
            // the direction only once per pass.
            if (firstVisibleItem <= 0 && firstVisibleItemScrollOffset <= 0 && !isLeftScrolling) {
                isLeftScrolling = true
            } else if (firstRowListState.layoutInfo.visibleItemsInfo.lastOrNull()?.let {
                    it.index == firstRowListState.layoutInfo.totalItemsCount - 1
                } == true && isLeftScrolling
            ) {
                isLeftScrolling = false
            }
        }
    }

    // 第二排自动滚动动画
    LaunchedEffect(secondRowScrollingLeft.value) {
        // Tracing the first step: the row starts at index 0, offset 0, moving backward.
        // scrollBy(-2f) consumes nothing, the start check matches, and the row moves forward from
        // the second step on.
        var isLeftScrolling = secondRowScrollingLeft.value
        while (true) {
            // Two pixels every 20 ms is about 100 pixels per second, which makes this the fastest
            // row.
            delay(20L) // 稍慢的速度
            try {
                secondRowListState.scrollBy(if (isLeftScrolling) 2f else -2f)
            } catch (e: CancellationException) {
                if (!isActive) throw e
            }

            val firstVisibleItem = secondRowListState.firstVisibleItemIndex
            val firstVisibleItemScrollOffset = secondRowListState.firstVisibleItemScrollOffset

            if (firstVisibleItem <= 0 && firstVisibleItemScrollOffset <= 0 && !isLeftScrolling) {
                isLeftScrolling = true
            } else if (secondRowListState.layoutInfo.visibleItemsInfo.lastOrNull()?.let {
                    it.index == secondRowListState.layoutInfo.totalItemsCount - 1
                } == true && isLeftScrolling
            ) {
                isLeftScrolling = false
            }
        }
    }

    // 第三排自动滚动动画
    LaunchedEffect(thirdRowScrollingLeft.value) {
        // This row begins forward like the first one, but with a shorter delay.
        var isLeftScrolling = thirdRowScrollingLeft.value
        while (true) {
            // One pixel every 14 ms is about 71 pixels per second.
            delay(14L) // 不同速度
            try {
                thirdRowListState.scrollBy(if (isLeftScrolling) 1f else -1f)
            } catch (e: CancellationException) {
                if (!isActive) throw e
            }

            val firstVisibleItem = thirdRowListState.firstVisibleItemIndex
            val firstVisibleItemScrollOffset = thirdRowListState.firstVisibleItemScrollOffset

            if (firstVisibleItem <= 0 && firstVisibleItemScrollOffset <= 0 && !isLeftScrolling) {
                isLeftScrolling = true
            } else if (thirdRowListState.layoutInfo.visibleItemsInfo.lastOrNull()?.let {
                    it.index == thirdRowListState.layoutInfo.totalItemsCount - 1
                } == true && isLeftScrolling
            ) {
                isLeftScrolling = false
            }
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            // 协程会在组合销毁时自动取消
        }
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 第一排标签 - 向左滚动
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, end = 0.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The user can still drag the row by hand. A drag preempts the loop's scrollBy, as
            // handled in the catch blocks above.
            LazyRow(
                modifier = Modifier,
                state = firstRowListState,
                contentPadding = PaddingValues(start = 0.dp, end = 0.dp),
            ) {
                items(
                    count = firstRowTags.size,
                    itemContent = { index ->
                        if (index < firstRowTags.size) {
                            // A click on a selected tag always removes it. A click on an
                            // unselected tag adds it only while fewer than five tags are selected.
                            // For example, with five selected, tapping a new tag does nothing, and
                            // tapping a selected one drops the count to four. Membership depends
                            // on Tag's equality.
                            val tag = firstRowTags[index]
                            TagItem(
                                modifier = Modifier,
                                data = tag,
                                selected = selectedTags.value.contains(tag),
                                onClick = {
                                    // 固定最多只能选中5个tag
                                    if (selectedTags.value.contains(tag)) {
                                        // 取消选择
                                        selectedTags.value = selectedTags.value - tag
                                    } else {
                                        // 只有在未达到最大限制时才能选中新标签
                                        if (selectedTags.value.size < 5) {
                                            // 重新赋值
                                            selectedTags.value = selectedTags.value + tag
                                        }
                                    }
                                }
                            )
                        }
                    }
                )
            }
        }

        // 第一排和第二排之间的空间
        Spacer(modifier = Modifier.height(20.dp))

        // 第二排标签 - 向右滚动
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, end = 0.dp),
            contentAlignment = Alignment.TopStart
        ) {
            LazyRow(
                state = secondRowListState,
                contentPadding = PaddingValues(start = 0.dp, end = 0.dp),
            ) {
                items(
                    count = secondRowTags.size,
                    itemContent = { index ->
                        if (index < secondRowTags.size) {
                            // Uses the same toggle rule and the same shared set as the first row,
                            // so the five-tag cap counts selections across all three rows.
                            val tag = secondRowTags[index]
                            TagItem(
                                modifier = Modifier,
                                data = tag,
                                selected = selectedTags.value.contains(tag),
                                onClick = {
                                    // 固定最多只能选中5个tag
                                    if (selectedTags.value.contains(tag)) {
                                        // 取消选择
                                        selectedTags.value = selectedTags.value - tag
                                    } else {
                                        // 只有在未达到最大限制时才能选中新标签
                                        if (selectedTags.value.size < 5) {
                                            // 重新赋值
                                            selectedTags.value = selectedTags.value + tag
                                        }
                                    }
                                }
                            )
                        }
                    }
                )
            }
        }

        // 第二排和第三排之间的空间
        Spacer(modifier = Modifier.height(20.dp))

        // 第三排标签 - 向左滚动
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, end = 0.dp),
            contentAlignment = Alignment.TopStart
        ) {
            LazyRow(
                modifier = Modifier,
                state = thirdRowListState,
                contentPadding = PaddingValues(start = 0.dp, end = 0.dp),
            ) {
                items(
                    count = thirdRowTags.size,
                    itemContent = { index ->
                        if (index < thirdRowTags.size) {
                            // Same toggle rule and shared set as the other rows.
                            val tag = thirdRowTags[index]
                            TagItem(
                                modifier = Modifier,
                                data = tag,
                                selected = selectedTags.value.contains(tag),
                                onClick = {
                                    // 固定最多只能选中5个tag
                                    if (selectedTags.value.contains(tag)) {
                                        // 取消选择
                                        selectedTags.value = selectedTags.value - tag
                                    } else {
                                        // 只有在未达到最大限制时才能选中新标签
                                        if (selectedTags.value.size < 5) {
                                            // 重新赋值
                                            selectedTags.value = selectedTags.value + tag
                                        }
                                    }
                                }
                            )
                        }
                    }
                )
            }
        }
    }
}

/**
 * TagItem - 单个标签项
 */
@Composable
fun TagItem(
    modifier: Modifier = Modifier,
    data: Tag,
    selected: Boolean = false,
    onClick: () -> Unit
) {
    // Selected pills have a purple fill with white text. Unselected pills have a white fill with
    // grey text.
    val selectedBackgroundColor = Color(0xFF9D3FF6)
    val unselectedBackgroundColor = Color.White
    val selectedTextColor = Color.White
    val unselectedTextColor = Color(0xFF737373)

    // 8dp of horizontal padding on each pill makes a 16dp gap between neighbouring tags. This
    // padding sits outside the clickable area.
    Box(
        modifier = modifier.padding(horizontal = 8.dp),
    ) {
        // 主容器
        Box(
            modifier = Modifier
                .border(0.dp, Color.Transparent, RoundedCornerShape(80.dp)) // 选中和未选中都设置0.dp边框宽度
                .background(
                    color = if (selected) selectedBackgroundColor else unselectedBackgroundColor,
                    shape = RoundedCornerShape(80.dp)
                )
                .safeClickable(onClick = onClick)
                .padding(horizontal = 48.dp, vertical = 14.dp),
            contentAlignment = Alignment.Center
        ) {
            // 文本内容 - 使用Row确保在一行内，避免换行
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With softWrap off and a single line, a long title widens the pill instead of
                // wrapping, and the LazyRow lets the row extend past the screen.
                Text(
                    text = data.title,
                    color = if (selected) selectedTextColor else unselectedTextColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    softWrap = false,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * TagSelectionScreen预览
 */
@Preview(showBackground = true, device = "spec:width=800dp,height=600dp,dpi=320")
@Composable
private fun TagSelectionPreview() {
    // The preview passes no pager state and a no-op callback. Inspection mode also switches the
    // grid to the sample tags and suppresses logging.
    TagSelectionScreen()
}
