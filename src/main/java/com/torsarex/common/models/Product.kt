/*
 * Product record holding two price strings and a currency amount; type defaults to -1, not 0.
 */
package com.torsarex.common.models

data class Product(
    var id: Int = 0,
    var name: String = "",
    var saleTip: String = "",
    var tip: String = "",
    var icon:String = "",
    var price1:String = "",
    var price2:String = "",
    var currencyAmount:Int = 0,
    var tip2:String = "",
    var type:Int = -1
)
