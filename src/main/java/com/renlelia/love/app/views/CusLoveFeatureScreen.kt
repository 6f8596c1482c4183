/*
 * Shows a screen where the user picks up to three love traits from a three-column grid and sees
 * each pick as a deletable chip in a row above it. The finish button saves the picks in shared
 * preferences and then opens CusSaveActivity. Traits come from ConfigUtils.getConfig(), or from
 * the built-in sample list when rendered in a preview. Three pieces of remembered state must stay
 * in step: selectedStates holds one flag per grid item by index, selectedTags holds the picked
 * titles, and chips holds the picks in tap order. Every tap and every delete updates all three,
 * matching items by their title text.
 */
package com.renlelia.love.app.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.models.ChatReqData
import com.torsarex.common.models.ConfigData
import com.torsarex.common.models.LoveTrait
import com.torsarex.common.utils.ConfigUtils
import com.torsarex.common.utils.SharedPreferencesUtil
import com.renlelia.love.app.activities.CusSaveActivity

/**
 * uItems and selectedStates are remembered, so the trait list is read into them only on first
 * composition; later config changes reach the grid only after the composable leaves and re-enters
 * composition.
 */
@Composable
fun CusLoveFeatureScreen() {
    val context = LocalContext.current
    // Picked titles; as a set it holds each title once, and its size is what caps the picks at
    // three in the tap handler below.
    var selectedTags by remember { mutableStateOf(setOf<String>()) }

    // True under Android Studio previews, where the config source below is swapped for sample
    // data.
    val isInspectionMode = LocalInspectionMode.current
    // Sample Data
    val sampleTraits = listOf(
        "🐰 可爱", "🤪 幽默", "😌 随和的", "🥰 温柔", "🎈 活泼的",      // 5
        "💝 善良", "☀️ 阳光", "🎩 成熟稳重", "💋 性感", "🎀 优雅",    // 10
        "💌 体贴", "📖 知性", "🥺 内向", "😊 开朗", "🌙 文静",    // 15
        "💘 痴情", "🌟 自信", "🗣️ 直率", "⏳ 有耐心的",     // 19
        "💐 美丽", "🦚 高傲", "🚀 主动的",               // 22
        "🔍 充满好奇心的", "🦁 性格独立的",                 // 24
        "🌈 乐观", "💡 聪明", "🧶 心思细腻", "🤍 真诚", "🎭 兴趣广泛",  // 29
        "🎯 有主见的", "🧩 逻辑性强", "🌱 热爱生活", "🌹 浪漫",             // 33
        "💭 率真直接", "🙇 谦逊", "📚 博学", "🐑 单纯", "❄️ 高冷",     // 38
        "⚖️ 客观理性", "📜 文艺", "🏹 目标感强"                     // 41
    )
    val trait =
        if (isInspectionMode) BaseAppConfig.chatTags.toMutableSet()
        else sampleTraits.toMutableSet() // 示例 Tag 列表


    // Seeded from selectedTags, which is still empty on first composition, so 0..-1 is an empty
    // range and chips start empty; after that only the tap and delete handlers change it.
    var chips by remember {
        mutableStateOf(
            (0..selectedTags.size - 1).map { index ->
                ChatReqData(
                    index,
                    selectedTags.toList()[index]
                )
            }
        )
    }
    // In preview each sample trait is wrapped in a LoveTrait with its list index, so the 41 sample
    // strings give 41 entries; otherwise the config comes from ConfigUtils.
    var configData = if (isInspectionMode) ConfigData(
        loveTraits =
            sampleTraits.mapIndexed { i, key ->
                LoveTrait(i, key)
            }
    )
    else ConfigUtils.getConfig()

    // Re-read on every recomposition, while uItems below is built from it only once; the save loop
    // indexes both with the same j, so they need the same length and order.
    val loveList = configData.loveTraits
    println("loveList size from configData :" + loveList.size)
    // Each grid item takes its position in loveList as id and the trait's full text as title; that
    // title is what the chips and the save loop match on.
    var uItems by remember {
        mutableStateOf(
            (0..loveList.size - 1).map { index ->
                ChatReqData(index, loveList[index].getFullText())
            }
        )
    }
    println("uItems size :" + uItems.size)


    // One flag per uItems entry at the same index; as a snapshot state list, writing an element
    // recomposes the grid.
    var selectedStates = remember {
        mutableStateListOf<Boolean>().apply {
            addAll(List(uItems.size) { false })
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        //返回图标
        Box(
            modifier = Modifier
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(start = 6.dp, top = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Closes the screen only when hosted by an Activity; in a preview the tap does
            // nothing.
            IconButton(onClick = {
                if (context is Activity) context.finish()
            }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
            }
        }


        // "你希望恋爱中的特性"
        Text(
            text = "你希望恋爱中的特性",
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 80.dp),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.titleMedium
        )

        // A fixed 70dp height with three columns fits one row, enough for the at most three chips
        // the tap handler allows.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp)
                .height(70.dp),
            contentPadding = PaddingValues(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            itemsIndexed(chips) { i, tag ->
                AnimatedVisibility(
                    visible = true
                ) {
                    // Deleting a chip undoes its pick in all three states: every grid flag with
                    // the same title is cleared, the title leaves the set, and the chip at this
                    // position is removed.
                    DeleteTagItem(
                        item = tag,
                        onDelete = {
                            // 反选逻辑
                            for (j in 0 until uItems.size) {
                                // Matched by title rather than index, because chip ids are not
                                // grid positions.
                                if (uItems[j].title == tag.title) {
                                    selectedStates[j] = false // 取消选中
                                }
                            }
                            selectedTags = selectedTags - tag.title
                            chips = chips.toMutableList().apply { removeAt(i) }
                        })
                }
            }
        }

        TabRowDefaults.Divider(
            modifier = Modifier
                .padding(horizontal = 6.dp)
                .fillMaxWidth(),
            thickness = 1.dp,
            color = Color.LightGray
        )


        // 标签列表
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier
                .fillMaxWidth()
                .height(350.dp),
            contentPadding = PaddingValues(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Three-column list of all traits in a fixed 350dp area, which scrolls when the items
            // do not fit.
            itemsIndexed(uItems) { index, tag ->
                AnimatedVisibility(
                    visible = true
                ) {
                    TagItem(
                        item = tag,
                        selected = selectedStates[index],
                        onItemClick = {
                            if (selectedTags.size < 3) {
                                selectedStates[index] =
                                    !selectedStates[index] // 切换选中状态
                                if (selectedStates[index]) {
                                    selectedTags = selectedTags + tag.title
                                    // The new chip is appended, so chips keep tap order, and it is
                                    // numbered by the count before adding: with two chips, the
                                    // third gets 2.
                                    chips = chips.toMutableList()
                                        .apply { add(ChatReqData(chips.size, tag.title)) }
                                } else {
                                    selectedTags = selectedTags - tag.title
                                    // Removes by title, so the chip goes wherever it sits in the
                                    // row.
                                    chips = chips.filter { it.title != tag.title }
                                }
                            }
                        })
                }
            }
        }

        // Equal weights on both spacers place the button midway in the height left below the list.
        Spacer(modifier = Modifier.weight(1f))

        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            // The button is grey when nothing is picked but stays enabled; a click then does
            // nothing, as it also does when the context is not an Activity.
            Button(
                onClick = {
                    if (chips.size > 0 && context is Activity) {
                        var sharedPreUtil = SharedPreferencesUtil(context)
                        // Chip position i names the keys, so tap order decides which trait lands
                        // in love0, love1 and love2, each with its id under loveId plus the same
                        // index. Example: chips A then B write love0 and loveId0 for A, then love1
                        // and loveId1 for B.
                        for (i in 0..chips.size - 1) {
                            System.out.println(i)
                            for (j in 0..uItems.size - 1) {
                                // Finds the config entry whose full text equals the chip title; if
                                // two entries shared that text, both would be written and the
                                // later one would win.
                                if (loveList[j].getFullText().equals(chips[i].title)) {
                                    sharedPreUtil.putString(
                                        "love" + i, loveList[j].loveTrait
                                    )
                                    sharedPreUtil.putInt("loveId" + i, loveList[j].id)
                                    System.out.println(
                                        j.toString() + " ,"
                                                + "loveTrait:" + loveList[j].loveTrait
                                                + ",id:" + loveList[j].id
                                    )
                                }
                            }
                        }
                        // The keys after the picks are emptied, so traits removed since an
                        // earlier pass are not kept.
                        for (i in chips.size until 3) sharedPreUtil.putString("love" + i, "")
                        // Starts CusSaveActivity only after all writes; this screen's Activity is
                        // not finished here, so back returns to it.
                        val intent = Intent(context, CusSaveActivity::class.java)
                        context.startActivity(intent)
                    }
                }, modifier = Modifier
                    .size(360.dp, 56.dp), // 设置尺寸
                shape = RoundedCornerShape(32.dp), // 设置圆角
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (chips.size > 0) Color.Black else Color.Gray
                )
            ) {
                Text(
                    text = "完成",
                    fontSize = 18.sp,
                    color = Color.White,
                    modifier = Modifier.padding(vertical = 12.dp)
                )
            }
        }


        Spacer(modifier = Modifier.weight(1f))
    }
}

/**
 * LocalInspectionMode is true here, so the screen renders from the sample traits without reading
 * the app config.
 */
@Preview(showBackground = true, widthDp = 360, heightDp = 800)
@Composable
fun CusLoveFeaturePreview() {
    CusLoveFeatureScreen()
}
