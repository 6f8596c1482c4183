/*
 * Builds a bottom-sheet style login panel in Jetpack Compose that offers WeChat authorization and
 * carrier one-key phone login, both blocked until the agreement toggle is on. Two pieces of
 * remembered Compose state, isAgreed and isLoading, are shared by the buttons, the custom checkbox
 * and the SDK callbacks: isLoading draws a dimming overlay, and repeated taps return early while
 * it is set. On first composition a phone-info prefetch runs through OneKeyLoginManager. Tapping
 * the phone button applies a UI theme, opens the SDK auth page, and passes the token it returns to
 * AuthService.oneKeyLogin. After a successful server login the task is restarted at the stored
 * login target, or HomeActivity, and the hosting Activity is finished.
 */
package com.renlelia.love.app.components

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.alibaba.fastjson2.JSONObject
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.network.AuthService
import com.torsarex.common.utils.AppUtils
import com.torsarex.common.utils.safeClickable
import com.torsarex.common.utils.LogEventUtils
import com.torsarex.common.utils.ToastUtils
import com.renlelia.love.app.R
import com.renlelia.love.app.activities.HomeActivity
import com.renlelia.love.app.activities.WebViewActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * onBack is called by the close icon and at the end of every WeChat tap that passes the guards.
 * intent is handed to BaseAppConfig unchanged, including when it is null.
 */
