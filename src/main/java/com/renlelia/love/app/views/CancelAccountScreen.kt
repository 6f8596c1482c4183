/*
 * Shows an account-deletion confirmation screen whose delete button stays disabled until a
 * 15-second countdown ends, then calls AuthService.deleteUser. Local Compose state drives the
 * flow: the countdown coroutine sets btnEnabled, and isLoading is set before the request and
 * cleared in both callbacks, showing a spinner overlay and blocking the button meanwhile. On
 * success it logs out, launches HomeActivity with new-task and clear-task flags and finishes the
 * current activity. On failure it only shows a toast so the user can retry. The top bar either
 * closes the screen or opens ContactUsActivity.
 */
package com.renlelia.love.app.views

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.torsarex.common.network.AuthService
import com.torsarex.common.utils.AppUtils
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.ToastUtils
import com.renlelia.love.app.R
import com.renlelia.love.app.activities.ContactUsActivity
import com.renlelia.love.app.activities.HomeActivity
import kotlinx.coroutines.delay

@Composable
fun CancelAccountScreen() {
    var context = LocalContext.current;
    // remember keeps the count across recompositions, but if the screen leaves composition the
    // state is dropped and the countdown restarts from 15.
    var countdown by remember { mutableIntStateOf(15) } // 倒计时 15 秒
    var btnEnabled by remember { mutableStateOf(false) }
    var isLoading by remember { mutableStateOf(false) } // 加载状态

    // 倒计时逻辑
    LaunchedEffect(key1 = Unit) {
        // Fifteen one-second ticks take the value from 15 to 0; on the tick that reaches 0 the
        // button is unlocked and the loop exits.
        while (countdown > 0) {
            delay(1000) // 每秒递减一次
            countdown--
            if(countdown==0) {
                //可以按下按钮
                btnEnabled = true
            }
        }
    }
    // Transparent container and top bar let whatever lies behind this screen show through.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(
                        text = "注销账号",
                        color = Color.Black,
                        modifier = Modifier.padding(horizontal = 8.dp)
                    )
                }, navigationIcon = {
                    IconButton(onClick = {
                        //返回
                        if(context is Activity)
                            context.finish()
                    }) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.ic_back),
                            contentDescription = "LeftIcon",
                            tint = Color.Gray,
                        )
                    }
                }, actions = {
                    IconButton(onClick = { context.startActivity(Intent(context, ContactUsActivity::class.java)) }) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.ic_feedback),
                            contentDescription = "RightIcon",
                            tint = Color.Gray
                        )
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = Color.Transparent,
                    scrolledContainerColor = Color.Transparent
                )
            )
        },
        containerColor = Color.Transparent
    ) {
        // Applying the Scaffold padding keeps the content below the top bar.
        Box(modifier = Modifier.padding(it).fillMaxSize()) {
            // The overlay is declared before the Column, so without zIndex(99f) the later-drawn
            // Column would paint over it.
            if (isLoading) {
                Box(
                    Modifier.fillMaxSize()
                        .padding(16.dp).background(Color.White.copy(alpha = 0.8f)).zIndex(99f),
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .padding(16.dp).background(Color.White.copy(alpha = 0.8f)),
                    )
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxSize()
            ) {
                // weight(1f) gives the warning text all leftover height, which pushes the button
                // to the bottom of the screen.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .padding(16.dp) // 代表 Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
                ) {
                    Text(
                        text = "注销账号后，将会放弃账号全部资产和权益，且不可恢复，包括但不限于:\n" + "1、你将无法登录，使用本账号:\n" + "2、你的账号相关的所有信息(包括但不限于昵称、头像、第三方绑定关系等)，将会清空无法恢复。",
                        modifier = Modifier.padding(16.dp)
                    )
                }
                // The button needs both flags: btnEnabled after the countdown, and !isLoading so a
                // second tap cannot start another delete while one is pending. The label reads,
                // for example, "申请注销（3秒）" at countdown 3 and drops the suffix at 0.
                Button(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding( 24.dp),
                    onClick = {
                        isLoading = true;
                        AuthService.deleteUser(
                            success = {
                                isLoading = false;
                                ToastUtils.show(context, "注销账号成功")
                                AuthUtils.logout();
                                AppUtils.launchActivity(
                                    context,
                                    HomeActivity::class.java,
                                    null,
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                )
                                if(context is Activity)
                                    context.finish()
                            },
                            failure = {
                                isLoading = false;
                                ToastUtils.show(context, "注销账号失败了，再试试吧")
                            }
                        );
                    },
                    enabled = (btnEnabled && !isLoading),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (!btnEnabled) Color.Black.copy(alpha = 0.8f) else Color.Red,
                        contentColor = Color.White
                    )
                ) { Text(text = "申请注销${if (countdown > 0) "（${countdown}秒）" else ""}", fontSize = 16.sp) }
            }
        }
    }
}

/**
 * Renders the screen for the IDE preview; it takes no parameters, so nothing has to be supplied.
 */
@Preview
@Composable
private fun CancelAccountPreview() {
    CancelAccountScreen()
}
