/*
 * Maps integer product codes to product types; fromValue returns UNSET (code -1) for any code
 * without a matching constant, such as 7.
 */
package com.torsarex.common.enums

enum class ProductTypeEnum(val value: Int) {
    UNSET(-1),
    NON_VIP(0),
    MONTH_VIP(1),
    FOREVER_VIP(2),
    TEST_VIP(3),
    QUARTER_VIP(4),
    WEEK_VIP(5);

    companion object {
        fun fromValue(value: Int): ProductTypeEnum {
            return values().firstOrNull { it.value == value } ?: UNSET
        }
    }
}
