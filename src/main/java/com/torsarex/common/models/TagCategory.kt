/*
 * Describes one tag category by id, name, optional description and numeric type.
 */
package com.torsarex.common.models

data class TagCategory(
    var id: Int = 0,
    var name: String = "",
    var desc:String? = null,
    var type:Int = 0,
)
