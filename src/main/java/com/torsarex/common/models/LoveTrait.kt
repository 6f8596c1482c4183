/*
 * Love-trait entry whose display text puts the emoji first, with no space.
 */
package com.torsarex.common.models

data class LoveTrait(
    var id:Int = 0,
    var loveTrait:String = "",
    var emoji:String = ""
){
    fun getFullText():String{
        return emoji + loveTrait
    }
}
