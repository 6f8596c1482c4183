package com.renlelia.love.app.views.home

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renlelia.love.app.R
import com.renlelia.love.app.components.BreathingButton
import com.renlelia.love.app.components.DynamicMemberCarousel
import com.renlelia.love.app.components.PayCountdownDialog
import com.torsarex.common.models.Product
import com.torsarex.common.network.ProductService
import com.torsarex.common.prefs.AppPrefs
import com.torsarex.common.prefs.preferences.ManagedPreference
import com.torsarex.common.utils.ToastUtils
import com.torsarex.common.utils.safeClickable

/**
 * 会员商品列表与支付按钮；首次返回时弹出支付倒计时挽留弹窗
 */
@Composable
fun PaymentScreen(directProductId: Int = 0, onPay: (Product) -> Unit) {
    val context = LocalContext.current
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    var products by remember { mutableStateOf<List<Product>>(emptyList()) }
    var selectedId by remember { mutableIntStateOf(directProductId) }
    var showCountdownDialog by remember { mutableStateOf(false) }
    var hasPayCountdown by remember { mutableStateOf(AppPrefs.getInstance().ime.hasPayCountdown.value) }
    val hasPayCountdownListener = remember {
        ManagedPreference.OnChangeListener<Boolean> { _, value -> hasPayCountdown = value }
    }
    DisposableEffect(Unit) {
        AppPrefs.getInstance().ime.hasPayCountdown.registerOnChangeListener(hasPayCountdownListener)
        PaymentCountdownDisposable(hasPayCountdownListener)
    }
    LaunchedEffect(Unit) {
        ProductService.getProductList(
            onSuccess = { list ->
                // 非测试用户时过滤掉测试产品
                products = if (AppPrefs.getInstance().ime.isTestUser.value) list else list.filter {
                    !it.name.contains("测试") && !it.name.contains("test")
                }
                if (products.none { it.id == selectedId }) selectedId = products.firstOrNull()?.id ?: 0
            },
            onError = { ToastUtils.show(context, "网络出现问题，请稍后重试") }
        )
    }
    val pay = { products.firstOrNull { it.id == selectedId }?.let(onPay) }
    BackHandler {
        if (hasPayCountdown) {
            (context as? Activity)?.finish()
        } else {
            AppPrefs.getInstance().ime.hasPayCountdown.value = true
            showCountdownDialog = true
        }
    }
    if (showCountdownDialog) {
        PayCountdownDialog(
            onDismissRequest = { (context as? Activity)?.finish() },
            onConfirm = {
                showCountdownDialog = false
                pay()
            }
        )
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF6F7F9))
            .statusBarsPadding()
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box {
            Image(
                painter = painterResource(R.drawable.pay_head1),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
            Icon(
                imageVector = Icons.Default.ArrowBackIosNew,
                contentDescription = "Back",
                tint = Color(0xFF3D3D3D),
                modifier = Modifier
                    .padding(16.dp)
                    .size(24.dp)
                    .safeClickable(onClick = { backDispatcher?.onBackPressed() })
            )
        }
        DynamicMemberCarousel(
            modifier = Modifier.padding(16.dp),
            height = 32.dp,
            backgroundColor = Color.Transparent,
            leftIcon = ImageVector.vectorResource(R.drawable.rose),
            rightIcon = ImageVector.vectorResource(R.drawable.love_heart)
        )
        products.forEach { product ->
            ProductItem(product, product.id == selectedId) { selectedId = product.id }
        }
        Row(
            modifier = Modifier.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(painter = painterResource(R.drawable.alipay_icon), contentDescription = null, modifier = Modifier.size(20.dp))
            Text("支付宝支付", modifier = Modifier.padding(start = 8.dp), fontSize = 14.sp, color = Color(0xFF3D3D3D))
        }
        BreathingButton(scale = 1.05f, onClick = { pay() }) {
            Box(
                modifier = Modifier
                    .padding(bottom = 32.dp)
                    .background(Color(0xFFFF1A51), RoundedCornerShape(24.dp))
                    .padding(horizontal = 64.dp, vertical = 12.dp)
            ) {
                Text("立即开通", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.W600)
            }
        }
    }
}

@Composable
private fun ProductItem(product: Product, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .fillMaxWidth()
            .background(if (selected) Color(0xFFFFEEF2) else Color.White, RoundedCornerShape(12.dp))
            .border(1.dp, if (selected) Color(0xFFFF1A51) else Color(0xFFE0E0E0), RoundedCornerShape(12.dp))
            .safeClickable(onClick = onClick)
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Text(product.name, fontSize = 16.sp, fontWeight = FontWeight.W600, color = Color(0xFF3D3D3D))
            Text(product.tip, fontSize = 12.sp, color = Color(0xFF737373))
        }
        Column(horizontalAlignment = Alignment.End) {
            Text("¥${product.price1}", fontSize = 18.sp, fontWeight = FontWeight.W700, color = Color(0xFFFF1A51))
            Text("¥${product.price2}", fontSize = 12.sp, color = Color(0xFF737373), textDecoration = TextDecoration.LineThrough)
        }
    }
}
