/*
 * Maps integer gender codes to constants; fromValue falls back to MALE for any unknown code.
 */
package com.torsarex.common.enums

enum class GenderEnum(val value: Int) {
    MALE(1),
    FEMALE(0);

    companion object {
        fun fromValue(value: Int): GenderEnum {
            return values().find { it.value == value } ?: MALE
        }
    }
}
