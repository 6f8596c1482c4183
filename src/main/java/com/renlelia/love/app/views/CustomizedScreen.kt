/*
 * Builds a Compose screen on a purple-to-white vertical gradient with a back arrow, a strip of boy
 * images sliding sideways, a centred picture, a strip of girl images sliding the other way, and a
 * button that opens CusNickNameActivity. The two strips move by animating the x offset of a
 * fixed-width row inside a clipped box, so they need no list or scroll state. The InfiniteImage
 * functions instead use a LazyRow over a tripled image list, keep the view in the middle copy, and
 * step one image per second. Every animation or scroll state is created inside the function that
 * uses it, so nothing is shared between them.
 */
package com.renlelia.love.app.views

import android.app.Activity
import android.content.Intent
import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import com.renlelia.love.app.R
import com.renlelia.love.app.activities.CusNickNameActivity
import kotlinx.coroutines.delay

// 定义一个名为CustomizedScreen的Composable函数，用于绘制一个自定义的UI界面
@Composable
fun CustomizedScreen() {
    // The context is captured once and used by both click handlers. If it is not an Activity, as
    // in a preview host, the as? cast yields null and the back click does nothing.
    val context = LocalContext.current
    // 使用Column组件来垂直排列子组件
    Column(
        modifier = Modifier
            .fillMaxSize() // 填充整个可用的空间
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFF3D0081),
                        Color(0xFF9C5EE2),
                        Color(0xFFFFFFFF)
                    )
                )
            ),
        verticalArrangement = Arrangement.Top, // 垂直方向上的排列方式为顶部对齐
        horizontalAlignment = Alignment.Start // 水平方向上的对齐方式为开始对齐
    ) {
        // 创建一个Box用于放置返回按钮
        Box(
            modifier = Modifier
                .statusBarsPadding()        // 防止覆盖 StatusBar
                .navigationBarsPadding() // 防止覆盖底栏
                .padding(start = 6.dp, top = 6.dp) // 设置左边和顶部的填充
        ) {
            // 添加一个IconButton作为返回按钮
            IconButton(
                onClick = {
                    // 当按钮被点击时，获取宿主活动并调用finish()方法结束活动，返回上一级
                    (context as? Activity)?.finish()
                },
                content = {
                    Icon(
                        imageVector = Icons.Default.ArrowBack, // 使用返回箭头的图标
                        contentDescription = "Back", // 描述图片的用途（此处为返回）
                        tint = Color.White
                    )
                }
            )
        }

        // Called with no arguments: its width is the Column's full width and its 110dp height is
        // set inside the function.
        ThreeImagesContinuousScroll()

        // 设置图片居中
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)
                .height(260.dp) // 设置Box的高度
        ) {
            // The 260dp box fixes the slot height. ContentScale.Fit scales the drawable to fit
            // inside it with its aspect ratio kept, and Alignment.Center centres it in any
            // leftover space.
            Image(
                painter = painterResource(id = R.drawable.custinfo),
                contentDescription = null,
                modifier = Modifier.align(Alignment.Center),
                contentScale = ContentScale.Fit // 根据需要调整内容的缩放比例
            )
        }

        // 女孩图片连续滚动
        ThreeImagesGirlContinuousScroll()

        // This Spacer and the one after the button both have weight 1f, so the height left after
        // the fixed children is split evenly between them. The button therefore sits centred in
        // that leftover space; removing one Spacer pushes it to an edge.
        Spacer(modifier = Modifier.weight(1f)) // 添加一个Spacer来占据剩余的空间

        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The button has a fixed 360x56dp size. Each click builds a new explicit Intent and
            // starts CusNickNameActivity; this activity is not finished here.
            Button(
                onClick = {
                    val i = Intent(context, CusNickNameActivity::class.java)
                    context.startActivity(i)
                },
                modifier = Modifier.size(width = 360.dp, height = 56.dp),
                shape = RoundedCornerShape(32.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Black)
            ) {
                Text(
                    "开始测试",
                    color = Color.White,
                    style = androidx.compose.ui.text.TextStyle(
                        fontSize = 16.sp,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.Medium,
                        fontFamily = PoppinsMedium
                    )
                )
            }
        }

        Spacer(modifier = Modifier.weight(1f)) // 添加一个Spacer来占据剩余的空间

    }
}

@Preview
@Composable
private fun CustomizedScreenPreview() {
    CustomizedScreen()
}


/**
 * Slides six 110dp boy images left and back. The row is 660dp wide and the visible box takes the
 * parent's width. Its x offset animates linearly from 0 to -(660dp minus box width) over 8
 * seconds, then reverses. With a 360dp box the distance is 300dp, so at the turn the last image
 * sits flush with the right edge.
 */
