/*
 * Builds the tag market screen in Compose, where users browse tag categories and tags and add tags
 * to their keyboard. TagMarketScreen keeps the category list, tag list, selected category id and
 * type, and a loading flag in remembered state. It fills them from TagService on first
 * composition, and again on every ON_RESUME once the first request has finished. It passes that
 * state into TagMarketScreenLambda inside a Scaffold, all wrapped in a modal bottom sheet that
 * hosts LoginNavigation. The other composables draw category chips, a banner with two tap zones, a
 * ranked one-column tag list and a two-column tag grid, and inspection mode swaps network data and
 * images for fixed samples.
 */
package com.renlelia.love.app.views.home

import android.content.Intent
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import coil.compose.AsyncImage
import com.torsarex.common.models.Tag
import com.torsarex.common.models.TagCategory
import com.torsarex.common.network.TagService
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.ToastUtils
import com.torsarex.common.utils.safeClickable
import com.renlelia.love.app.R
import com.renlelia.love.app.activities.HomeActivity
import com.renlelia.love.app.components.LoginNavigation
import kotlinx.coroutines.launch

/**
 * Owns every piece of screen state and passes it down. Creation order matters: the lists must
 * exist before currentCategoryType's initial value is computed, and the loading effects run before
 * the layout reads the state.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun TagMarketScreen() {

    // The context is captured once and reused for error toasts and for the Intent passed to
    // LoginNavigation.
    val context = LocalContext.current
    val isPreview = LocalInspectionMode.current
    val coroutineScope = rememberCoroutineScope()
    // The sheet starts Hidden, and inside this function it is only ever hidden again, from
    // LoginNavigation's onBack.
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)

    // 根页面的滚动状态
    val rootScrollState = rememberScrollState()

    // 列表的滚动状态
    val listState = rememberLazyListState()


    // This is a snapshot state list, so the clear/addAll calls in the service callbacks trigger
    // recomposition of every reader without needing a new list instance.
    val tagCategoryList = remember {
        mutableStateListOf<TagCategory>()
    }

    val tagList = remember {
        mutableStateListOf<Tag>()
    }

    // 如果是预览模式，则直接填充一些模拟数据
    if (isPreview) {
        // In preview the lists are filled straight from literals. Only the category with id 1 has
        // type 1; the rest use type 0.
        tagCategoryList.addAll(
            listOf(
                TagCategory(1,"热门标签", type = 1),
                TagCategory(2,"常用标签", type = 0),
                TagCategory(3,"新标签", type = 0),
                TagCategory(4,"情感", type = 0),
                TagCategory(5,"职场", type = 0),
                TagCategory(6,"社交", type = 0),
                TagCategory(7,"生活", type = 0),
                TagCategory(8,"兴趣", type = 0),
                TagCategory(9,"其他", type = 0),
            )
        )
        tagList.addAll(
            listOf(
                Tag(id = 1, title = "\uD83D\uDCA5高情商拒绝", desc = "最合适你的撩妹秘籍"),
                Tag(id = 2, title = "Tag 2", desc = "这是标签2的描述"),
                Tag(id = 3, title = "Tag 3", desc = "这是标签3的描述"),
                Tag(id = 4, title = "Tag 4", desc = "这是标签4的描述"),
                Tag(id = 5, title = "Tag 5", desc = "这是标签5的描述"),
                Tag(id = 6, title = "Tag 6", desc = "这是标签6的描述"),
                Tag(id = 7, title = "Tag 7", desc = "这是标签7的描述"),
                Tag(id = 8, title = "Tag 8", desc = "这是标签8的描述"),
                Tag(id = 9, title = "Tag 9", desc = "这是标签9的描述"),
                Tag(id = 10, title = "Tag 10", desc = "这是标签10的描述"),
            )
        )
    }




    // 当前选中的分类id，加载完成后取第一个分类
    val currentCategoryId = remember {
        // Starts at 0. A successful load sets it to the first category's id, so no chip shows as
        // selected until then unless a category really has id 0.
        mutableIntStateOf(0)
    }
    // 当前选中的分类类型，默认取第一个分类的type
    val currentCategoryType = remember {
        // Evaluated once inside remember. In preview the list is already filled, so this takes the
        // first sample's type (1). Otherwise the list is still empty here and the value is 0 until
        // a load succeeds.
        mutableIntStateOf(
            if (tagCategoryList.isEmpty()) 0 else tagCategoryList[0].type
        )
    }


    // Passed as the MutableState object itself, so TagMarketScreenLambda reads the live value that
    // both callbacks flip back to false.
    val isLoading = remember {
        mutableStateOf(false)
    }
    // Gates the resume reload. It becomes true only after the first request ends, on success or on
    // error. Because addObserver replays ON_CREATE through ON_RESUME to a new observer on a
    // resumed lifecycle, that replayed ON_RESUME finds this false and does not send a second
    // request alongside the first.
    var hasInitialLoaded by remember {
        mutableStateOf(false)
    }

    // Built once from the same list and root scroll states that are handed to
    // TagMarketScreenLambda, so all of them refer to the same scroll positions.
    val nestedScrollConnection = remember { TagMarketScreenNestedScrollConnection(listState, rootScrollState) }

    // 加载标签列表 - 使用LaunchedEffect确保只在首次组合时执行
    // 但是这里有一个问题，在看完Tag之后，回到这个页面，这个页面不会再次加载
    // 所以这里需要监听页面的生命周期，在页面回到前台的时候，重新加载标签列表
    if (!isPreview) {
        // Keyed on Unit, so it runs once each time the screen enters composition, not on
        // recomposition.
        LaunchedEffect(Unit) {
            if (isPreview)
                return@LaunchedEffect
            // Set before the request; both callbacks reset it, so an error cannot leave the screen
            // stuck loading.
            isLoading.value = true
            // 使用公共方法获取标签分类和标签列表
            TagService.getTagsWithCategory(
                onSuccess = { tagData ->
                    tagCategoryList.clear()
                    tagCategoryList.addAll(tagData.categories)
                    tagList.clear()
                    tagList.addAll(tagData.tags)

                    // 默认选中第一个分类
                    if (tagData.categories.isNotEmpty()) {
                        // Every successful load reselects the first category, so any earlier
                        // selection is replaced. An empty category list leaves the old id and type
                        // in place.
                        currentCategoryId.intValue = tagData.categories[0].id
                        currentCategoryType.intValue = tagData.categories[0].type
                    }

                    hasInitialLoaded = true
                    isLoading.value = false

                    Log.d(
                        "TagMarketScreen",
                        "获取标签分类和标签列表成功: $tagData"
                    )
                },
                onError = { errorMessage ->
                    Log.e("TagMarketScreen", "获取标签分类和标签列表失败: $errorMessage")
                    ToastUtils.show(context, "获取标签分类失败了，请再试试。")

                    hasInitialLoaded = true
                    isLoading.value = false
                }
            )


        }


        // The current lifecycle owner is read here so the effect below can register with it and
        // re-register if it changes.
        val lifecycleOwner = LocalLifecycleOwner.current

        // Keyed on the owner: if it changes, the old observer is removed in onDispose and a new
        // one is added.
        DisposableEffect(lifecycleOwner) {
            if (isPreview) {
                return@DisposableEffect onDispose {}
            }

            // Reads hasInitialLoaded through its state delegate each time an event arrives, so it
            // sees the current value rather than the one from composition. For example, after the
            // user opens a tag and comes back, ON_RESUME triggers a reload.
            val lifecycleObserver = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME && hasInitialLoaded) {
                    // Same request and list replacement as the first load, except hasInitialLoaded
                    // is left untouched and the logs carry a RESUME marker.
                    isLoading.value = true
                    // 使用公共方法获取标签分类和标签列表
                    TagService.getTagsWithCategory(
                        onSuccess = { tagData ->
                            tagCategoryList.clear()
                            tagCategoryList.addAll(tagData.categories)
                            tagList.clear()
                            tagList.addAll(tagData.tags)

                            if (tagData.categories.isNotEmpty()) {
                                // Resets the selection to the first category on every resume
                                // reload.
                                currentCategoryId.intValue = tagData.categories[0].id
                                currentCategoryType.intValue = tagData.categories[0].type
                            }

                            Log.d(
                                "TagMarketScreen",
                                "获取标签分类和标签列表成功(RESUME): $tagData"
                            )
                            isLoading.value = false
                        },
                        onError = { errorMessage ->
                            Log.e("TagMarketScreen", "获取标签分类和标签列表失败(RESUME): $errorMessage")
                            ToastUtils.show(context, "获取标签分类失败了，请再试试。")
                            isLoading.value = false
                        }
                    )

                }
            }

            // From this point until disposal, every lifecycle event of the owner reaches the
            // observer.
            lifecycleOwner.lifecycle.addObserver(lifecycleObserver)

            onDispose {
                // Removing the observer stops further resume reloads after the screen leaves
                // composition.
                lifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
            }
        }
    }


    // The sheet layout wraps the whole Scaffold, so the login sheet draws over both the app bar
    // and the content.
    ModalBottomSheetLayout(
        sheetContent = {
            val intent = Intent(context, HomeActivity::class.java).apply {
                // 新建任务并清除目标Activity之上的Activity
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                // The Intent is rebuilt whenever the sheet content recomposes. It targets
                // HomeActivity with NEW_TASK and CLEAR_TOP and the extra startRoute "my", and is
                // handed to LoginNavigation as-is.
                putExtra("startRoute", "my")
            }

            LoginNavigation(
                onBack = {
                    coroutineScope.launch {
                        // hide() is a suspend call, so it is launched in the remembered coroutine
                        // scope rather than called from the click lambda.
                        sheetState.hide()
                    }
                },
                intent = intent
            )
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = sheetState,
    ) {
        // 需要使用Scaffold 来处理顶部和底部的内边距,Insets问题
        // 例如statusBarsPadding和 navigationBarsPadding
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color(0xFFF6F7F9)),
            topBar = {
                TagMarketAppBarContent(
                    context = context,
                    scope = coroutineScope,
                    sheetState = sheetState
                )()
            },
            containerColor = Color(0xFFF6F7F9),
        ) { paddingValues ->

            TagMarketScreenLambda(
                rootScrollState = rootScrollState,
                nestedScrollConnection = nestedScrollConnection,
                isLoading = isLoading,
                coroutineScope = coroutineScope,
                sheetState = sheetState,
                context = context,
                tagCategoryList = tagCategoryList,
                currentCategoryId = currentCategoryId,
                currentCategoryType = currentCategoryType,
                listState = listState,
                tagList = tagList
            )(paddingValues)

        }
    }
}

/**
 * Needs the ColumnScope receiver for weight(1f), which makes the list take the space left in the
 * parent column. Items are keyed by index only; each one calls the function returned by
 * HotTagListItemContent with the item scope and that index.
 */
