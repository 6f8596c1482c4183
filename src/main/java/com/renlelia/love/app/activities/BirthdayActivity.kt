/*
 * Lets the user pick a birthday and send it to the server. BirthdayActivity only installs
 * BirthdaySelectComponent. That component seeds GuideBirthdayScreen with the stored birthday,
 * keeps the picker's latest date and zodiac value in Compose state, and passes them to
 * AuthService.updateUserInfo when the arrow button is pressed. A loading flag, raised before the
 * request and cleared in both callbacks, shows a full-screen blocking overlay. On success the
 * activity returns RESULT_OK and closes; on failure it logs, shows a toast and stays open.
 */
package com.renlelia.love.app.activities

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Scaffold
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.torsarex.common.network.AuthService
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.DateUtils
import com.torsarex.common.utils.ToastUtils
import com.renlelia.love.app.activities.ui.theme.LuckyIMETheme
import com.renlelia.love.app.views.GuideBirthdayScreen
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 歷史八字模塊主 Activity
 *
 */
class BirthdayActivity : KComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            BirthdaySelectComponent()
        }
    }
}

/**
 * All picker and submit state is held with remember, so it survives recomposition but not a
 * configuration change that recreates the activity.
 */
@Composable
fun BirthdaySelectComponent() {
    // 获取上下文，用于结束Activity和显示提示
    val context = LocalContext.current
    // True only in IDE previews; used below to avoid reading the stored birthday there.
    val isPreview = LocalInspectionMode.current

    // 保存最终选择的出生日期，以便提交
    var selectedBirthday by remember { mutableStateOf<Date?>(null) }
    // Both keep their initial null and empty values until GuideBirthdayScreen first calls
    // onBirthdaySelected; the submit handler reads whatever they hold at tap time.
    var selectedZodiacSign by remember { mutableStateOf("") }

    // 从本地存储中获取生日信息（预览时使用固定日期）
    var birthdayDate by remember {
        // The remember block runs only on first composition, so the stored birthday is read once
        // and later changes to it are not picked up; the preview branch parses a fixed date string
        // instead of reading storage.
        if (isPreview) {
            mutableStateOf(DateUtils.parseDate("19980101"))
        } else {
            mutableStateOf(DateUtils.parseDate(AuthUtils.getBirthday()))
        }
    }

    // 加载状态
    val isLoading = remember { mutableStateOf(false) }

    LuckyIMETheme {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The Scaffold is the outer Box's first child, so the loading overlay declared after
            // it is drawn above it and covers the top bar as well.
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                topBar = {
                    TopAppBar(
                        title = { },
                        modifier = Modifier,
                        navigationIcon = {
                            IconButton(onClick = {
                                val activity = context as? Activity
                                activity?.finish()
                            }) {
                                // The close button finishes without calling setResult, so the
                                // launching activity gets the platform default RESULT_CANCELED
                                // instead of RESULT_OK.
                                Icon(
                                    Icons.Default.Close,
                                    contentDescription = "Back"
                                )
                            }
                        },
                    )
                }
            ) { innerPadding ->
                Column(
                    modifier = Modifier.padding(innerPadding),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // 使用提取的GuideBirthdayScreen可复用组件
                    GuideBirthdayScreen(
                        initialYear = birthdayDate.year,
                        initialMonth = birthdayDate.monthValue,
                        initialDay = birthdayDate.dayOfMonth,
                        onBirthdaySelected = { birthday, zodiac ->
                            Log.d("BirthdayActivity", "Selected birthday: $birthday, Zodiac: $zodiac")
                            selectedBirthday = birthday
                            selectedZodiacSign = zodiac
                        }
                    )
                    // zIndex only orders this row among its siblings in the Column; it does not
                    // lift the button above the loading overlay, which lives in the outer Box.
                    Box(

                        modifier = Modifier.fillMaxWidth().zIndex(100f), // 设置z-index为100
                        contentAlignment = Alignment.Center
                    ) {
                        // Sets isLoading before the request, so the overlay appears and blocks a
                        // second tap. The date is formatted as yyyyMMdd, for example 5 March 2001
                        // becomes 20010305. If the picker never reported a date, the current date
                        // is formatted instead. On success RESULT_OK is set before finish so the
                        // caller receives it.
                        IconButton(
                            onClick = {
                                // 当点击提交按钮时，提交生日
                                isLoading.value = true  // 开始更新生日，显示加载状态

                                // 提交生日到服务器
                                val dateFormatter = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                                val birthdayString = dateFormatter.format(selectedBirthday ?: java.util.Date())

                                AuthService.updateUserInfo(
                                    birthday = birthdayString,
                                    sign = selectedZodiacSign,
                                    onSuccess = {
                                        // 更新用户信息成功后
                                        isLoading.value = false  // 更新完成，隐藏加载状态
                                        (context as? Activity)?.setResult(Activity.RESULT_OK)
                                        (context as? Activity)?.finish()
                                    },
                                    failure = {
                                        // 更新用户信息失败
                                        isLoading.value = false  // 更新失败，隐藏加载状态
                                        Log.e("GenderSelectComponent", "更新生日星座失败: $it")
                                        // 显示错误提示
                                        if (context is Activity) {
                                            // ToastUtils.show also drops the message if this
                                            // activity is already finishing or destroyed.
                                            ToastUtils.show(context, "更新生日星座失败，请稍后再试")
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
                            Icon(
                                Icons.Default.ArrowForward,
                                contentDescription = "Next"
                            )
                        }
                    }
                }
            }
            // 全屏加载遮罩，阻止用户与页面交互
            if (isLoading.value) {
                // Because it follows the Scaffold in the same Box it sits on top, and it
                // disappears on the recomposition after either callback clears isLoading.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0x80000000)) // 半透明黑色遮罩
                        .pointerInput(Unit) {
                            // 添加一个空的pointerInput来阻止点击事件穿透到底层UI
                            detectTapGestures(
                                onPress = { /* 不执行任何操作，但消费点击事件 */ },
                                onTap = { /* 不执行任何操作，但消费点击事件 */ }
                            )
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    // align(Center) overrides the overlay Box's TopStart alignment for the spinner
                    // only.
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
 * Renders the component in the IDE, where LocalInspectionMode makes it start from the fixed
 * preview date rather than stored data.
 */
@Preview(showBackground = true)
@Composable
private fun BirthdaySelectPreview() {
    BirthdaySelectComponent()
}
