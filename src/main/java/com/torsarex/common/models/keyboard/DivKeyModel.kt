package com.torsarex.common.models.keyboard

/**
 * 上下两行的数据模型
 */
data class DivKeyModel(
    val upString: String? = null,
    val upRealString: String? = null,
    val bottomString: String,
    // 默认为bottomString
    val bottomRealString: String = bottomString,

    val holderChars: List<String> = emptyList()
)
