/*
 * Immutable id and type pair, with both defaulting to 0.
 */
package com.torsarex.common.models

data class ResortTagItem(
    val id:Int = 0,
    val type: Int = 0,
)
