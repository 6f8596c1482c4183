/*
 * Mutable product record whose fields all have defaults, with type defaulting to -1 rather than
 * zero.
 */
package com.torsarex.common.data

data class Product(
    var id: Int = 0,
    var name: String = "",
    var saleTip: String = "",
    var tip: String = "",
    var icon: String = "",
    var price1: String = "",
    var price2: String = "",
    var currencyAmount: Int = 0,
    var tip2: String = "",
    var type: Int = -1,
) {

}