@Composable
internal fun ColumnScope.HotTagListComponent(
    state: LazyListState,
    list: List<Tag>,
    onClick: (Tag) -> Unit = {}
) {



    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 8.dp)
            .weight(1f), // 占据剩余空间
        state = state,
    ) {
        items(list.size) { it ->
            HotTagListItemContent(list, onClick)(this, it)
        }
    }

}

/**
 * Draws one ranked row: a 4dp spacer, a 60dp rank column, a weighted text column, an 80dp avatar
 * and a trailing spacer. Only index 0 differs in background and rank style.
 */
@Composable
fun HotTagItemComponent(
    index: Int,
    data : Tag,
    modifier: Modifier,
    onClick: (Tag) -> Unit
) {
    // 检查是否在预览模式
    val isPreviewMode = LocalInspectionMode.current

    // A null url in preview means LoadImage never makes a network request and shows its local
    // drawable instead.
    val url = if (isPreviewMode)  null else data.avatar


    // The first row gets a warm background, or green in preview so it stands out; every other
    // index is white.
    val backgroundColor = if (index == 0) {
        if (isPreviewMode) Color.Green else Color(0xFFFEF8EC)
    } else {
        Color.White
    }


    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp) // 外边距8.dp
            // 背景圆角16.dp
            .background(color = backgroundColor, shape = RoundedCornerShape(16.dp))
            .padding(vertical = 16.dp) // 内边距16.dp
        ,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {

        Spacer(
            modifier = Modifier
                .width(4.dp) // 设置 Spacer 的宽度为 4.dp
        )

        // 索引值，第一名与其他名次的样式不同
        Column(
            modifier = Modifier
                .width(60.dp)
                .padding(horizontal = 0.dp, vertical = 8.dp)
            ,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Index 0 shows "TOP 1" above a badge image. Any other index shows its 1-based rank,
            // e.g. index 4 shows "5".
            if (index == 0) {
                Text(
                    text = "TOP 1",
                    style = TextStyle(
                        color = Color(0xFF885013),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    modifier = Modifier.padding(bottom = 4.dp)
                )

                Image(
                    painter = painterResource(R.drawable.hot_tag_top_1),
                    contentDescription = "Top 1 Icon",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 16.dp, end = 16.dp, bottom = 4.dp)
                )

            } else {
                Text(
                    text = "${index + 1}",
                    style = TextStyle(
                        color = Color(0xFF3D3D3D),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Normal
                    ),
                    modifier = Modifier.padding(bottom = 2.dp)
                )
            }
        }

        // 右边撑满

        Column(
            modifier = Modifier.weight(1f) // 确保列占据可用空间
                ,
            verticalArrangement = Arrangement.Top, // 子元素垂直方向顶部排列
            horizontalAlignment = Alignment.Start // 子元素的水平对齐方式
        ) {

            Row(
                modifier = Modifier
                    .padding(
                        bottom = 2.dp
                    )
                    // fillMaxWidth 根据父容器的宽度来设置自己的宽度
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = data.title,
                    style = TextStyle(
                        color = Color(0xFF3D3D3D),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    )

                Spacer(
                    modifier = Modifier
                        .width(12.dp)
                )
                // The raw usedCount number followed by a fixed suffix, e.g. usedCount 12 shows
                // "12w人使用".
                Text(
                    text = data.usedCount.toString() + "w人使用",
                    style = TextStyle(
                        color = Color(0xFF737373),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.W500
                    ),
                )
            }

            Spacer(
                modifier = Modifier
                    .height(6.dp)
            )

            // The description is cut to one line with an ellipsis, so rows stay the same height
            // whatever its length.
            Text(
                text = data.desc,
                style = TextStyle(
                    color = Color(0xFF737373),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )

            // Ownership is the tag's id being in AuthUtils.getUserTagIds(). In preview the check
            // is against an empty list, so it is always false. It is read during composition, so
            // it updates only when this item recomposes, for instance after a resume reload.
            val haveTheTag = if (isPreviewMode) listOf<Int>().contains(data.id) else AuthUtils.getUserTagIds().contains(data.id)

            Spacer(
                modifier = Modifier
                    .height(8.dp)
            )

            // Owned tags get a grey pill labelled "已添加"; others get a blue "添加到键盘" pill.
            // safeClickable receives !haveTheTag, and its lambda forwards the tag to onClick.
            val clickTagModifier = Modifier
                .safeClickable(!haveTheTag){
                    onClick(data)
                }
                .background(
                    color = Color(if (haveTheTag) 0xFFB0B0B0 else 0xFF4D6BFF),
                    shape = RoundedCornerShape(36.dp)
                )
                .size(
                    width = 140.dp,
                    height = 36.dp
                )
                .clip(RoundedCornerShape(36.dp))

            Box(
                modifier = clickTagModifier,
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = if (haveTheTag) "已添加" else "添加到键盘",
                    fontSize = 14.sp,
                    color = Color.White
                )
            }

        }

        // The avatar is drawn last, at the row's end, at 80dp.
        LoadImage(url, 80.dp)

        Spacer(
            modifier = Modifier
                .width(8.dp)
        )
    }
}



