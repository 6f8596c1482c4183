/*
 * Builds the profile screen in Compose: a user header, a membership card and grouped settings
 * rows, each of which opens an activity or a system page. MyScreenNew keeps the current user in
 * remembered state. That state is filled once, then reloaded from AuthUtils on every ON_RESUME, so
 * coming back from account or payment pages redraws the name and tier. The caller's optional
 * coroutine scope and bottom-sheet state go to the header and the complaints row, which show the
 * sheet when no one is logged in; if either is null, that tap does nothing. In preview mode, an
 * empty User and a fixed version string are used, so no stored data or package lookup is needed.
 */
package com.renlelia.love.app.views.home

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.models.User
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.ConfigUtils
import com.torsarex.common.utils.ToastUtils
import com.torsarex.common.utils.safeClickable
import com.renlelia.love.app.activities.AccountSettingActivity
import com.renlelia.love.app.activities.BasicPreSettingActivity
import com.renlelia.love.app.activities.ComplaintsActivity
import com.renlelia.love.app.activities.PaymentActivity
import com.renlelia.love.app.activities.WebViewActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun MyScreenNew(
    scope: CoroutineScope? = null,
    state: ModalBottomSheetState? = null
) {
    val context = LocalContext.current
    // LocalInspectionMode is true inside the Android Studio preview; the branches below use it to
    // skip AuthUtils and lifecycle observation there.
    val isInPreview = LocalInspectionMode.current
    
    // 使用mutableStateOf来存储用户信息
    val userInfo = remember {
        // remember keeps this state across recompositions, so AuthUtils is read only on first
        // composition; every later refresh comes from the resume observer. A null result becomes a
        // default User, whose userId then decides the logged-out branches.
        mutableStateOf(
            if (isInPreview) User() else (AuthUtils.getUserInfo() ?: User())
        ) 
    }
    
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner: if the owner changes, onDispose removes the old observer
    // before a new one is added. DisposableEffect must end in onDispose, which is why the preview
    // branch returns an empty one.
    DisposableEffect(lifecycleOwner) {
        if (isInPreview) {
            onDispose { }
        } else {
            val observer = LifecycleEventObserver { _, event ->
                Log.d("MyScreenNew", "Lifecycle event: $event")
                // Only ON_RESUME reloads. An observer added to an already-resumed lifecycle
                // receives the catch-up events up to RESUMED, so this also runs once right after
                // registration.
                if (event == Lifecycle.Event.ON_RESUME) {
                    // 每次页面显示时，更新用户信息
                    val newUserInfo = AuthUtils.getUserInfo()
                    // Writing the state value recomposes every reader below, which includes the
                    // header text, the click branch and the membership card.
                    userInfo.value = newUserInfo ?: User()
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                // Removing the observer here stops it from outliving the screen and writing into
                // state that is no longer shown.
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }
    }
    
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF6F7F9)) // 设置背景颜色为 #f6f7f9
    ) {
        // Padding comes before verticalScroll, so the insets and 16 dp margin stay fixed while the
        // content scrolls inside them.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(16.dp) // 添加内边距
                .verticalScroll(rememberScrollState())
        ) {
            // 使用 userInfo.value 而不是直接调用 AuthUtils.getUserInfo()
            val displayText = if (userInfo.value.userId > 0) {
                // 已登录
                if (userInfo.value.nickname != null && userInfo.value.nickname!!.isEmpty()) {
                    // An empty but non-null nickname shows the phone number, and a null nickname
                    // falls through to "未知". For example, userId 5 with nickname "" shows the
                    // phone, userId 5 with null shows "未知", and userId 0 shows "未登录".
                    userInfo.value.phone // 如果昵称为空，显示手机号
                } else {
                    userInfo.value.nickname ?: "未知"
                }
            } else {
                // 未登录
                "未登录"
            }
            
            // The tap reads the same cached userInfo as the label. A userId of exactly 0 launches
            // the login sheet on the caller's scope, and any other id opens
            // AccountSettingActivity.
            UserLabel(
                label = displayText,
                onClick = {
                    // 检查登录状态，如果userId为0表示未登录
                    if (userInfo.value.userId == 0) {
                        // 未登录，显示登录弹窗
                        scope?.launch {
                            state?.show()
                        }
                    } else {
                        // 已登录，跳转到AccountSettingActivity
                        val intent = Intent(context, AccountSettingActivity::class.java)
                        context.startActivity(intent)
                    }
                }
            )

            // The card's colour, title and button depend on vipLevel. The button opens
            // PaymentActivity without checking login state.
            VipComponent(
                level = userInfo.value.vipLevel,
                onClick = {
                    // 跳转到PaymentActivity
                    val intent = Intent(context, PaymentActivity::class.java)
                    context.startActivity(intent)
                }
            )

            // The same scope and sheet state are passed on, so the complaints row can raise the
            // login sheet too.
            SettingsColumn(scope = scope, state = state)

            // Adds 90 dp of scrollable space at the end, so the last rows can scroll clear of the
            // bottom navigation bar.
            Spacer(Modifier.height(90.dp)) // 底部导航栏占位
        }
    }
}

