/*
 * Shows a read-only summary of a custom chat persona built from values saved earlier in shared
 * preferences and in the stored login data, and sends it to the server on one button press.
 * CusAllSetScreen reads every value again on each composition, builds display strings and id lists
 * from them, and passes the id lists, nickname, persona title and profession to
 * AuthService.createCustomPersona. The isLoading state disables the button and shows a full-screen
 * spinner from the call until either callback runs. On success the preferences are cleared, user
 * info is fetched again and HomeActivity is started; TagGridItem draws each selected love trait as
 * a pill in a three-column grid.
 */
package com.renlelia.love.app.views

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TabRowDefaults
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import com.torsarex.common.enums.GenderEnum
import com.torsarex.common.models.ChatReqData
import com.torsarex.common.models.vo.CreateCustomPersonaReq
import com.torsarex.common.network.AuthService
import com.torsarex.common.utils.AppUtils
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.DateUtils
import com.torsarex.common.utils.SharedPreferencesUtil
import com.torsarex.common.utils.ToastUtils
import com.renlelia.love.app.R
import com.renlelia.love.app.activities.HomeActivity

/**
 * Composes the whole screen from values read on each composition; network calls and navigation
 * happen only inside the back-button and submit-button click handlers.
 */
@Composable
fun CusAllSetScreen() {
    val ctx = LocalContext.current
    // In preview or inspection mode, nickname, profession, persona name, gender, birthday and
    // zodiac use fixed sample values; hobbies and love traits are still read from the preferences.
    val isInEditMode = LocalInspectionMode.current
    // Kept across recompositions by remember; it is set true just before the request and false in
    // both callbacks, and it drives the button's enabled flag and the overlay.
    var isLoading by remember { mutableStateOf(false) }
    // A new helper is made on every composition; every key below is read through it, and the
    // submit handler calls clear on it.
    val mSpUtil = SharedPreferencesUtil(ctx)
    val mNiceName =
        if (isInEditMode) "我的称呼" else mSpUtil.getString("nickname")
    val mProfession =
        if (isInEditMode) "职业名称" else mSpUtil.getString("professionname")
    val mPsetName =
        if (isInEditMode) "人设名称" else mSpUtil.getString("psetname")
    var mHobby = mSpUtil.getString("hobby0")
    val mHobby1 = mSpUtil.getString("hobby1")
    val mHobby2 = mSpUtil.getString("hobby2")
    // Builds the comma-joined hobby label, and hobby2 is added only when hobby1 is present. For
    // example, "A","B","" gives "A,B", while "A","","C" gives just "A".
    if (mHobby1.isNotEmpty()) {
        mHobby += ","
        mHobby += mHobby1
        if (mHobby2.isNotEmpty()) {
            mHobby += ","
            mHobby += mHobby2
        }
    }
    // All three hobby ids are read without condition; which of them go into the request depends on
    // the matching hobby names in the submit handler.
    val mHobbyId0 = mSpUtil.getInt("hobbyId0")
    val mHobbyId1 = mSpUtil.getInt("hobbyId1")
    val mHobbyId2 = mSpUtil.getInt("hobbyId2")
    val love0 = mSpUtil.getString("love0")
    val love1 = mSpUtil.getString("love1")
    val love2 = mSpUtil.getString("love2")
    val loveId0 = mSpUtil.getInt("loveId0")
    val loveId1 = mSpUtil.getInt("loveId1")
    val loveId2 = mSpUtil.getInt("loveId2")
    val mGenderEnum =
        if (isInEditMode) GenderEnum.MALE.value else AuthUtils.getGender()
    // Gender value 1 shows "男" (male) and picks the boy avatar; any other value shows "女" (female)
    // and the girl avatar.
    val mGenderStr = if (mGenderEnum == 1) "男" else "女"
    val mBirthday =
        if (isInEditMode) "1990-01-01" else AuthUtils.getBirthday()
    // The birthday string is parsed and split into year, month and day only to feed
    // DateUtils.calculateAge; the result is shown beside the zodiac.
    val localDate = DateUtils.parseDate(mBirthday)
    val year = localDate.year
    val month = localDate.monthValue
    val day = localDate.dayOfMonth
    val age = DateUtils.calculateAge(year, month, day)
    val zodiac =
        if (isInEditMode) "摩羯座" else AuthUtils.getZodiac()
    // Takes one, two or three love traits and stops at the first empty slot, so love2 is ignored
    // when love1 is empty. Being a Set, it merges duplicates: "x","x","y" gives two entries, "x"
    // and "y".
    val set = if (love1.isEmpty()) {
        setOf(love0)
    } else if (love2.isEmpty()) {
        setOf(love0, love1)
    } else {
        setOf(love0, love1, love2)
    }
    // Wraps each distinct trait in a ChatReqData whose id is its position in the set's order; for
    // example, {"x","y"} becomes ids 0 and 1. Because remember has no keys here, the list is built
    // on the first composition only, and later changes to the preferences do not reach the grid.
    var names by remember {
        mutableStateOf(
            (0 until set.size).map { i ->
                ChatReqData(
                    id = i, title = set.toList()[i]
                )
            })
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF6A7CEA))
    ) {
        Box(
            modifier = Modifier
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(start = 6.dp, top = 6.dp)
        ) {
            // Closes the hosting Activity; when the context is not an Activity, the tap does
            // nothing.
            IconButton(
                onClick = {
                    if (ctx is Activity) {
                        ctx.finish()
                    }
                },
                modifier = Modifier,
                content = {
                    Icon(
                        painter = painterResource(id = R.drawable.arrow_back),
                        contentDescription = "",
                        tint = Color.Black
                    )
                })
        }
        // The card is fixed at 800dp tall with 100dp of outer padding at top and bottom. It holds,
        // in order, the header row, the basic-info block, the advanced-settings heading and the
        // hobby and trait block.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(800.dp)
                .padding(horizontal = 16.dp, vertical = 100.dp)
                .background(Color(0xFFF2F9FF), RoundedCornerShape(16.dp))
                .padding(16.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(110.dp)
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The avatar uses the same gender test as the gender text, with the persona
                    // name below it on one line that is cut off with an ellipsis.
                    Image(
                        painter = painterResource(
                            id = if (mGenderEnum == 1) R.drawable.boy_avatar else R.drawable.girl_avatar
                        ),
                        contentDescription = "",
                        modifier = Modifier
                            .size(60.dp)
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop
                    )
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = mPsetName,
                            fontWeight = FontWeight.W400,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.titleMedium
                        )
                    }
                }
                Text(
                    text = "定制人设，专属回复",
                    fontWeight = FontWeight.Bold,
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(240.dp)
                    .background(Color(0xFFFFFFFF), RoundedCornerShape(16.dp))
                    .padding(16.dp)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = "我的称呼",
                        color = Color(0xFF737373),
                        modifier = Modifier.padding(start = 8.dp)
                    )
                    Text(
                        text = mNiceName,
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.padding(end = 10.dp)
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = "性别",
                        color = Color(0xFF737373),
                        modifier = Modifier.padding(start = 8.dp)
                    )
                    Text(
                        text = mGenderStr,
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.padding(end = 10.dp)
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = "年龄",
                        color = Color(0xFF737373),
                        modifier = Modifier.padding(start = 8.dp)
                    )
                    // Joins age and zodiac with a comma, so an age of 30 with zodiac 摩羯座 shows
                    // "30,摩羯座".
                    Text(
                        text = "$age,$zodiac",
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.padding(end = 10.dp)
                    )
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = "职业",
                        color = Color(0xFF737373),
                        modifier = Modifier.padding(start = 8.dp)
                    )
                    Text(
                        text = mProfession,
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.padding(end = 10.dp)
                    )
                }
            }
            Text(
                text = "高级设置",
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier
                    .padding(start = 10.dp)
                    .padding(8.dp)
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp)
                    .background(Color(0xFFFFFFFF), RoundedCornerShape(16.dp))
                    .padding(16.dp)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .padding(vertical = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = "爱好",
                        color = Color(0xFF737373),
                        modifier = Modifier.padding(start = 8.dp)
                    )
                    // Limited to one line with an ellipsis, so a long three-hobby label is cut
                    // short rather than wrapped.
                    Text(
                        text = mHobby,
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.padding(end = 10.dp)
                    )
                }
                // A 1dp light-gray line separates the hobby row from the persona-trait grid below
                // it.
                TabRowDefaults.Divider(
                    modifier = Modifier
                        .padding(horizontal = 6.dp)
                        .fillMaxWidth(),
                    thickness = 1.dp,
                    color = Color.LightGray
                )
                Text(text = "我的聊天人设", color = Color(0xFF737373), modifier = Modifier.padding(8.dp))
                // The grid has three fixed columns and is 60dp high; the set above holds at most
                // three traits, so they fill a single row of TagGridItem pills.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    contentPadding = PaddingValues(bottom = 8.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    itemsIndexed(names) { _, item ->
                        TagGridItem(item)
                    }
                }
            }
        }
        // A decorative image pinned to the top-right corner and moved 30dp up; since it is drawn
        // after the card inside the same Box, it lies on top of the card.
        Image(
            painter = painterResource(id = R.drawable.hook),
            contentDescription = "",
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(y = (-30).dp)
                .size(180.dp),
            contentScale = ContentScale.Crop
        )
    }
    // The submit button sits in a sibling Box placed by the caller's layout; its 720dp top padding
    // puts the button near the lower edge of the card, and zIndex 99 orders it above siblings with
    // a lower zIndex in the same parent.
    Box(
        modifier = Modifier.fillMaxWidth().zIndex(99f)
            .padding(top = 720.dp),
        contentAlignment = Alignment.Center

    ) {
        Button(
            onClick = {
                val homuserInfo = AuthUtils.getUserInfo()
                if (homuserInfo != null && homuserInfo.vipLevel == 0) {
                    ToastUtils.show(ctx, "免费用户不可以设置")
                } else {
                    // hobbyId0 is always sent, while hobbyId1 and hobbyId2 are each added only
                    // when their own name is not empty. For example, names "A","","C" send
                    // [hobbyId0, hobbyId2].
                    val hobbyIds = mutableListOf<Int>()
                    hobbyIds.add(mHobbyId0)
                    if (mHobby1.isNotEmpty()) hobbyIds.add(mHobbyId1)
                    if (mHobby2.isNotEmpty()) hobbyIds.add(mHobbyId2)

                    // Love trait ids follow the same pattern, each checked against its own name on
                    // its own, so names "x","","z" send [loveId0, loveId2].
                    val sexIds = mutableListOf<Int>()
                    sexIds.add(loveId0)
                    if (love1.isNotEmpty()) sexIds.add(loveId1)
                    if (love2.isNotEmpty()) sexIds.add(loveId2)
                    // Set before the call, so the button is disabled and the overlay appears while
                    // the request is pending.
                    isLoading = true
                    // On success, it clears the preferences, fetches the stored user again, shows
                    // a success toast and launches HomeActivity with NEW_TASK and CLEAR_TASK
                    // flags, which on an intent start a fresh task in place of the current one. On
                    // failure, it clears the preferences and shows the message it receives as a
                    // toast.
                    AuthService.createCustomPersona(
                        data = CreateCustomPersonaReq(
                            hobbyIds = hobbyIds,
                            loveTraitIds = sexIds,
                            personaNickname = mNiceName,
                            personaTitle = mPsetName,
                            profession = mProfession
                        ),
                        success = {
                            isLoading = false
                            mSpUtil.clear()
                            // The keyboard reads personas from the stored user: fetch it again.
                            AuthService.getUserInfo({}, {})
                            ToastUtils.show(ctx, "恭喜！定制人设添加成功")
                            AppUtils.launchActivity(
                                ctx,
                                HomeActivity::class.java,
                                null,
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            )
                        },
                        failure = {
                            isLoading = false
                            mSpUtil.clear()
                            ToastUtils.show(ctx, it)
                        })
                    // Clears the preferences as soon as createCustomPersona returns, whatever the
                    // request's outcome; the request object was already built from the local
                    // values above.
                    mSpUtil.clear()
                }
            },
            modifier = Modifier.size(360.dp, 56.dp),
            enabled = !isLoading,
            shape = RoundedCornerShape(32.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.Black),
            content = { Text(text = "到底啦", color = Color.White) },
        )
    }
    // The half-transparent overlay fills the whole screen while the request runs. Its zIndex 100
    // draws it on top of the button's box (99); the button is disabled meanwhile.
    if (isLoading) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .zIndex(100f)
                .background(Color.Black.copy(alpha = 0.5f))
        ) {
            CircularProgressIndicator(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(48.dp),
                color = Color(0xFF4A90E2),
                strokeWidth = 4.dp
            )
        }
    }
}

/**
 * Renders the screen in a Pixel 4 frame with system bars; inspection mode supplies the sample
 * values used by CusAllSetScreen.
 */
@Preview(device = "id:pixel_4", showSystemUi = true)
@Composable
private fun SetPreview() {
    CusAllSetScreen()
}

/**
 * Draws one love trait as a rounded pale-yellow card with its title centred; the 42dp card sits at
 * the bottom of a 50dp box, leaving 8dp of space above it in each grid cell.
 */
@Composable
fun TagGridItem(item: ChatReqData) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 2.dp)
                .height(42.dp)
                .align(Alignment.BottomEnd),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFFFDEBBE))
        ) {
            Box(
                modifier = Modifier
                    .height(40.dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = item.title,
                    color = Color.Black,
                    fontSize = 14.sp,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }
}
