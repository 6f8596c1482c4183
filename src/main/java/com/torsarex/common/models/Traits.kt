package com.torsarex.common.models

/**
 * 性格特点数据类
 */
data class Traits(
    var id: Int = 0,
    var title: String = ""
)