@Composable
fun LoginNavigation(
    onBack: () -> Unit = {},
    intent: Intent? = null,
) {

    // remember keeps the value across recompositions but not after this composable leaves
    // composition, so each newly shown panel starts unagreed and both login buttons refuse with a
    // toast.
    var isAgreed by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Set to true when a login attempt starts; every phone-login outcome except a pending server
    // call resets it, so the buttons accept taps again.
    var isLoading by remember { mutableStateOf(false) }

    // The WeChat API object is created on first access, which happens inside the WeChat button's
    // click handler rather than during composition. Because the delegate is a local, each
    // recomposition builds a fresh lazy holder.
    val wxApi by lazy {
        WXAPIFactory.createWXAPI(
            context,
            context.getString(R.string.WX_APP_ID),
            true
        )
    }

    // Runs on every composition of this function, not only the first. The success path below reads
    // BaseAppConfig.getLoginToIntent() and falls back to HomeActivity when it returns null.
    BaseAppConfig.setLoginToIntent(intent)

    // 尝试获取手机号信息
    LaunchedEffect(Unit) {
        // The Unit key makes this effect run once when the panel enters composition. It restarts
        // only if the panel leaves and re-enters. The result is only logged; nothing in this file
        // reads it later.
        OneKeyLoginManager.getInstance().getPhoneInfo(object : GetPhoneInfoListener {
            override fun getPhoneInfoStatus(code: Int, result: String?) {
                Log.d("LoginNavigation", "获取手机号信息状态: $code, 结果: $result")
                // 1022 is the only status this listener treats as success; every other code is
                // logged as an error and otherwise ignored.
                if (code == 1022) {
                    Log.d("LoginNavigation", "手机号信息: $result")
                } else {
                    Log.e("LoginNavigation", "获取手机号信息失败，错误码: $code")
                }
            }
        })
    }

    // Stacks the overlay, the close button and the content column in one parent. Only the two top
    // corners are rounded, so the panel reads as a sheet rising from the bottom.
    Box(
        Modifier
            .background(Color.White, RoundedCornerShape(32.dp, 32.dp, 0.dp, 0.dp))
            .fillMaxWidth()
    ) {
        // zIndex 2 draws the overlay above the close button and the column even though it is
        // declared before them. Alpha 0x80 makes the black fill about half transparent.
        if (isLoading) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color(0x80000000))
                    .zIndex(2f),
                contentAlignment = Alignment.Center
            ) {
                // 使用系统提供的圆形进度指示器
                CircularProgressIndicator()
            }
        }

        // TopEnd alignment pins the button to the parent Box's corner. clip is applied before
        // background, so the white fill is drawn as a circle.
        IconButton(
            onClick = { onBack() },
            modifier = Modifier
                .padding(top = 4.dp, end = 4.dp)
                .align(Alignment.TopEnd)
                .clip(CircleShape)
                .background(Color.White)
        ) {
            Icon(Icons.Filled.Close, contentDescription = "关闭")
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title joins a fixed prefix with the app_name string resource, so renaming the
            // app only needs that resource changed.
            Text(
                text = "登录" + stringResource(id = R.string.app_name),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp, bottom = 9.dp),
                fontSize = 25.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                color = Color.Black
            )
            Text(
                text = "根据对话内容，AI智能回复，解决脱单恋爱烦恼",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 0.dp, bottom = 0.dp),
                fontSize = 12.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                color = Color(0xff3d3d3d)
            )
            // The agreement check runs before the loading guard here, the opposite order from the
            // phone button. If WeChat is missing, only a toast is shown; otherwise a SendAuth
            // request is dispatched. Either way, isLoading is cleared and onBack closes the panel
            // in the same handler. No authorization result is handled in this file.
            Button(
                onClick = {
                    if (!isAgreed) {
                        ToastUtils.show(context, "请先同意用户协议和隐私政策")
                        return@Button
                    }
                    if (isLoading) {
                        return@Button
                    }
                    LogEventUtils.onEvent("nav_login", mapOf("action" to "nav_login_wechat_click"))
                    Log.d("LoginScreen", "微信登录")
                    isLoading = true
                    if (!wxApi.isWXAppInstalled) {
                        // 微信未安装
                        ToastUtils.show(context, "请先安装微信客户端")
                    } else {
                        // The request asks for the snsapi_userinfo scope and carries the fixed
                        // state string "wx_login". sendReq only dispatches the request to WeChat.
                        val req = SendAuth.Req()
                        req.scope = "snsapi_userinfo"
                        req.state = "wx_login"
                        wxApi.sendReq(req)
                    }
                    isLoading = false
                    onBack()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 21.dp, bottom = 5.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xff38a028),
                    contentColor = Color.White
                ),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 2.dp),
                content = { Text("微信登录") }
            )

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 5.dp, bottom = 9.dp)
            ) {
                // The loading guard comes first, so taps made while the SDK page is opening do
                // nothing, not even the agreement toast. Each tap that passes both guards rebuilds
                // the theme config and registers fresh listeners. The theme uses a 140×140 logo
                // and fixed vertical offsets for the button, number and slogan.
                Button(
                    onClick = {
                        if (isLoading) {
                            return@Button
                        }
                        if (!isAgreed) {
                            ToastUtils.show(context, "请先同意用户协议和隐私政策")
                            return@Button
                        }
                        LogEventUtils.onEvent("nav_login", mapOf("action" to "nav_login_mobile_click"))
                        isLoading = true
                        // 获取logo
                        val logoDrawable = context.getDrawable(R.drawable.logo)

                        val uiConfig = ShanYanUIConfig.Builder()
                            .setLogoImgPath(logoDrawable)
                            .setLogoWidth(140)
                            .setLogoHeight(140)
                            .setLogBtnOffsetBottomY(120)
                            .setNumFieldOffsetY(220)
                            .setNumberSize(24)
                            .setNumberBold(true)
                            .setSloganOffsetY(260)
                            .build()

                        OneKeyLoginManager.getInstance()
                            .setAuthThemeConfig(uiConfig, null)

                        OneKeyLoginManager.getInstance().openLoginAuth(
                            false,
                            object : OpenLoginAuthListener {
                                // Reports whether the auth page opened. Code 1000 leaves isLoading
                                // true, because the real outcome arrives later in
                                // getOneKeyLoginStatus. Any other code clears isLoading and steers
                                // the user to WeChat.
                                override fun getOpenLoginAuthStatus(code: Int, result: String?) {
                                    Log.d("LoginNavigation", "拉起授权页: $code, 结果: $result")
                                    if (code == 1000) {
                                        Log.d("LoginNavigation", "授权页已成功拉起")
                                    } else {
                                        Log.e("LoginNavigation", "授权页拉起失败，错误码: $code")
                                        ToastUtils.show(context, "一键登录暂时无法拉起授权，请选择微信登录。")
                                        isLoading = false
                                    }
                                }
                            },
                            object : OneKeyLoginListener {
                                // Dispatches on the login status: 1000 goes on to the server
                                // exchange, 1011 and all other codes reset isLoading and show a
                                // toast. Only the 1000 branch leaves isLoading set while it waits
                                // on AuthService.
                                override fun getOneKeyLoginStatus(code: Int, result: String?) {
                                    Log.d("LoginNavigation", "一键登录状态: $code")
                                    when (code) {
                                        1000 -> {
                                            Log.d("LoginNavigation", "一键登录成功")
                                            // 解析result获取token，调用一键登录接口
                                            try {
                                                // Any exception thrown while parsing the result, or
                                                // a missing "token" key making the !! operator
                                                // throw, is caught below. That path shows the
                                                // parse-failure toast instead of calling the server.
                                                val json = JSONObject.parse(result)
                                                val token = json.getString("token")!!

                                                // The call takes the token, a success lambda and an
                                                // error lambda. isLoading stays true until one of
                                                // the two lambdas runs.
                                                AuthService.oneKeyLogin(token, {
                                                    Log.d("LoginNavigation", "一键登录成功")
                                                    ToastUtils.show(context, "一键登录成功")
                                                    isLoading = false
                                                    LogEventUtils.onEvent(
                                                        "nav_login",
                                                        mapOf("action" to "nav_login_mobile_click_success")
                                                    )
                                                    // Navigation and finish happen only when the
                                                    // composition's context is an Activity. Otherwise
                                                    // success just shows a toast and clears the loading
                                                    // state.
                                                    if (context is Activity) {
                                                        // Prefers the intent stored through BaseAppConfig
                                                        // and falls back to opening HomeActivity.
                                                        val intent =
                                                            BaseAppConfig.getLoginToIntent()
                                                                ?: Intent(
                                                                    context,
                                                                    HomeActivity::class.java
                                                                )
                                                        // Assigning flags replaces any flags already on the
                                                        // stored intent. NEW_TASK together with CLEAR_TASK
                                                        // leaves the target as the only entry in a fresh
                                                        // task, and the finish call below then closes this
                                                        // Activity.
                                                        intent.flags =
                                                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                                        AppUtils.launchActivity(context, intent)
                                                        context.finish()
                                                    }

                                                }, { error ->
                                                    Log.e("LoginNavigation", "一键登录失败: $error")
                                                    // The toast asks the user to retry later, but the
                                                    // following lines also finish the hosting Activity
                                                    // when there is one, so the login panel closes on a
                                                    // server failure.
                                                    ToastUtils.show(
                                                        context,
                                                        "手机号一键登录失败了，请稍后重试"
                                                    )
                                                    isLoading = false
                                                    if (context is Activity) {
                                                        context.finish()
                                                    }
                                                })
                                            } catch (e: Exception) {
                                                // Unlike the server-failure path, this one does not
                                                // finish the Activity, so the panel stays open and
                                                // both buttons work again.
                                                Log.e(
                                                    "LoginNavigation",
                                                    "解析一键登录结果失败: ${e.message}"
                                                )
                                                isLoading = false
                                                ToastUtils.show(
                                                    context,
                                                    "一键登录结果解析失败了，请稍后重试"
                                                )
                                            }
                                        }

                                        // Handled as a cancellation, as the log text states. The
                                        // panel stays open with isLoading cleared.
                                        1011 -> {
                                            Log.d("LoginNavigation", "用户取消登录")
                                            isLoading = false
                                            ToastUtils.show(context, "用户取消登录")
                                        }

                                        else -> {
                                            // Catch-all for every status other than 1000 and 1011;
                                            // the raw code and result are logged for diagnosis.
                                            Log.e(
                                                "LoginNavigation",
                                                "一键登录失败，错误码: $code, 结果: $result"
                                            )
                                            isLoading = false
                                            ToastUtils.show(
                                                context,
                                                "手机号一键登录失败，请稍后重试"
                                            )
                                        }
                                    }
                                }
                            }
                        )
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .clip(CircleShape)
                        .align(Alignment.Center),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xff4d6bff),
                        contentColor = Color.White
                    ),
                    content = { Text("手机号一键登录") }
                )
            }

            // A static notice with no click handling.
            Text(
                text = "根据国家政策规定，使用AI类产品需要先进行登录",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 0.dp, bottom = 0.dp),
                fontSize = 10.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
                color = Color(0xff737373)
            )

            // Agreement Checkbox
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 30.dp, bottom = 16.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Custom Checkbox - use Box with clip shape
                Box(
                    modifier = Modifier
                        .size(16.dp)
                        .clip(CircleShape)
                        .background(
                            if (isAgreed) Color(0xff9f74e4)
                            else Color(0xffe0e0e0)
                        )
                        .safeClickable {
                            // Tapping the dot flips the shared isAgreed flag, which both login
                            // buttons check before doing anything.
                            isAgreed = !isAgreed
                        }
                        .padding(2.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The inner white dot appears only when agreed; otherwise the circle shows
                    // just its grey fill.
                    if (isAgreed) {
                        Box(
                            modifier = Modifier
                                .size(8.dp)
                                .clip(CircleShape)
                                .background(Color.White)
                        )
                    }
                }
                Spacer(modifier = Modifier.width(4.dp))
                // This text toggles the same flag as the dot, so tapping it counts as agreeing.
                // The two link texts that follow open documents instead and leave isAgreed
                // unchanged.
                Text(
                    text = "请阅读并同意",
                    color = Color(0xff999999),
                    fontSize = 12.sp,
                    modifier = Modifier
                        .safeClickable {
                            isAgreed = !isAgreed
                        }
                )

                Text(
                    text = "《用户协议》",
                    color = Color(0xff9f74e4),
                    fontSize = 12.sp,
                    modifier = Modifier
                        .safeClickable {
                            // Opens WebViewActivity with the "url" and "title" extras; the URL
                            // comes from BaseAppConfig.URL_USER_AGREEMENT.
                            val intent = Intent(context, WebViewActivity::class.java).apply {
                                putExtra("url", BaseAppConfig.URL_USER_AGREEMENT)
                                putExtra("title", "用户协议")
                            }
                            context.startActivity(intent)
                        }
                )

                Text(
                    text = "和",
                    color = Color(0xff999999),
                    fontSize = 12.sp
                )

                Text(
                    text = "《隐私政策》",
                    color = Color(0xff9f74e4),
                    fontSize = 12.sp,
                    modifier = Modifier
                        .safeClickable {
                            // Same pattern as the user-agreement link, but it loads
                            // BaseAppConfig.URL_PRIVACY_AGREEMENT under its own title.
                            val intent = Intent(context, WebViewActivity::class.java).apply {
                                putExtra("url", BaseAppConfig.URL_PRIVACY_AGREEMENT)
                                putExtra("title", "隐私协议")
                            }
                            context.startActivity(intent)
                        }
                )
            }
        }
    }
}

/**
 * The preview passes a HomeActivity intent, so setLoginToIntent receives a non-null value. The
 * 400dp width fixes the preview canvas size.
 */
@Preview("登录页面", widthDp = 400)
@Composable
private fun PreviewLoginNavigation() {
    val context = LocalContext.current
    LoginNavigation(
        intent = Intent(context, HomeActivity::class.java)
    )
}
