/*
 * Shows the guide step where the user picks male or female from two avatar cards and passes the
 * choice upward. GuideGenderScreen keeps the current choice in local state seeded from the gender
 * argument and draws two GenderOption cards. A tap on a card updates that state and then calls
 * onGenderSelected with the new value. A show event is logged when the screen runs outside preview
 * and the pager is on the gender step, while GenderOption only draws a card whose highlight comes
 * from the selected flag its caller computes.
 */
package com.renlelia.love.app.views

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.torsarex.common.enums.GenderEnum
import com.torsarex.common.utils.safeClickable
import com.renlelia.love.app.R
import com.renlelia.love.app.components.GuidePagerStep

/**
 * 性别选择界面
 */
@Composable
fun GuideGenderScreen(
    onGenderSelected: (GenderEnum) -> Unit = {},
    gender: GenderEnum = GenderEnum.MALE,
    pagerState: PagerState? = null
) {
    val isPreview = LocalInspectionMode.current
    // Remembered without a key, so gender only sets the first value; if the caller later passes a
    // different gender, the highlight keeps the last local choice.
    val selectedGender = remember { mutableStateOf(gender) }

    // 埋点：仅真实页面且当前选中本页时上报一次曝光
    if (!isPreview && pagerState != null && pagerState.currentPage == GuidePagerStep.STEP0_GENDER.value) {
        // Keyed on Unit, the effect fires once per entry into composition; if the pager leaves and
        // returns to this page, the condition turns false and then true again, so the event is
        // sent again.
        androidx.compose.runtime.LaunchedEffect(Unit) {
            com.torsarex.common.utils.LogEventUtils.onEvent(
                "gender_select",
                mapOf("action" to "gender_select_show")
            )
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 24.dp,    // 左
                top = 80.dp,      // 上
                end = 24.dp,      // 右
                bottom = 24.dp    // 底
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "选择性别",
            style = TextStyle(
                color = Color(0xFF3D3D3D),
                fontSize = 25.sp,
                fontWeight = FontWeight.Bold,
            ),
            modifier = Modifier.padding(bottom = 8.dp)
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Both cards take weight 1f, so they split the row width equally, and the 16dp end and
            // start paddings leave a 32dp gap between them.
            GenderOption(
                modifier = Modifier
                    .padding(end = 16.dp)
                    .weight(1f),
                avatar = R.drawable.boy_avatar,
                label = "男",
                selected = selectedGender.value == GenderEnum.MALE
            ) {
                // Local state is set before the callback, so the highlight changes even if the
                // caller ignores the value.
                selectedGender.value = GenderEnum.MALE
                onGenderSelected(selectedGender.value)
                Log.d("GuideGenderScreen", "selected gender: ${selectedGender.value.value}")
            }
            GenderOption(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .weight(1f),
                avatar = R.drawable.girl_avatar,
                label = "女",
                selected = selectedGender.value == GenderEnum.FEMALE
            ) {
                selectedGender.value = GenderEnum.FEMALE
                onGenderSelected(selectedGender.value)
                Log.d("GuideGenderScreen", "selected gender: ${selectedGender.value.value}")
            }
        }
    }
}

@Composable
fun GenderOption(
    modifier: Modifier = Modifier,
    avatar: Int,
    label: String,
    selected: Boolean = true,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // Clipping comes before safeClickable and padding, so anything those modifiers draw stays
    // inside the 16dp rounded corners.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .safeClickable(onClick = onClick)
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 圆角rectangle
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = Color.White,
                    shape = RoundedCornerShape(16.dp)
                )
                .border(
                    width = 2.dp,
                    color = if (selected) Color(context.getColor(R.color.colorPrimary)) else Color.White,
                    shape = RoundedCornerShape(16.dp)
                )
                .clip(shape = RoundedCornerShape(16.dp)),
            contentAlignment = Alignment.BottomCenter
        ) {
            // At a fixed 120dp width with FillWidth scaling and no bottom padding, the avatar sits
            // flush on the card's bottom edge, and its height follows the image's aspect ratio.
            Image(
                painter = painterResource(id = avatar),
                contentDescription = label,
                contentScale = ContentScale.FillWidth,
                modifier = Modifier
                    .width(120.dp)
                    .align(Alignment.BottomCenter)
                    .padding(
                        start = 8.dp,
                        top = 16.dp,
                        end = 8.dp,
                        bottom = 0.dp,
                    )
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = label,
            color = Color(0xFF3D3D3D),
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal
        )
    }
}

/**
 * In preview, LocalInspectionMode is true and pagerState is null, so no event is logged and MALE
 * starts selected.
 */
@Preview(showBackground = true)
@Composable
private fun GenderSelectionPreview() {
    GuideGenderScreen()
}
