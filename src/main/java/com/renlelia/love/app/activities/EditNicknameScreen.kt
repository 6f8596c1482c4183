package com.renlelia.love.app.activities

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.torsarex.common.network.AuthService
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.ToastUtils
import com.renlelia.love.app.R

/**
 * 修改昵称：保存到服务器（user/updateUserInfo），成功后本地的用户信息随之刷新，"我的"页和帳號設置页都从那里读取。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditNicknameScreen() {
    val context = LocalContext.current
    val nickname = remember { mutableStateOf(AuthUtils.getUserInfo()?.nickname ?: "") }

    Scaffold(
        modifier = Modifier.fillMaxSize()
            .background(Color.White)
            .statusBarsPadding()
            .navigationBarsPadding(),
        topBar = {
            TopAppBar(
                title = { Text("修改昵称") },
                navigationIcon = {
                    Image(
                        modifier = Modifier.clickable { (context as? Activity)?.finish() },
                        painter = painterResource(R.drawable.ic_back),
                        contentDescription = "back"
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors().copy(containerColor = Color.White)
            )
        },
        containerColor = Color.White
    ) { innerPadding ->
        Column(Modifier.padding(innerPadding).padding(horizontal = 8.dp, vertical = 16.dp)) {
            BasicTextField(
                value = nickname.value,
                onValueChange = { nickname.value = it },
                modifier = Modifier.fillMaxWidth()
                    .background(Color(0xFFF6F7F9))
                    .padding(16.dp),
                singleLine = true
            )
            Button(
                modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp).height(48.dp),
                onClick = {
                    if (nickname.value.isBlank()) {
                        ToastUtils.show(context, "请输入昵称")
                        return@Button
                    }
                    if (AuthUtils.getUserInfo() == null) {
                        ToastUtils.show(context, "请先登录")
                        return@Button
                    }
                    AuthService.updateUserInfo(
                        nickname = nickname.value.trim(),
                        onSuccess = {
                            ToastUtils.show(context, "昵称已保存")
                            (context as? Activity)?.finish()
                        },
                        failure = { ToastUtils.show(context, it) }
                    )
                },
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF5E75F9), contentColor = Color.White)
            ) {
                Text("保存")
            }
        }
    }
}