/**
 * Loads a circular, center-cropped image of the given size with Coil. The same drawable is used
 * for the placeholder and the error state, and AsyncImage's fallback defaults to the error
 * painter. So a null or failed url ends on that icon, and failures are also logged with the
 * throwable's message.
 */
@Composable
private fun LoadImage(
    url: String?,
    width : Dp
) {

    // 使用 Coil 加载图片
    // 从网络地址中获取Icon信息，展示到页面上
    AsyncImage(
        model = url,
        contentDescription = "avatar",

        // 设置头像大小
        modifier = Modifier
            .size(width)
            .clip(shape = CircleShape)
        ,

        placeholder = painterResource(R.drawable.tag_icon_preload), // 开始的时候展示的图片
        // 加载失败时展示的图片
        error = painterResource(R.drawable.tag_icon_preload),
        // 设置加载错误的回调
        onError = {
            // 图片加载失败时记录日志
            Log.e(
                "LoadImage",
                "加载Tag图标失败: ${it.result.throwable.message}"
            )
        },
        contentScale  = ContentScale.Crop
    )
}


// -------------------------------------------------------------
// 分类列表的卡片，
// 使用标签的的方式布局，自适应标签的内容长度
// 点击分类时回调给调用方
// -------------------------------------------------------------
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun CategoryComponent(
    dataList: List<TagCategory> ,
    currentCategoryId : Int,
    itemClick : (category: TagCategory) -> Unit = {}
) {

    // A chip is marked selected when its id equals currentCategoryId. A click first forwards the
    // category to itemClick and then logs it, so the caller decides what selecting a category
    // changes.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 8.dp, top = 16.dp, end = 8.dp, bottom = 8.dp)
        ,
        contentAlignment = Alignment.TopStart
    ) {

        // FlowRow 是一个水平方向自动换行的布局组件。
        // 它将子组件沿水平方向排列，当一行空间不足时，自动换行。

        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp), // 水平方向子组件之间的间距为12.dp
            verticalArrangement = Arrangement.spacedBy(12.dp) // 垂直方向子组件之间的间距也为12.dp
        ) {

            for(it in dataList ) {
                val text = it.name
                val selected = currentCategoryId == it.id

                CategoryItemComponent(
                    selected = selected,
                    text = text,
                    onClick = {
                        itemClick(it)
                        Log.d("CategoryComponent", "Clicked on category: ${it.name}")
                    }
                )
            }

        }

    }

}

