package com.renlelia.love.app.views.home

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.torsarex.common.models.ChatReqData
import com.torsarex.common.models.ResortTagItem
import com.torsarex.common.network.AuthService
import com.torsarex.common.network.ChatService
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.ToastUtils
import sh.calvin.reorderable.rememberReorderableLazyGridState

/** 我的键盘：标签与定制人设，长按拖动排序，点右上角删除 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TagEditScreen() {
    val context = LocalContext.current
    val itemsState = remember { mutableStateOf(AuthUtils.getKbTags()) }
    val isOperatingState = remember { mutableStateOf(false) }
    val lazyGridState = rememberLazyGridState()
    val reorderableLazyGridState = rememberReorderableLazyGridState(lazyGridState) { from, to ->
        val list = itemsState.value.toMutableList().apply { add(to.index, removeAt(from.index)) }
        itemsState.value = list
        // 每次换位都把完整顺序发给服务器，第一项在前
        isOperatingState.value = true
        AuthService.resortTags(
            list.map { ResortTagItem(it.id, it.type) }.toMutableList(),
            {},
            { ToastUtils.show(context, "排序保存失败了，请再试试。") },
            { isOperatingState.value = false }
        )
    }

    // 回到页面时重新读取标签（可能在标签市场里添加了新的）
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && !isOperatingState.value) {
                itemsState.value = AuthUtils.getKbTags()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        TagEditScreenOnDispose(lifecycleOwner, observer)
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("我的键盘") },
                navigationIcon = {
                    IconButton(onClick = { (context as? Activity)?.finish() }) {
                        Icon(Icons.Filled.ArrowBackIosNew, contentDescription = "返回")
                    }
                })
        },
        containerColor = Color(0xFFF6F7F9)
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            val items = itemsState.value
            val itemContent = TagEditGridItemContent(
                items, reorderableLazyGridState, context, itemsState, isOperatingState
            )
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                state = lazyGridState,
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                items(
                    count = items.size,
                    key = TagEditGridItemKey({ _, item -> "${item.tagType.name}_${item.id}" }, items),
                    contentType = TagEditGridContentType(items),
                    itemContent = { index -> itemContent(this, index) }
                )
            }
            if (isOperatingState.value) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = Color(0xFF4D6BFF)
                )
            }
        }
    }
}

/** 拖动中的卡片稍微放大 */
internal fun tagEditItemLayer(isDragging: Boolean): GraphicsLayerScope.() -> Unit = {
    val scale = if (isDragging) 1.05f else 1f
    scaleX = scale
    scaleY = scale
}

internal fun tagEditCardContent(data: ChatReqData): @Composable ColumnScope.() -> Unit = {
    Box(modifier = Modifier.fillMaxSize().background(Color.White), contentAlignment = Alignment.Center) {
        Text(text = data.title, maxLines = 1)
    }
}

/** 删除标签或定制人设，成功后按服务器返回的用户信息刷新列表 */
internal fun tagEditDeleteAction(
    context: Context,
    data: ChatReqData,
    index: Int,
    itemsState: MutableState<List<ChatReqData>>,
    isOperatingState: MutableState<Boolean>
) {
    if (isOperatingState.value) return
    isOperatingState.value = true
    val onSuccess = {
        itemsState.value = AuthUtils.getKbTags()
        isOperatingState.value = false
    }
    val onFailure = { error: String ->
        ToastUtils.show(context, error)
        isOperatingState.value = false
    }
    if (data.tagType == ChatService.TagType.CUSTOM) {
        AuthService.removeCustomPersona(data.id, onSuccess, onFailure)
    } else {
        AuthService.removeTag(data.id, onSuccess, onFailure)
    }
}