/**
 * Level 0 paints the purple non-member card, and every other value, including unknown ones, paints
 * the orange member card.
 */
@Composable
private fun VipComponent(level: Int = 0, onClick: () -> Unit = {}) {

    val borderColor = Color.Transparent
    val cornerRadius = 16.dp

    // 会员卡片
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (level == 0) {
                    // 非会员
                    Color(0xFFA55EF5)
                } else {
                    // 会员
                    Color(0xFFFEAE35)
                }, RoundedCornerShape(cornerRadius)
            )
            .border(0.dp, borderColor, RoundedCornerShape(cornerRadius))
    ) {
        // 卡片内容
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            // 标题
            val title = when (level) {
                // Titles cover levels 0 to 5; any other level shows "未知".
                0 -> "成为会员"
                1 -> "月度会员"
                2 -> "永久会员"
                3 -> "测试会员"
                4 -> "季度会员"
                5 -> "周会员"
                else -> "未知"
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = title,
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )

                // The weighted spacer pushes the button to the right edge of the row, after the
                // title.
                Spacer(modifier = Modifier.weight(1f))

                // Level 2 gets no button at all. The card has no click handler of its own, so a
                // level-2 card cannot be tapped.
                if (level != 2) {
                    // 如果不是永久会员，显示按钮
                    val buttonText = when (level) {
                        0 -> "立即解锁"
                        // Levels 1, 4 and 5 share the renewal label.
                        1, 4, 5 -> "续费"
                        2 -> "已是永久会员"
                        3 -> "测试续费"
                        else -> "未知"
                    }

                    Box(
                        modifier = Modifier
                            .background(Color.White, RoundedCornerShape(cornerRadius))
                            .border(0.dp, borderColor, RoundedCornerShape(cornerRadius))
                            .safeClickable(onClick = { onClick() })
                    ) {
                        Text(
                            text = buttonText,
                            color = Color(0xFF3D3D3D),
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)
                        )
                    }
                }
            }

            // 描述文本
            val description = when (level) {
                // Only levels 0 to 3 have a description. Levels 4, 5 and unknown values get an
                // empty Text, which still adds its 8 dp top padding.
                0 -> "成为会员，享受更多特权"
                1 -> "享受一个月的会员特权"
                2 -> "享受永久的会员特权"
                3 -> "测试会员，仅测试使用"
                else -> ""
            }

            Text(
                text = description,
                style = TextStyle(
                    color = Color.White,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Normal
                ),
                modifier = Modifier.padding(top = 8.dp)
            )
        }
    }
}

/**
 * Shows the name on one line followed by an arrow; safeClickable makes the whole row the tap
 * target.
 */
@Composable
private fun UserLabel(label: String, onClick: () -> Unit = {}) {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 16.dp)
            .safeClickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = Color(0xFF3D3D3D),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowForwardIos,
            contentDescription = "Arrow Icon"
        )
    }
}