/**
 * Both colour pairs are fixed. Only the background differs with selection (FCDE95 against white);
 * the text colour has the same value in both states.
 */
@Composable
private fun CategoryItemComponent(
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    text: String,
    onClick: () -> Unit
) {

    val backgroundColorSelected = Color(0xFFFCDE95)
    val backgroundColorUnselected = Color(0xFFFFFFFF)
    val itemBackgroundColor = if (selected) backgroundColorSelected else backgroundColorUnselected

    val textColorSelected = Color(0xFF885013)
    val textColorUnselected = Color(0xFF885013)
    val textColor = if (selected) textColorSelected else textColorUnselected

    // safeClickable comes before background and clip, so the tappable area is the whole chip,
    // including the text's 8dp padding.
    Box(
        modifier = modifier
            .safeClickable { onClick() }
            .background(color = itemBackgroundColor, shape = RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
        ,
        contentAlignment = Alignment.Center
    ) {

        Text(
            text = text,
            style = TextStyle(
                color = textColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal
            ),
            modifier = Modifier
                .padding(
                    horizontal = 8.dp,
                    vertical = 8.dp
                )
        )
    }

}

// ------------------------------------------------------------
// 顶部横幅图片，左右两侧区域可点击
// ------------------------------------------------------------
@Composable
internal fun MarketBannerComponent(
    leftClick : () -> Unit = {},
    rightClick: () -> Unit = {}
) {

    // The banner image spans the width and scales to it. Taps are mapped to left, right or neither
    // by their position relative to the image width.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 0.dp)
        ,
        contentAlignment = Alignment.TopStart
    ) {

        Image(
            painter = painterResource(R.drawable.market_banner),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .pointerInput(Unit) {
                    // The tap x is divided by the measured width. With a 1000px image, a tap at
                    // 300 gives 0.3 and calls leftClick, a tap at 700 gives 0.7 and calls
                    // rightClick, and a tap at 500 falls in the 0.4–0.6 gap and does nothing.
                    detectTapGestures { offset ->
                        val clickX = offset.x / size.width // 点击位置的X轴比例
                        if (clickX < 0.4f) {
                            // 点击左侧区域，返回上一页
                            Log.d("MarketBannerComponent", "点击左侧区域，返回上一页")
                            leftClick()
                        } else if (clickX > 0.6f) {
                            // 点击右侧区域，跳转到Tag市场
                            Log.d("MarketBannerComponent", "点击右侧区域，跳转到Tag市场")
                            rightClick()
                        }
                    }
                },
                contentScale  = ContentScale.FillWidth

        )

    }

}


