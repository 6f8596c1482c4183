package com.renlelia.love.app.views.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.renlelia.love.app.R
import com.torsarex.common.utils.AuthUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** 首页: the app's name and, while logged out, the entry that opens the login sheet. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun IndexScreen(scope: CoroutineScope, sheetState: ModalBottomSheetState?) {
    val lifecycleOwner = LocalLifecycleOwner.current
    var isLogin by remember { mutableStateOf(AuthUtils.isLogin()) }
    DisposableEffect(lifecycleOwner) {
        // Read again on every return, so a login made on another screen shows here.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) isLogin = AuthUtils.isLogin()
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        IndexScreenObserverDisposable(lifecycleOwner, observer)
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF6F7F9))
            .statusBarsPadding()
            .padding(16.dp)
    ) {
        Text(stringResource(R.string.app_name), fontSize = 22.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(16.dp))
        if (!isLogin) {
            Button(onClick = { scope.launch { showIndexSheet(sheetState) } }) {
                Text(stringResource(R.string.has_account_login))
            }
        }
    }
}
