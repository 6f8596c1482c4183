package com.renlelia.love.app.activities

import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import com.alibaba.fastjson2.JSONObject
import com.alipay.sdk.app.PayTask
import com.renlelia.love.app.activities.ui.theme.LuckyIMETheme
import com.renlelia.love.app.core.KComponentActivity
import com.renlelia.love.app.views.home.PaymentScreen
import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.models.Product
import com.torsarex.common.network.AuthService
import com.torsarex.common.utils.HttpUtils
import com.torsarex.common.utils.ToastUtils
import kotlin.concurrent.thread

/**
 * 会员支付页：商品来自 ProductService，DIRECT_PAY_PRODUCT_ID 为预选商品；
 * 是否到账只以服务端订单查询为准，之后刷新用户信息
 */
class PaymentActivity : KComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val directProductId = intent.getIntExtra("DIRECT_PAY_PRODUCT_ID", 0)
        setContent {
            LuckyIMETheme {
                PaymentScreen(directProductId = directProductId, onPay = ::alipay)
            }
        }
    }

    private fun alipay(product: Product) {
        val params = JSONObject()
        params["productId"] = product.id
        HttpUtils.post(BaseAppConfig.getAlipayOrderInfoApi, params.toJSONString(), { jo ->
            val order = jo.getJSONObject("data")
            // 支付宝的支付调用会阻塞，不能在主线程
            thread {
                val result = PayTask(this).payV2(order.getString("orderInfo"), true)
                Log.d(TAG, "alipay result: $result")
                queryAlipayOrder(order.getString("orderNo"))
            }
        }, { ToastUtils.show(this, it) })
    }

    private fun queryAlipayOrder(orderNo: String) {
        HttpUtils.get(BaseAppConfig.getAlipayQueryApi, HttpUtils.mapToGetParams(mapOf("orderNo" to orderNo)), { jo ->
            if (jo.getJSONObject("data")?.getBooleanValue("paid") == true) {
                AuthService.getUserInfo({
                    ToastUtils.show(this, "支付成功")
                    runOnUiThread { finish() }
                }, { ToastUtils.show(this, it) })
            } else {
                ToastUtils.show(this, "支付未完成")
            }
        }, { ToastUtils.show(this, it) })
    }

    companion object {
        private const val TAG = "PaymentActivity"
    }
}
