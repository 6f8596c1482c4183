package com.renlelia.love.app.views

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renlelia.love.app.R
import com.renlelia.love.app.components.IntimacyHeartWaveComponent
import com.torsarex.common.network.AuthService
import com.torsarex.common.utils.AuthUtils
import com.torsarex.common.utils.ToastUtils
import kotlinx.coroutines.launch

@Composable
fun IntimacyScreenTitle() {
    Text("亲密度", fontSize = 18.sp, fontWeight = FontWeight.W600, color = Color(0xFF3D3D3D))
}

/**
 * 亲密度：心形水位显示当前值，底部刻度尺选择新值，确定后把差值增量提交给服务端
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalMaterial3Api::class)
@Composable
fun IntimacyScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var intimacy by remember { mutableIntStateOf(AuthUtils.getIntimacy()) }
    var target by remember { mutableIntStateOf(intimacy) }
    var hideSheet by remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
    if (hideSheet) {
        LaunchedEffect(Unit) {
            IntimacyScreenHideSheetEffect(sheetState)()
            hideSheet = false
        }
    }
    ModalBottomSheetLayout(
        sheetState = sheetState,
        sheetContent = {
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .navigationBarsPadding(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("$target%", fontSize = 20.sp, fontWeight = FontWeight.W600, color = Color(0xFF4D6BFF))
                CenterAnchorRuler(value = intimacy, onValueChange = { target = it })
                Button(onClick = {
                    AuthService.updateIntimacy(target - intimacy, success = {
                        intimacy = it
                        target = it
                        hideSheet = true
                    }, failure = { ToastUtils.show(context, it) })
                }) { Text("确定") }
            }
        }
    ) {
        Scaffold(
            modifier = Modifier.statusBarsPadding(),
            topBar = { IntimacyScreenTopBarContent(context)() }
        ) { padding ->
            Column(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Box(modifier = Modifier.size(200.dp, 180.dp), contentAlignment = Alignment.Center) {
                    IntimacyHeartWaveComponent(
                        modifier = Modifier.fillMaxSize(),
                        imageRes = R.drawable.heart,
                        baseOffset = intimacy / 100f,
                        waveAmplitude = 0.05f
                    )
                    Text("$intimacy%", fontSize = 24.sp, fontWeight = FontWeight.W700, color = Color(0xFF3D3D3D))
                }
                Button(onClick = { scope.launch { sheetState.show() } }) { Text("调整亲密度") }
            }
        }
    }
}