@Composable
private fun SettingsColumn(scope: CoroutineScope? = null, state: ModalBottomSheetState? = null) {
    val context = LocalContext.current
    val isInPreview = LocalInspectionMode.current
    // This value is not remembered, so the package lookup runs again on every recomposition of
    // SettingsColumn. A null versionName or a NameNotFoundException gives an empty string, and the
    // row then reads just "V".
    val version = if (isInPreview) {
        // 预览模式下使用默认版本号
        "1.0.0"
    } else {
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }

    Column {
        SettingGroup(title = "基础设置") {
            SettingItem(title = "键盘基础预设", onClick = {
                // 跳转到BasicPreSettingActivity
                val intent = Intent(context, BasicPreSettingActivity::class.java)
                context.startActivity(intent)
            })
        }

        SettingGroup(title = "客户支持") {
            // Unlike the header, this row checks AuthUtils.isLogin() at tap time rather than the
            // cached userInfo. return@SettingItem leaves only this lambda, so no activity starts
            // while the sheet is shown.
            SettingItem(title = "键盘内容投诉和举报", onClick = {
                // 检查登录状态
                if (!AuthUtils.isLogin()) {
                    // 未登录，显示登录弹窗
                    scope?.launch {
                        state?.show()
                    }
                    return@SettingItem
                }

                // 已登录，跳转到ComplaintsActivity
                val intent = Intent(context, ComplaintsActivity::class.java)
                context.startActivity(intent)
            })
            // The subtitle only displays the service hours as text; taps are not limited to those
            // hours.
            SettingItem(title = "联系微信客服", subtitle = "09:00-21:00", onClick = {
                openKfWechat(context, ConfigUtils.getConfig().kfWechat)
            })
        }

        SettingGroup(title = "消息提醒") {
            SettingItem(title = "消息通知", onClick = {
                // 跳转到系统通知设置页面
                val intent = Intent().apply {
                    // On API 26 and above, the public notification-settings action and
                    // EXTRA_APP_PACKAGE are used. Below that, the same action string is passed as
                    // a literal, with the package name and uid under "app_package" and "app_uid".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Android 8.0 (API 26) 及以上版本
                        action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                    } else {
                        // Android 8.0 以下版本
                        action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        putExtra("app_package", context.packageName)
                        putExtra("app_uid", context.applicationInfo.uid)
                    }
                }
                context.startActivity(intent)
            })
        }

        SettingGroup(title = "相关协议") {
            // WebViewActivity receives the page URL from BaseAppConfig and the toolbar title
            // through the "url" and "title" extras.
            SettingItem(title = "用户协议", onClick = {
                // 跳转到WebViewActivity加载用户协议
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("url", BaseAppConfig.URL_USER_AGREEMENT)
                intent.putExtra("title", "用户协议")
                context.startActivity(intent)
            })
            SettingItem(title = "隐私政策", onClick = {
                // 跳转到WebViewActivity加载隐私政策
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("url", BaseAppConfig.URL_PRIVACY_AGREEMENT)
                intent.putExtra("title", "隐私政策")
                context.startActivity(intent)
            })
        }

        SettingGroup(title = "更多") {
            SettingItem(title = "关于", onClick = {
                // 跳转到WebViewActivity加载关于页面
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("url", BaseAppConfig.URL_ABOUT)
                intent.putExtra("title", "关于")
                context.startActivity(intent)
            })
            // A null onClick disables the click and hides the arrow, so the version row is
            // display-only.
            SettingItem(title = "V${version}", onClick = null)
        }
    }
}

/**
 * Draws the group title above a white card with 8 dp rounded corners, and lays out the given rows
 * in a padded column inside it.
 */
@Composable
private fun SettingGroup(title: String, content: @Composable () -> Unit) {
    Column {
        Text(
            text = title,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        )

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = Color.White, shape = RoundedCornerShape(8.dp))
                .border(
                    width = 0.dp,
                    color = Color.Transparent,
                    shape = RoundedCornerShape(8.dp)
                )
        ) {
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp)) {
                content()
            }
        }
    }
}

/**
 * safeClickable is enabled only when onClick is non-null. The weighted spacer pushes the optional
 * subtitle and the arrow to the right edge.
 */
@Composable
private fun SettingItem(title: String, subtitle: String? = null, onClick: (() -> Unit)? = null) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .safeClickable(enabled = onClick != null, onClick = { onClick?.invoke() }),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 左侧文本
        Text(
            text = title,
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.bodyLarge,
            color = Color(0xFF3D3D3D),
            fontWeight = FontWeight.Bold
        )
        
        // 中间填充空间
        Spacer(modifier = Modifier.weight(1f))
        
        // 如果有副标题，显示副标题
        subtitle?.let {
            Text(
                text = it,
                modifier = Modifier.padding(end = 8.dp),
                style = MaterialTheme.typography.bodyMedium,
                color = Color(0xFF888888)
            )
        }
        
        // 右侧箭头
        if (onClick != null) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowForwardIos,
                contentDescription = "Arrow Icon",
                modifier = Modifier
                    .padding(end = 12.dp)
                    .size(16.dp),
                tint = Color(0xFFD8D8D8)
            )
        }
    }
}

/** 跳转客服微信 */
private fun openKfWechat(context: Context, url: String) {
    // An empty configured link shows a toast and returns without launching anything.
    if (url.isEmpty()) {
        ToastUtils.show(context, "客服链接未配置")
        return
    }
    try {
        // The first attempt pins the VIEW intent to one fixed app package. FLAG_ACTIVITY_NEW_TASK
        // lets startActivity run from a context that is not an activity.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
            setPackage("com.tencent.wework")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    } catch (e: Exception) {
        // If the pinned launch throws, for example because that package is not installed, the link
        // is sent again as a plain VIEW intent for the system to resolve.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

/**
 * The preview passes no scope or sheet state, so login-gated taps do nothing there.
 */
@Preview(showBackground = true)
@Composable
private fun MyScreenNewPreview() {
    MyScreenNew()
}