@Composable
fun ThreeImagesContinuousScroll() {
    val imageIds = listOf(
        R.drawable.boy1,
        R.drawable.boy2,
        R.drawable.boy3,
        R.drawable.boy1,
        R.drawable.boy2,
        R.drawable.boy3
    )

    val singleImageWidth = 110.dp
    val imageHeight = 110.dp
    // Dp times Int: 110dp * 6 = 660dp.
    val totalWidth = singleImageWidth * imageIds.size

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .height(imageHeight)
            .clipToBounds() // 核心：禁止绘制超出边界的内容
    ) {
        val boxWidth = maxWidth
        // maxWidth comes from fillMaxWidth, so this is how far the row overflows the box. If the
        // box is wider than 660dp, the value is negative and the row moves right instead of left.
        val scrollDistance = totalWidth - boxWidth

        val infiniteTransition = rememberInfiniteTransition(label = "boyImageScroll")
        // The animated float is a dp amount: scrollDistance.value drops the unit and offsetX.dp
        // restores it. Easing { it } maps time to progress one-to-one, giving constant speed.
        // RepeatMode.Reverse makes each pass run back the other way instead of jumping to the
        // start.
        val offsetX by infiniteTransition.animateFloat(
            initialValue = 0f,
            targetValue = -scrollDistance.value,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = 8000, easing = Easing { it }
                ),
                repeatMode = RepeatMode.Reverse
            ),
            label = "boyOffsetAnimation"
        )

        // The inner Box gets the full 660dp width so its children are not squeezed to the visible
        // width; clipToBounds on the parent hides what lies outside.
        Box(
            modifier = Modifier
                .size(totalWidth, imageHeight) // 设置整体宽度
                .offset(x = offsetX.dp) // 核心：移动整排图片
        ) {
            // Box stacks children at its top-start corner, so each image is pushed right by index
            // * 110dp to place them side by side; index 3 starts at 330dp. Padding 8dp shrinks the
            // drawn picture inside each 110dp cell, leaving gaps.
            imageIds.forEachIndexed { index, imageId ->
                Image(
                    painter = painterResource(id = imageId),
                    contentDescription = "男孩图片 ${index + 1}",
                    modifier = Modifier
                        .size(singleImageWidth, imageHeight)
                        .padding(8.dp)
                        .offset(x = index * singleImageWidth),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}

/**
 * Same sizes and layout as the boy strip, but the offset runs from -scrollDistance to 0. When both
 * strips start together, they move in opposite directions.
 */
@Composable
fun ThreeImagesGirlContinuousScroll() {
    val imageIds = listOf(
        R.drawable.girl1,
        R.drawable.girl2,
        R.drawable.girl3,
        R.drawable.girl1,
        R.drawable.girl2,
        R.drawable.girl3
    )

    val singleImageWidth = 110.dp
    val imageHeight = 110.dp
    val totalWidth = singleImageWidth * imageIds.size

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxWidth()
            .height(imageHeight)
            .clipToBounds() // 核心：禁止绘制超出边界的内容
    ) {
        val boxWidth = maxWidth
        val scrollDistance = totalWidth - boxWidth

        val infiniteTransition = rememberInfiniteTransition(label = "girlImageScroll")
        val offsetX by infiniteTransition.animateFloat(
            initialValue = -scrollDistance.value,
            targetValue = 0f,
            animationSpec = infiniteRepeatable(
                animation = tween(
                    durationMillis = 8000, easing = Easing { it }
                ),
                repeatMode = RepeatMode.Reverse
            ),
            label = "girlOffsetAnimation"
        )

        Box(
            modifier = Modifier
                .size(totalWidth, imageHeight)
                .offset(x = offsetX.dp) // 核心：移动整排图片
        ) {
            imageIds.forEachIndexed { index, imageId ->
                Image(
                    painter = painterResource(id = imageId),
                    contentDescription = "女孩图片 ${index + 1}",
                    modifier = Modifier
                        .size(singleImageWidth, imageHeight)
                        .padding(8.dp)
                        .offset(x = index * singleImageWidth),
                    contentScale = ContentScale.Crop
                )
            }
        }
    }
}



// 3. 创建“无限”滚动列表
private fun createInfiniteList(original: List<Int>, multiplier: Int = 3): List<Int> {
    // Appends the whole input multiplier times in order. Three images with the default 3 give nine
    // entries, where index i holds original[i % 3]. A multiplier of 0 or less returns an empty
    // list.
    val infinite = mutableListOf<Int>()
    repeat(multiplier) {
        infinite.addAll(original)
    }
    return infinite
}

/**
 * Shows the three boy images in a LazyRow of nine items (three copies) and keeps the visible
 * position in the middle copy, indices 3 to 5, so items exist on both sides. A timer moves it
 * forward one image per second.
 */
@Composable
fun InfiniteImageScroll() {
    val originalImages = listOf(
        R.drawable.boy1,
        R.drawable.boy2,
        R.drawable.boy3
    )

    val infiniteImages = createInfiniteList(originalImages)
    // Index originalImages.size is the first item of the middle copy; currentItemIndex starts at 0
    // to match it.
    val listState = rememberLazyListState(
        initialFirstVisibleItemIndex = originalImages.size // 从第二组图片开始
    )
    val currentItemIndex = remember { mutableStateOf(0) }

    // 4. 监听滚动状态变化
    LaunchedEffect(listState.isScrollInProgress) {
        // The effect restarts each time isScrollInProgress changes, so this body runs once at
        // first composition and again whenever a scroll ends. The first visible index is reduced
        // modulo 3. If it lies in the first or last copy, the row jumps to the same image in the
        // middle copy: a stop at index 7 gives 7 % 3 = 1 and a jump to item 4.
        if (!listState.isScrollInProgress) {
            // 计算当前显示的原始图片索引
            val actualIndex = listState.firstVisibleItemIndex % originalImages.size

            // 如果用户手动滚动到不在中间组，重置滚动位置到中间组
            if (listState.firstVisibleItemIndex < originalImages.size ||
                listState.firstVisibleItemIndex >= infiniteImages.size - originalImages.size) {
                listState.scrollToItem(originalImages.size + actualIndex)
            }

            // 更新当前项索引
            currentItemIndex.value = actualIndex
        }
    }

    // 5. 自动滚动逻辑
    LaunchedEffect(true) {
        // Keyed on a constant, this loop starts once and is cancelled when the composable leaves
        // composition. Ticks that find a scroll in progress are skipped. Otherwise the row jumps
        // without animation to the next image's item in the middle copy: from currentItemIndex 2
        // it goes to (2+1) % 3 = 0, which is item 3.
        while (true) {
            delay(1000) // 每秒滚动一次
            if (listState.isScrollInProgress) continue
            val nextIndex = (currentItemIndex.value + 1) % originalImages.size
            listState.scrollToItem(originalImages.size + nextIndex)
            currentItemIndex.value = nextIndex
        }
    }

    // Both effects read and move this row through listState. Each item is 135dp square with 8dp
    // padding, inside a 150dp-high row.
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .height(150.dp),
        state = listState
    ) {
        items(infiniteImages.size) { index ->
            Image(
                painter = painterResource(id = infiniteImages[index]),
                contentDescription = "无限滚动图片",
                modifier = Modifier
                    .size(135.dp)
                    .padding(8.dp),
                contentScale = ContentScale.Crop // 图片填充方式
            )
        }
    }
}

