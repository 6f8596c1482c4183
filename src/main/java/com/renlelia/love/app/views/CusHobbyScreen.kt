package com.renlelia.love.app.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TabRowDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.torsarex.common.models.ChatReqData
import com.torsarex.common.models.ConfigData
import com.torsarex.common.models.Hobby
import com.torsarex.common.utils.ConfigUtils
import com.torsarex.common.utils.SharedPreferencesUtil
import com.torsarex.common.utils.safeClickable
import com.renlelia.love.app.R
import com.renlelia.love.app.activities.CusLoveFeatureActivity

/**
 * Hobby picker: the user selects at most three entries from the configured hobby list, and
 * confirm() stores each pick's hobby and id under indexed keys before opening
 * CusLoveFeatureActivity.
 */
@Composable
fun CusHobbyScreen() {
    // Get current context
    val context = LocalContext.current
    
    // State for storing selected interests
    var selectedIds by remember { mutableStateOf(setOf<String>()) }

    // Check if running in preview mode
    val isInPreview = LocalInspectionMode.current
    
    // hardcoded list for previewing
    val hobbyList = listOf(
        "✨二次元", "🎤唱歌", "🎸吉他", "🎹钢琴", "🎮游戏", "🎬电影", "📺追剧", "📸摄影", "📖看书", "🎨画画", "💃跳舞", "🌱园艺",
        "✈️旅行", "💄美妆", "🍜美食", "🐱撸猫", "🐶撸狗", "🛹滑板", "🥊拳击", "🚴骑行", "⛰️爬山", "🏸羽毛球", "🏓乒乓球", "🎣钓鱼",
        "🏀篮球", "⚽足球", "🏍️摩托", "🥏飞盘", "⛸️滑冰", "✍️书法", "🧶手工", "👗穿搭", "🏊游泳", "🎲桌游"
    )

    // State for storing selected interests
    var items by remember {
        // selectedIds starts empty, so this always builds an empty list on first composition;
        // items then holds the picked tags in the order they were chosen.
        mutableStateOf<List<ChatReqData>>(
            selectedIds.indices.map { i ->
                ChatReqData(
                    id = i,
                    title = selectedIds.toList()[i],
                )
            }
        )
    }
    println("items size :" + items.size.toString())

    // Get configuration data from ConfigUtils or use hardcoded data in preview mode
    val configData = if (isInPreview) {
        // Preview has no loaded configuration, so hobbies are built from the local list with index
        // as id and an empty hobby field.
        ConfigData(
            hobbies = hobbyList.mapIndexed { index, fullText ->
                Hobby(index, "", fullText)
            }
        )
    } else {
        ConfigUtils.config
    }
    // Every index used below (uItems, selectedIds2, the loop in confirm) assumes this list keeps
    // the same size and order it had on first composition, because those states are remembered
    // once.
    val hobbyList0 = configData.hobbies

    println("hobbieList size from configData :" + hobbyList0.size.toString())

    // Dynamic state list ensure proper recomposition
    var uItems by remember {
        // Computed once by remember; if the configured hobbies change later, this list keeps the
        // old titles while hobbyList0 shows the new ones.
        mutableStateOf<List<ChatReqData>>(
            hobbyList0.indices.map { i ->
                ChatReqData(
                    id = i,
                    title = hobbyList0[i].getFullText(),
                )
            }
        )
    }
    println("uItems size :" + uItems.size.toString())

    // State list for selected status ensuring proper recomposition
    val selectedIds2 = remember {
        // One flag per hobby, aligned by index with uItems; the grid reads selectedIds2[index], so
        // a shorter list here would throw.
        mutableStateListOf<Boolean>().apply {
            addAll(List(hobbyList0.size) { false })
        }
    }
    println("selectedStates size :" + selectedIds2.size.toString())

    // Function to confirm selection and store data
    fun confirm() {
        // Nothing is stored and no navigation happens with an empty selection or a non-Activity
        // context.
        if (items.isNotEmpty()) {
            if (context is Activity) {
                val sharedPreferencesUtil = SharedPreferencesUtil(context)
                // Keys are numbered by position in items, so picks land in hobby0..hobby2 and
                // hobbyId0..hobbyId2 in the order they were chosen; the keys after them are emptied,
                // so picks removed since an earlier pass are not kept.
                for (i in items.indices) {
                    println(i)
                    for (j in uItems.indices) {
                        // Matching is by display text, so two hobbies with the same fullText would
                        // both write the same key, the later one winning.
                        if (hobbyList0[j].getFullText() == items[i].title) {
                            sharedPreferencesUtil.putString("hobby$i", hobbyList0[j].hobby)
                            sharedPreferencesUtil.putInt("hobbyId$i", hobbyList0[j].id)
                            println("$j ,hobby:${hobbyList0[j].hobby},id:${hobbyList0[j].id}")
                        }
                    }
                }
                for (i in items.size until 3) sharedPreferencesUtil.putString("hobby$i", "")
                // The screen stays on the back stack, so returning from the next activity shows
                // the current selection again.
                val intent = Intent(context, CusLoveFeatureActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

    // Main column container
    Column(
        modifier = Modifier
            .fillMaxSize() // Fill the available space
            .imePadding() // Add padding for the IME (keyboard)
            .background(Color.White)
    ) {
        // Box for back button at the top
        Box(
            modifier = Modifier
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(start = 6.dp, top = 6.dp)
        ) {
            IconButton(
                onClick = {
                    // Finish activity if context is Activity
                    if (context is Activity) {
                        // Finishing only happens for an Activity context; in preview the button
                        // does nothing.
                        context.finish()
                    }
                },
                modifier = Modifier
            ) {
                Text("返回")
            }
        }
        // Text for screen title
        Text(
            text = "你平时的爱好是什么？",
            modifier = Modifier
                .fillMaxWidth() // Fill the available width
                .padding(top = 70.dp),  // Add padding at the top
            fontSize = 20.sp, // Font size
            fontWeight = FontWeight.Bold, // Font weight
            textAlign = TextAlign.Center, // Center the text horizontally
            overflow = TextOverflow.Ellipsis, // Add ellipsis if text overflows
            maxLines = 1, // Limit to 1 line
            style = MaterialTheme.typography.titleMedium // Use the title medium style
        )

        // Text for selection instruction
        Text(
            text = "最多选择3个",
            modifier = Modifier
                .fillMaxWidth(), // Fill the available width
            textAlign = TextAlign.Center  // Center the text horizontally
        )

        // Grid for selected tags
        LazyVerticalGrid(
            columns = GridCells.Fixed(3), // 每行显示3个标签
            modifier = Modifier
                .fillMaxWidth() // 填充可用宽度
                .padding(top = 10.dp)
                .height(70.dp), // Adjust the height as needed
            contentPadding = PaddingValues(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp), // Vertical spacing between rows
            horizontalArrangement = Arrangement.spacedBy(8.dp) // Horizontal spacing between items
        ) {
            // index comes from the current items list, so onDelete removes by position within that
            // snapshot.
            itemsIndexed(items) { index, item ->
                if (item.title.isNotEmpty()) {
                    // Display selected tag
                    DeleteTagItem(
                        item = item,
                        onDelete = {
                            // Clear the selection state of the matching tag in the full list
                            val uIndex = uItems.indexOfFirst { it.title == item.title }
                            if (uIndex >= 0) {
                                // Clearing the flag here keeps the lower grid's highlight in step
                                // with the removed tag.
                                selectedIds2[uIndex] = false
                            }
                            items = items.toMutableList().apply { removeAt(index) }
                            selectedIds = selectedIds - item.title
                        }
                    )
                }
            }
        }

        // Material (not Material3) divider, separating selected tags from the full list.
        TabRowDefaults.Divider(
            Modifier
                .padding(horizontal = 6.dp)
                .fillMaxWidth(), thickness = 1.dp, color = Color.LightGray
        )

        // Grid for all available tags
        LazyVerticalGrid(
            columns = GridCells.Fixed(3), // 每行显示3个标签
            modifier = Modifier
                .fillMaxWidth() // 填充可用宽度
                .height(350.dp), // Adjust the height as needed
            contentPadding = PaddingValues(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp), // Vertical spacing between rows
            horizontalArrangement = Arrangement.spacedBy(8.dp) // Horizontal spacing between items
        ) {
            // index is shared across uItems and selectedIds2, which both come from hobbyList0.
            itemsIndexed(uItems) { index, item ->
                // Dynamic status read from the selected states
                val isSelected = selectedIds2[index]
                // Entries with empty text get no cell content, but keep their index so the flags
                // stay aligned.
                if (item.title.isNotEmpty()) {
                    // Display unselected tag
                    TagItem(
                        item,
                        isSelected
                    ) {
                        // Handle item click event; at most three tags can be selected
                        if (selectedIds.size <= 2 || isSelected) {
                            // A tap on an unselected tag is ignored once three are selected (size
                            // above 2); a tap on a selected tag always deselects it.
                            println("Clicked item index: $index")
                            if (isSelected) {
                                selectedIds2[index] = false
                                // Removal filters by title rather than position, so every entry
                                // with this title is dropped at once.
                                items = items.filter { it.title != item.title }
                                selectedIds = selectedIds - item.title
                            } else {
                                selectedIds2[index] = true
                                // Appends at the end so the selection order is kept; with no cap
                                // past three here, the size check above is the only limit.
                                items = items.toMutableList()
                                    .apply { add(items.size, item) }
                                selectedIds = selectedIds + item.title
                            }
                        }
                    }
                }
            }
        }

        // Equal-weight spacers above and below the button centre it in the leftover height.
        Spacer(Modifier.weight(1f))

        // Box to center the button at the bottom of the screen
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // The button stays enabled with an empty selection; only its colour changes, and
            // confirm() itself ignores the tap.
            Button(
                onClick = { confirm() },
                modifier = Modifier.size(width = 360.dp, height = 56.dp),    // Fixed size
                shape = RoundedCornerShape(32.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (items.size > 0) Color.Black else Color.Gray,                ),
            ) {
                Text("继续", color = Color.White)
            }
        }
        Spacer(Modifier.weight(1f))
    }
}
/**
 * Preview goes through the LocalInspectionMode branch, so it never reads ConfigUtils.
 */
@Preview(showBackground = true)
@Composable
fun CushobbyScreenPreview() {
    CusHobbyScreen()
}
// Card component for selected tags with a delete button
@Composable
fun DeleteTagItem(item: ChatReqData, onDelete: () -> Unit) {
    // The outer box is taller than the card so the delete icon, pinned top-end with a small
    // offset, can sit above the card's corner.
    Box(
        modifier = Modifier
            .fillMaxWidth() // Fill the available width
            .height(60.dp),  // Set the height of the card
        contentAlignment = Alignment.TopStart  // Align the content to the top start
    ) {
        // Delete icon at the top end
        Image(
            painterResource(R.drawable.delete_icon),
            contentDescription = null, // No description for accessibility
            modifier = Modifier
                .size(25.dp) // Set the size of the icon
                .zIndex(10f)  // Ensure the icon is on top
                .offset(y = 5.dp) // Offset the icon to position it properly
                .align(Alignment.TopEnd) // Align to the top end
                .safeClickable {
                    // Removes this tag from the selected list and clears its highlight in the full
                    // grid.
                    onDelete() // Call delete function on click
                },
            contentScale = ContentScale.Fit // Fit the icon within the bounds
        )


        // Card to display the tag text
        Card(
            modifier = Modifier
                .fillMaxWidth() // Fill the available width
                .padding(bottom = 2.dp) // Padding at the bottom
                .height(42.dp)     // Set the height of the card
                .align(Alignment.BottomEnd),  // Align the card to the bottom end
            shape = RoundedCornerShape(20.dp), // Rounded corners for the card
            colors = CardDefaults.cardColors(
                containerColor = Color(0xFFB0C2F4),   // Background color
                contentColor = Color.White        // Text color
            ),
            border = BorderStroke(1.dp, Color(0xFF3D3D3D))  // Border with color
        ) {
            // Inner box 40dp inside a 42dp card, leaving room for the 1dp border on each side.
            Box(
                modifier = Modifier
                    .height(40.dp)  // Set the height of the inner box
                    .fillMaxWidth(),  // Fill the available width
                contentAlignment = Alignment.Center // Center the content
            ) {
                // Black text overrides the card's white content colour so it stays readable on the
                // light background.
                Text(
                    text = item.title, // Display the tag text
                    modifier = Modifier.align(Alignment.Center), // Center the text
                    color = Color.Black, // Text color
                    fontSize = 14.sp // Font size
                )
            }
        }


    }
}

// Card component for selectable tags with a selection indicator
@Composable
fun TagItem(item: ChatReqData, selected: Boolean, onItemClick: () -> Unit) {
    // 55dp box with a 42dp card aligned bottom-end, giving row spacing that matches the
    // selected-tag layout.
    Box(
        modifier = Modifier
            .fillMaxWidth() // Fill the available width
            .height(55.dp),  // Set the height of the card
        contentAlignment = Alignment.TopStart  // Align the content to the top start
    ) {

        // Card to display the tag text
        Card(
            modifier = Modifier
                .fillMaxWidth() // Fill the available width
                .padding(bottom = 2.dp) // Padding at the bottom
                .height(42.dp)     // Set the height of the card
                .align(Alignment.BottomEnd)  // Align the card to the bottom end
                .safeClickable { onItemClick() },  // Make the card clickable
            shape = RoundedCornerShape(20.dp), // Rounded corners for the card
            colors = if (selected) CardDefaults.cardColors(
                containerColor = Color(0xFFB0C2F4), // Background color if selected
                contentColor=Color.White
            ) else CardDefaults.cardColors(containerColor = Color.White), // Background color if not selected
            border = BorderStroke(1.dp, Color(0xFF3D3D3D))  // Border with color
        ) {
            // Same 40dp inner box as the selected-tag card, so both grids render text at the same
            // position.
            Box(
                modifier = Modifier
                    .height(40.dp)  // Set the height of the inner box
                    .fillMaxWidth(),  // Fill the available width
                contentAlignment = Alignment.Center // Center the content
            ) {
                // The colour is fixed at black whether selected or not; only the card background
                // shows the state.
                Text(
                    text = item.title, // Display the tag text
                    modifier = Modifier.align(Alignment.Center), // Center the text
                    color = Color.Black, // Text color
                    fontSize = 14.sp // Font size
                )
            }
        }

    }
}