// ----------------------------------------------------------------
// 两列网格的标签列表
// ----------------------------------------------------------------
@Composable
internal fun ColumnScope.NormalTagListComponent(
    state: LazyListState ,
    modifier: Modifier = Modifier,
    list: List<Tag> ,
    onClick : (tag : Tag) -> Unit = {}
) {

    // A fixed two-column grid with 16dp between columns and 8dp side padding. weight(1f) makes it
    // fill the height left in the parent column. Each cell calls the function returned by
    // NormalTagListItemContent with the grid item scope and the index.
    LazyVerticalGrid(
        // 设置列数为2列
        columns = GridCells.Fixed(2),
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 0.dp)
            .weight(1f), // 占据剩余空间
        contentPadding = PaddingValues(start = 8.dp, top = 0.dp, end = 8.dp, bottom = 0.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        items(list.size) { it ->
            NormalTagListItemContent(list, onClick)(this, it)
        }
    }

}

/**
 * Draws one grid card: title, a description of up to two lines, a used-count pill and a 56dp
 * avatar side by side, then a centred add button whose state follows the user's tag ids.
 */
@Composable
internal fun NormalTagItemComponent(
    modifier: Modifier = Modifier,
    tag : Tag,
    onClick: (Tag) -> Unit
) {
    // 检查是否在预览模式
    val isPreviewMode = LocalInspectionMode.current

    // As in the ranked row, preview passes null so no network image is requested.
    val url = if (isPreviewMode) null else tag.avatar

    Box(
        modifier = modifier
            .background(color = Color.White, shape = RoundedCornerShape(8.dp))
            .border(width = 1.dp, color = Color(0xFFFFFFFF), shape = RoundedCornerShape(8.dp))
        ,
        contentAlignment = Alignment.TopStart
    ) {

        // 内边距16dp
        Column(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth()
            ,
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                ,
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Text(
                    text = tag.title,
                    color = Color(0xFF3D3D3D),
                    fontSize = 20.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
                )

            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp)
                ,
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Column(
                    modifier = Modifier
                        .weight(1f)
                    ,
                    verticalArrangement = Arrangement.Top, // 子元素垂直方向顶部排列
                    horizontalAlignment = Alignment.Start // 子元素的水平对齐方式
                ) {

                    Text(
                        text = tag.desc,
                        // 占满整个宽度
                        modifier = Modifier
                            .fillMaxWidth()
                        ,
                        color = Color(0xFF737373),
                        fontSize = 16.sp,
                        maxLines = 2,
                    )

                    // The used-count pill fills the width of the description column, with the
                    // count text centred and limited to one line.
                    Box(
                        modifier = Modifier
                            .padding(
                                top = 8.dp
                            )
                            .fillMaxWidth()
                            .background(
                                color = Color(0xFFC3A2FE),
                                shape = RoundedCornerShape(80.dp)
                            )
                            .clip(RoundedCornerShape(80.dp))
                        ,
                        contentAlignment = Alignment.Center
                    ) {

                        Text(
                            text = "${tag.usedCount}w人使用",
                            modifier = Modifier
                                .padding(
                                    horizontal = 8.dp,
                                    vertical = 2.dp
                                )
                            ,
                            color = Color(0xFFFFFFFF),
                            fontSize = 9.sp,
                            fontWeight = androidx.compose.ui.text.font.FontWeight.W500,
                            maxLines = 1
                        )

                    }

                }

                Spacer(
                    modifier = Modifier
                        .width(4.dp)
                )

                LoadImage(url, 56.dp)

            }


            // Same ownership rule as the ranked row: membership in AuthUtils.getUserTagIds(), and
            // always false in preview.
            val haveTheTag = if (isPreviewMode) listOf<Int>().contains(tag.id) else AuthUtils.getUserTagIds().contains(tag.id)


            // Here safeClickable comes after size, background and clip, so taps are confined to
            // the 140×36dp rounded pill. Owned tags are grey, and !haveTheTag is passed to
            // safeClickable.
            val clickTagModifier = Modifier
                .align(Alignment.CenterHorizontally)
                .size(
                    width = 140.dp,
                    height = 36.dp
                )
                .background(
                    color = Color(if (haveTheTag) 0xFFB0B0B0 else 0xFF4D6BFF),
                    shape = RoundedCornerShape(36.dp)
                )
                .clip(RoundedCornerShape(36.dp))
                .safeClickable(!haveTheTag){
                    onClick(tag)
                }

            Box(
                modifier = clickTagModifier,
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = if (haveTheTag) "已添加" else "添加到键盘",
                    fontSize = 14.sp,
                    color = Color.White
                )
            }

        }

    }

}


/**
 * Renders the full screen. Under inspection mode it uses the sample lists and skips the service
 * calls and lifecycle observer.
 */
@Composable
private fun PreviewTagMarketScreen() {

    TagMarketScreen()
}
