package com.renlelia.love.app.activities

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.torsarex.common.models.User
import com.torsarex.common.utils.AuthUtils
import com.renlelia.love.app.R
import com.renlelia.love.app.components.MenuGroup
import com.renlelia.love.app.components.MenuGroupItem
import com.renlelia.love.app.views.home.OneKeyLoginCallback
import com.renlelia.love.app.views.home.OpenLoginAuthCallback

/**
 * 帳號設置：昵称、手机号（未绑定时一键绑定）、注销账号、退出登录。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountSettingScreen() {
    val context = LocalContext.current
    val userInfo = remember { mutableStateOf(AuthUtils.getUserInfo() ?: User()) }

    // 从修改昵称、绑定手机号返回时重新读取用户信息
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) userInfo.value = AuthUtils.getUserInfo() ?: User()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding(),
        topBar = {
            TopAppBar(
                title = { Text("账号设置") },
                navigationIcon = {
                    Image(
                        modifier = Modifier.clickable { (context as? Activity)?.finish() },
                        painter = painterResource(R.drawable.ic_back),
                        contentDescription = "back"
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors().copy(containerColor = Color(0xFFF6F7F9))
            )
        },
        containerColor = Color(0xFFF6F7F9)
    ) { innerPadding ->
        Column(Modifier.padding(innerPadding).padding(16.dp)) {
            val user = userInfo.value
            val hasPhone = user.bindInfo.hasPhone
            MenuGroup {
                MenuGroupItem(title = "昵称", trailText = user.nickname, onClick = {
                    context.startActivity(Intent(context, EditNicknameActivity::class.java))
                })
                // 已绑定时只显示手机号；未绑定时通过一键登录取得本机号码的 token 并绑定
                MenuGroupItem(
                    title = "手机号",
                    trailText = if (hasPhone) user.phone else "去绑定",
                    onClick = if (hasPhone) null else {
                        {
                            OneKeyLoginManager.getInstance().openLoginAuth(
                                false,
                                OpenLoginAuthCallback(context),
                                OneKeyLoginCallback(context)
                            )
                        }
                    },
                    showArrow = !hasPhone
                )
            }
            Spacer(Modifier.height(16.dp))
            MenuGroup {
                MenuGroupItem(title = "注销账号", onClick = {
                    context.startActivity(Intent(context, CancelAccountActivity::class.java))
                })
            }
            Spacer(Modifier.weight(1f))
            Button(
                modifier = Modifier.fillMaxWidth().height(48.dp),
                onClick = {
                    AuthUtils.logout()
                    (context as? Activity)?.finish()
                },
                colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Color.Red)
            ) {
                Text("退出登录")
            }
        }
    }
}
