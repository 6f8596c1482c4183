package com.torsarex.common.models

import com.alibaba.fastjson2.annotation.JSONField

/**
 * 统一响应包装类
 */
data class ResponseWrapper<T> (
    @JSONField(name = "code") val code: Int,
    @JSONField(name = "msg") val msg: String,
    @JSONField(name = "data") val data: T?
)
