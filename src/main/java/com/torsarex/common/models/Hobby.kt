/*
 * Hobby entry whose display text puts the emoji first, with no space.
 */
package com.torsarex.common.models

data class Hobby(
    var id:Int = 0,
    var emoji:String = "",
    var hobby:String = ""
){
    fun getFullText():String{
        return emoji + hobby
    }
}
