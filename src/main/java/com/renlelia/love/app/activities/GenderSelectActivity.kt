/*
 * Lets the user pick a gender and save it to the server. GenderSelectComponent seeds local state
 * from the stored gender, or MALE in previews. GuideGenderScreen changes only that local state,
 * and Save sends it through AuthService.updateUserInfo. While the request runs, an isLoading flag
 * shows a full-screen overlay that swallows taps. Success returns RESULT_OK to the caller and
 * closes the activity; failure clears the overlay, logs and shows a toast. The top bar's back icon
 * closes the activity without saving or setting a result.
 */
package com.renlelia.love.app.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import com.renlelia.love.app.core.KComponentActivity
import android.app.Activity
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.torsarex.common.enums.GenderEnum
import com.torsarex.common.network.AuthService
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.ToastUtils
import com.renlelia.love.app.R
import com.renlelia.love.app.activities.ui.theme.LuckyIMETheme
import com.renlelia.love.app.views.GuideGenderScreen

/**
 * Thin host whose whole content is GenderSelectComponent; it reads no intent extras.
 */
class GenderSelectActivity : KComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            GenderSelectComponent()
        }
    }
}

/**
 * Selection is held only in remembered local state until Save succeeds; leaving by the back icon
 * discards it.
 */
@Composable
fun GenderSelectComponent() {
    val context = LocalContext.current
    // True inside preview tooling, where AuthUtils is skipped so the preview renders without
    // stored user data.
    val inspectionMode = LocalInspectionMode.current
    
    // 初始化性别
    var gender by remember { mutableStateOf(if (inspectionMode) {
        GenderEnum.MALE
    } else {
        // Converts the stored gender value into the enum used by the selector; the conversion for
        // an unknown value is up to GenderEnum.fromValue.
        GenderEnum.fromValue(AuthUtils.getGender())
    }) }

    // 添加加载状态
    val isLoading = remember { mutableStateOf(false) }

    // The outer Box lets the loading overlay be drawn over the whole Scaffold, top bar included.
    LuckyIMETheme {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                topBar = {
                    TopAppBar(
                        title = { Text(text = "选择性别") },
                        modifier = Modifier,
                        navigationIcon = {
                            IconButton(onClick = { 
                                val activity = if (context is Activity) {
                                    context
                                } else {
                                    null
                                }
                                activity?.finish()
                            }) {
                                Icon(painter = painterResource(R.drawable.arrow_back_24dp), contentDescription = "返回")
                            }
                        }
                    )
                }
            ) { innerPadding ->
                Column(
                    modifier = Modifier.padding(innerPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Selecting only updates local state and logs; nothing is sent until Save is
                    // pressed.
                    GuideGenderScreen(
                        onGenderSelected = { 
                            gender = it
                            Log.d("GenderSelectComponent", "change gender: ${it.value}")
                        },
                        gender = gender
                    )
                    
                    // 添加完成按钮
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        // Sends whatever gender is current at the moment of the click, not the
                        // value when the screen opened.
                        IconButton(
                            onClick = {
                                Log.d("GenderSelectComponent", "gender: ${gender.value}")
                                // 显示加载状态
                                isLoading.value = true
                                
                                // 调用更新用户信息接口
                                AuthService.updateUserInfo(
                                    gender = gender.value,
                                    onSuccess = {
                                        // 更新成功
                                        isLoading.value = false
                                        // 返回上一页面
                                        val activity = context as? Activity
                                        activity?.setResult(Activity.RESULT_OK)
                                        activity?.finish()
                                    },
                                    failure = { error ->
                                        // 更新失败
                                        isLoading.value = false
                                        Log.e("GenderSelectComponent", "更新性别失败: $error")
                                        // 显示错误提示
                                        if (context is Activity) {
                                            // The toast is shown only when the context is an
                                            // Activity; otherwise the failure is only logged.
                                            ToastUtils.show(context, "更新性别失败，请稍后再试")
                                        }
                                    }
                                )
                            },
                            modifier = Modifier.width(160.dp).padding(horizontal = 16.dp, vertical = 8.dp),
                            colors = IconButtonDefaults.iconButtonColors().copy(
                                containerColor = Color(0xFF6200EE),
                                contentColor = Color.White
                            )
                        ) {
                            Text(text = "保存")
                        }
                    }
                }
            }
            
            // 添加全屏加载覆盖层
            if (isLoading.value) {
                // The pointerInput handler takes taps and presses with empty callbacks, so touches
                // stop here instead of reaching the buttons underneath.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0x80000000)) // 半透明黑色背景
                        .pointerInput(Unit) {
                            // 捕获并消费所有触摸事件，防止穿透
                            detectTapGestures(
                                onTap = { /* 消费点击事件 */ },
                                onPress = { /* 消费按压事件 */ }
                            )
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    // Centred in the overlay regardless of the Box's TopStart alignment, because
                    // align overrides it for this child.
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
    }
}

/**
 * In preview, inspection mode makes the initial gender MALE; the network call runs only on a
 * click, which does not happen in a static preview.
 */
@Preview(showBackground = true)
@Composable
private fun GenderSelectPreview() {
    GenderSelectComponent()
}