/**
 * Same behaviour as InfiniteImageScroll, using girl drawables with its own list, scroll state and
 * timer.
 */
@Composable
fun InfiniteImageGirlScroll() {
    val originalImages = listOf(
        R.drawable.girl1,
        R.drawable.girl2,
        R.drawable.girl3
    )

    val infiniteImages = createInfiniteList(originalImages)
    val listState = rememberLazyListState(
        initialFirstVisibleItemIndex = originalImages.size // 从第二组图片开始
    )
    val currentItemIndex = remember { mutableStateOf(0) }

    // 4. 监听滚动状态变化
    LaunchedEffect(listState.isScrollInProgress) {
        if (!listState.isScrollInProgress) {
            // 计算当前显示的原始图片索引
            val actualIndex = listState.firstVisibleItemIndex % originalImages.size

            // 如果用户手动滚动到不在中间组，重置滚动位置到中间组
            if (listState.firstVisibleItemIndex < originalImages.size ||
                listState.firstVisibleItemIndex >= infiniteImages.size - originalImages.size) {
                listState.scrollToItem(originalImages.size + actualIndex)
            }

            // 更新当前项索引
            currentItemIndex.value = actualIndex
        }
    }

    // 5. 自动滚动逻辑
    LaunchedEffect(true) {
        while (true) {
            delay(1000) // 每秒滚动一次
            if (listState.isScrollInProgress) continue
            // The modulo keeps nextIndex in 0..2, so the target item always stays within 3..5 of
            // the nine.
            val nextIndex = (currentItemIndex.value + 1) % originalImages.size
            listState.scrollToItem(originalImages.size + nextIndex)
            currentItemIndex.value = nextIndex
        }
    }

    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .height(150.dp),
        state = listState
    ) {
        items(infiniteImages.size) { index ->
            Image(
                painter = painterResource(id = infiniteImages[index]),
                contentDescription = "无限滚动图片",
                modifier = Modifier
                    .size(135.dp)
                    .padding(8.dp),
                contentScale = ContentScale.Crop // 图片填充方式
            )
        }
    }
}
