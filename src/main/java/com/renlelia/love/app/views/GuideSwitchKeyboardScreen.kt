/*
 * Shows the keyboard setup step of the guide pager as a two-step flow. The caller passes two
 * flags, whether the keyboard is enabled and whether it is switched, and the screen picks a
 * tutorial video and which of its two action buttons is active from them. Taps are only forwarded
 * to onEnable, onSwitch and onSkip, so the screen moves on only when the caller recomposes it with
 * new flag values. Outside a preview, the video and the show analytics event wait until the pager
 * reaches STEP4_SWITCH_KEYBOARD, or start at once when no pagerState is passed.
 */
package com.renlelia.love.app.views

import android.content.Intent
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.twotone.CheckCircleOutline
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.utils.DeviceUtils
import com.torsarex.common.utils.LogEventUtils
import com.renlelia.love.app.R
import com.renlelia.love.app.activities.WebViewActivity
import com.renlelia.love.app.components.GuidePagerStep
import com.renlelia.love.app.components.VideoPlayer

/**
 * The composable holds no keyboard state of its own; both flags come from the caller. A null
 * pagerState is treated as always being on this page, and showSkip false removes the top-left skip
 * action entirely.
 */
@Composable
fun GuideSwitchKeyboardScreen(
    // 状态参数
    isKeyboardEnabled: Boolean = false,
    isKeyboardSwitched: Boolean = false,
    
    // 事件回调
    onEnable: () -> Unit = {},
    onSwitch: () -> Unit = {},
    onSkip: () -> Unit = {},
    showSkip: Boolean = true,
    // Pager 状态，用于判断是否在当前页
    pagerState: PagerState? = null
) {
    val context = LocalContext.current
    // In a preview, inspectionMode is true, so canShow starts as true and the video draws right
    // away, while the effect block below is never entered and no event is logged.
    val inspectionMode = LocalInspectionMode.current
    
    // 延迟加载视频，避免在 Pager 初始化时就加载
    var canShow by remember { mutableStateOf(inspectionMode) }
    
    // This check runs again on each recomposition, including when pagerState.currentPage changes.
    // LaunchedEffect(Unit) starts when the condition first holds and runs once, and canShow is
    // remembered, so it stays true after the user pages away. Paging away and back removes the
    // effect and adds it again, so the show event is logged again.
    if(!inspectionMode && (pagerState == null || pagerState.currentPage == GuidePagerStep.STEP4_SWITCH_KEYBOARD.value)){
        // 使用 LaunchedEffect 延迟显示视频
        LaunchedEffect(Unit) {
            LogEventUtils.onEvent("love_keyboard_switch", mapOf("action" to "love_keyboard_switch_show"))
            canShow = true
        }
    }
    
    Box(Modifier.fillMaxSize().background(Color(0xffAA6AF3))) {
        if (showSkip){
            // The skip tap writes a debug log and a skip analytics event before handing control to
            // onSkip.
            TextButton(
                onClick = { 
                        Log.d("GuideSwitchKeyboard", "Skip clicked")
                        LogEventUtils.onEvent("love_keyboard_switch", mapOf("action" to "love_keyboard_switch_skip"))
                        onSkip()
                },
                modifier = Modifier.statusBarsPadding()
                    .padding(16.dp)
                    .align(Alignment.TopStart)
                    .zIndex(99f)
            ){
                Text(stringResource(R.string.guide_skip), color = Color.Transparent, fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
            }
        }
        // This button is drawn whether or not showSkip is set. It starts WebViewActivity and
        // passes BaseAppConfig.URL_GUIDE under the extra key "url". Zero elevation in every state
        // keeps it flat on the background.
        Button(
            modifier = Modifier.statusBarsPadding()
                .padding(16.dp)
                .align(Alignment.TopEnd)
                .zIndex(99f),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xffffffff)
            ),
            elevation = ButtonDefaults.buttonElevation(0.dp, 0.dp, 0.dp, 0.dp),
            enabled = true,
            onClick = {
                val intent = Intent(context, WebViewActivity::class.java).apply {
                    this.putExtra("url", BaseAppConfig.URL_GUIDE)
                }
                context.startActivity(intent)
            }
        ){
            Text("查看教程", color = Color.Black, fontWeight = FontWeight.SemiBold, fontSize = 16.sp)
        }

        // The paddings add up at the top, 16dp + 40dp plus the status bar inset, which leaves room
        // for the two overlay buttons drawn above at zIndex 99. verticalScroll keeps the video and
        // both buttons reachable on short screens.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(16.dp)
                .padding(top = 40.dp)
                .statusBarsPadding()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            Text(context.getString(R.string.app_name), modifier = Modifier.fillMaxWidth(), color = Color.White, fontSize = 36.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Start)
            Text(context.getString(R.string.guide_switch_keyboard_subtitle), modifier = Modifier.fillMaxWidth(), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Start)

            Spacer(Modifier.height(16.dp))
            Text("寻爱键盘包含输入法功能，启用后才能无缝在聊天窗口中帮你智能回复", modifier = Modifier.fillMaxWidth(), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Start)

            Spacer(Modifier.height(24.dp))
            // Video
            if (canShow) {
                // The clip follows the first flag only. Before enabling, the clip is key_enable,
                // or key_enable_hw when DeviceUtils.isHuaweiDevice() or isHonorDevice() returns
                // true. After enabling, every device gets key_switch.
                if(!isKeyboardEnabled){
                    // The URI uses the android.resource scheme with the package name and the
                    // numeric raw resource id. The if expression is evaluated first, and its Int
                    // result is then appended as decimal text.
                    val mVideoUrl = "android.resource://"  + context.getPackageName() + "/"  + if(!DeviceUtils.isHuaweiDevice() && !DeviceUtils.isHonorDevice()) R.raw.key_enable else R.raw.key_enable_hw
                    VideoPlayer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp)
                            .clip(RoundedCornerShape(20.dp)),
                        url = mVideoUrl,
                    )
                }else{
                    val mVideoUrl = "android.resource://"  + context.getPackageName() + "/"  + R.raw.key_switch
                    VideoPlayer(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp)
                            .clip(RoundedCornerShape(20.dp)),
                        url = mVideoUrl,
                    )
                }
            }

            Spacer(Modifier.height(4.dp))
            Text("寻爱键盘已通过国家安全备案，\n不会记录您的隐私数据，请放心启用", modifier = Modifier.fillMaxWidth(), color = Color.White, fontSize = 14.sp, textAlign = TextAlign.Center)
            Spacer(Modifier.height(4.dp))
            Spacer(Modifier.height(24.dp))

            // Buttons
            Button(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if(!isKeyboardEnabled) Color.Black else Color.Gray
                ),
                shape = RoundedCornerShape(32.dp),
                onClick = { onEnable() },
                enabled = !isKeyboardEnabled
            ) {
                // The first button is black and clickable only while isKeyboardEnabled is false.
                // Once the flag is true, the button turns gray, is disabled, and shows the check
                // icon before its label, which marks step one as done.
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    if (isKeyboardEnabled) {
                        Icon(Icons.TwoTone.CheckCircleOutline, contentDescription = "Enabled", modifier = Modifier.align(Alignment.CenterVertically).padding(end = 4.dp), tint = Color.White)
                    }
                    Text("第一步 启用" + context.getString(R.string.app_name), modifier = Modifier.padding(vertical = 8.dp), color = Color.White, fontSize = 20.sp)
                }
            }

            Spacer(Modifier.height(16.dp))
            // The second button is active only for the pair enabled=true, switched=false. Worked
            // cases: (false,false) is gray because step one comes first, (true,false) is black and
            // clickable, and (true,true) is gray with the check icon. The pair (false,true) shows
            // the icon but stays gray and disabled.
            Button(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if(isKeyboardEnabled && !isKeyboardSwitched) Color.Black else Color.Gray
                ),
                shape = RoundedCornerShape(32.dp),
                onClick = { onSwitch() },
                enabled = isKeyboardEnabled && !isKeyboardSwitched
            ) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    if (isKeyboardSwitched) {
                        Icon(Icons.TwoTone.CheckCircleOutline, contentDescription = "Enabled", modifier = Modifier.align(Alignment.CenterVertically).padding(end = 4.dp), tint = Color.White)
                    }
                    Text("第二步 切换到" + context.getString(R.string.app_name), modifier = Modifier.padding(vertical = 8.dp), color = Color.White, fontSize = 20.sp)
                }
            }

        }
    }
}

@Preview(showBackground = true)
@Composable
private fun GuideSwitchKeyboardScreenPreview() {
    // All defaults apply here: both flags are false, the callbacks do nothing and pagerState is
    // null. The preview therefore shows the first-step video with only the first button active.
    GuideSwitchKeyboardScreen()
}
