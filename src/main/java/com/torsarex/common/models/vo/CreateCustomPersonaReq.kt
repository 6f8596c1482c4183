/*
 * Request body holding the editable fields used to create a custom persona.
 */
package com.torsarex.common.models.vo

data class CreateCustomPersonaReq(
    var hobbyIds: List<Int> = listOf(),
    var loveTraitIds: List<Int> = listOf(),
    var personaNickname: String = "",
    var personaTitle: String = "",
    var profession: String = "",
)
