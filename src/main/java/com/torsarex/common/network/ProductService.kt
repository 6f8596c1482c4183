package com.torsarex.common.network

import com.torsarex.common.config.BaseAppConfig
import com.torsarex.common.models.Product
import com.torsarex.common.utils.HttpUtils

object ProductService {

    @JvmStatic
    fun getProductList(onSuccess: (List<Product>) -> Unit, onError: (String) -> Unit) {
        HttpUtils.get(BaseAppConfig.getProductListApi, null, { jo ->
            val data = jo.getJSONArray("data")
            if (data == null) onError("获取商品列表失败") else onSuccess(data.toList(Product::class.java))
        }, onError)
    }
}
