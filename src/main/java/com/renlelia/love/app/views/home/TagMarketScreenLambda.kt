/*
 * Renders the tag market page as a Compose content lambda that takes the scaffold's padding. It
 * shows a banner, a category row and a tag list inside one vertically scrolling column, with a
 * loading overlay on top. All state lives in the objects passed to the constructor, and the lambda
 * reads them while composing and writes them from click handlers and network callbacks. Picking a
 * category fetches its tags through TagService and, on success, swaps the list and records the
 * category id and type; tapping a tag calls AuthService.addTag and then refetches the selected
 * category. Every action that needs an account first checks AuthUtils.isLogin and shows the bottom
 * sheet instead when it returns false, and isLoading is set before each request and cleared in
 * both its success and error callbacks.
 */
package com.renlelia.love.app.views.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.nestedScroll
import com.torsarex.common.models.Tag
import com.torsarex.common.models.TagCategory
import com.torsarex.common.network.AuthService
import com.torsarex.common.network.TagService
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.ToastUtils
import com.renlelia.love.app.activities.CustomizedActivity
import com.renlelia.love.app.activities.TagMarketActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements the composable function type directly, so an instance can be passed wherever content
 * taking PaddingValues is expected; because the constructor holds the caller's state objects,
 * every recomposition reads and mutates the same instances.
 */
