/*
 * Holds one user-defined persona with mutable fields and tag lists, all defaulting to zero or
 * empty values.
 */
package com.torsarex.common.models

data class CustomPersona(
    var id: Int = 0,
    var personaNickname: String = "",      // 人设昵称
    var personaTitle: String = "",         // 人设标题
    var profession: String = "",           // 职业
    var loveTraits: MutableList<LoveTrait> = mutableListOf(),   // 理想伴侣标签列表
    var hobbies: MutableList<Hobby> = mutableListOf(),         // 兴趣爱好标签列表
    var sortOrder: Int = 0
)