class TagMarketScreenLambda(
    private val rootScrollState: ScrollState,
    private val nestedScrollConnection: NestedScrollConnection,
    private val isLoading: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val context: Context,
    private val tagCategoryList: SnapshotStateList<TagCategory>,
    private val currentCategoryId: MutableIntState,
    private val currentCategoryType: MutableIntState,
    private val listState: LazyListState,
    private val tagList: SnapshotStateList<Tag>
) :  @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        // Box stacks its children in declaration order, so the loading overlay declared after the
        // Column is drawn over it.
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Padding and the navigation bar inset are applied before verticalScroll, so the
            // scrolled content sits inside them; nestedScrollConnection is attached to this column
            // so it takes part in the nested scroll chain with the scrolling children.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .navigationBarsPadding()
                    .verticalScroll(
                        rootScrollState,
                    )
                    .nestedScroll(nestedScrollConnection),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Both banner buttons share the same gate: a signed-out user gets the sheet, and a
                // signed-in user gets a new activity.
                MarketBannerComponent(
                    leftClick = {
                        if (!AuthUtils.isLogin()) {
                            // Not logged in: open the login sheet instead
                            coroutineScope.launch {
                                // show() is a suspend call that animates the sheet, so it has to
                                // run in a coroutine rather than directly in the click callback.
                                sheetState.show()
                            }
                        } else {
                            // When context is not an Activity, nothing is started and the click
                            // has no visible effect.
                            if (context is Activity) {
                                Log.d("TagMarketScreen", "click left")
                                val intent =
                                    Intent(context, CustomizedActivity::class.java)
                                context.startActivity(intent)
                            }
                        }
                    },
                    rightClick = {
                        if (!AuthUtils.isLogin()) {
                            coroutineScope.launch {
                                sheetState.show()
                            }
                        } else {
                            // Same gate as the left button, but this one opens TagMarketActivity.
                            if (context is Activity) {
                                Log.d("TagMarketScreen", "click left")
                                val intent =
                                    Intent(context, TagMarketActivity::class.java)
                                context.startActivity(intent)
                            }
                        }
                    }
                )
                // The current id is read here during composition, so the category row recomposes
                // with the new selection once the id changes.
                CategoryComponent(
                    dataList = tagCategoryList,
                    currentCategoryId = currentCategoryId.intValue,
                    itemClick = { category ->
                        Log.d("TagMarketScreen", "Clicked on category: ${category.name}")
                        if (currentCategoryId.intValue != category.id) {
                            // Reached only when the tapped category differs from the one shown, so
                            // tapping the selected category again sends no request.
                            isLoading.value = true
                            TagService.getTagsList(
                                category.id,
                                { tempTagList ->
                                    tagList.clear()
                                    tagList.addAll(tempTagList)
                                    // Id and type are written only after the tags arrive; on
                                    // failure the previous category stays selected, so tapping the
                                    // new one again retries. Example: id 3 is shown, id 5 is
                                    // tapped and the request fails, so currentCategoryId stays 3
                                    // and the list is unchanged.
                                    currentCategoryId.intValue = category.id
                                    // The type is updated together with the id because it decides
                                    // which list component is composed below.
                                    currentCategoryType.intValue = category.type
                                    Log.d("TagMarketScreen", "获取标签列表成功: $tempTagList")
                                    isLoading.value = false
                                },
                                { error ->
                                    Log.e("TagMarketScreen", "获取标签列表失败: $error")
                                    // On failure the old list and selection stay on screen; only
                                    // the spinner is cleared.
                                    ToastUtils.show(context,"获取标签列表失败了，请再试试。")
                                    isLoading.value = false
                                }
                            )
                        }
                    }
                )
                // A type of 0 selects the normal list, and any other value selects the hot list.
                // Both use the same listState and tagList, so the scroll position carries over
                // when the layout switches.
                if (currentCategoryType.intValue == 0) {
                    NormalTagListComponent(
                        state = listState,
                        list = tagList,
                        onClick = { tag ->
                            if (!AuthUtils.isLogin()) {
                                coroutineScope.launch {
                                    sheetState.show()
                                }
                            } else {
                                // The overlay stays up until addTag and the follow-up fetch have
                                // both finished; when addTag fails, no refetch is made.
                                isLoading.value = true
                                AuthService.addTag(
                                    tag.id,
                                    {
                                        Log.d("TagMarketScreen", "添加Tag成功: ${tag.title}")
                                        ToastUtils.show(
                                            context,
                                            "添加" + tag.title + "成功"
                                        )
                                        // currentCategoryId is read when the add succeeds, so the
                                        // refetch loads whichever category is selected at that
                                        // moment.
                                        TagService.getTagsList(
                                            currentCategoryId.intValue,
                                            { tempTagList ->
                                                tagList.clear()
                                                // clear followed by addAll replaces the contents of
                                                // the same snapshot list, so the list composables
                                                // see the change without getting a new list
                                                // reference.
                                                tagList.addAll(tempTagList)
                                                Log.d("TagMarketScreen", "获取标签列表成功: $tempTagList")
                                                isLoading.value = false
                                            },
                                            { error ->
                                                Log.e("TagMarketScreen", "获取标签列表失败: $error")
                                                ToastUtils.show(context, "获取数据失败了，请再试试。")
                                                isLoading.value = false
                                            }
                                        )
                                    },
                                    { error ->
                                        Log.e("TagMarketScreen", "添加Tag失败: $error")
                                        ToastUtils.show(
                                            context,
                                            "添加标签失败了，请再试试。"
                                        )
                                        isLoading.value = false
                                    })
                            }
                        },
                    )
                } else {
                    // This handler is identical to the normal list's handler, so any change to the
                    // add-then-refresh flow has to be made in both places.
                    HotTagListComponent(
                        state = listState,
                        list = tagList,
                        onClick = { tag ->
                            if (!AuthUtils.isLogin()) {
                                coroutineScope.launch {
                                    sheetState.show()
                                }
                            } else {
                                isLoading.value = true
                                AuthService.addTag(
                                    tag.id,
                                    {
                                        Log.d("TagMarketScreen", "添加Tag成功: ${tag.title}")
                                        ToastUtils.show(
                                            context,
                                            "添加" + tag.title + "成功"
                                        )
                                        TagService.getTagsList(
                                            currentCategoryId.intValue,
                                            { tempTagList ->
                                                tagList.clear()
                                                tagList.addAll(tempTagList)
                                                Log.d("TagMarketScreen", "获取标签列表成功: $tempTagList")
                                                isLoading.value = false
                                            },
                                            { error ->
                                                Log.e("TagMarketScreen", "获取标签列表失败: $error")
                                                ToastUtils.show(context, "获取数据失败了，请再试试。")
                                                isLoading.value = false
                                            }
                                        )
                                    },
                                    { error ->
                                        Log.e("TagMarketScreen", "添加Tag失败: $error")
                                        ToastUtils.show(
                                            context,
                                            "添加标签失败了，请再试试。"
                                        )
                                        isLoading.value = false
                                    })
                            }
                        },
                    )
                }
            }
            // Declared last in the Box, so while isLoading is true it fills the screen above the
            // column and shows the spinner in the centre.
            if (isLoading.value) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0x80000000)),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        color = Color(0xFF4D6BFF)
                    )
                }
            }
        }
    }
}
